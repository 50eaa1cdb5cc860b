/*
 * Tests the premade setups feature: the /mci admin menu and its click handler, downloading a setup
 * from the URL in the main config, the retry limit, and rereading every config file. serveSetups
 * starts a local HTTP server on a free port, points premade.url at it and saves the config. That
 * server answers every request with an empty 200 and counts each one in requests. The after-each
 * hook stops it, and it is null in tests that never call serveSetups.
 */
package eltalor.ae.netbackend;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpServer;
import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.commands.MCI;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.usercommands.UserCommandsFile;
import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PremadeTest extends ServerTest {

    private HttpServer http;
    /**
     * The counter is incremented on the HTTP server's threads and read by the test thread, hence
     * the atomic type.
     */
    private final AtomicInteger requests = new AtomicInteger();

    // A setups' server of the test's own on this machine; counts every request that reaches it.
    private void serveSetups() throws Exception {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of -1 sends the 200 with no body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        // The executor counts each exchange and then runs it on the thread that handed it over.
        http.setExecutor(task -> { requests.incrementAndGet(); task.run(); });
        http.start();
        Core.getMainConfig().set("premade.url", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        plugin.saveConfig();
    }

    @AfterEach
    void stopSetups() {
        if (http != null) http.stop(0);
    }

    @Test
    void adminCommandOpensTheMenuAndHandlesAClick() {
        type("/mci");
        Inventory menu = player.getOpenInventory().getTopInventory();
        assertEquals(Material.GRASS, menu.getItem(0).getType());
        assertEquals(Material.ANVIL, menu.getItem(3).getType());
        // Only the first menu item carries a tag under the key "".
        assertTrue(NBTapi.hasKey("", menu.getItem(0)));
        assertFalse(NBTapi.hasKey("", menu.getItem(1)));

        // The server's click goes through InventoryClicks; its kits handler (GClick) also matches the hidden title and closes first.
        type("click 0");
        assertNotSame(menu, player.getOpenInventory().getTopInventory());

        // The handler's own branch, on the click InventoryClicks:37 passes on: every tagged item also carries the
        // second (hidden) key, so it takes the message branch, not the download.
        type("/mci");
        menu = player.getOpenInventory().getTopInventory();
        player.clearMessages();
        // A hand-built left click on slot 0 of the open menu is passed straight to the handler,
        // without the server's click routing.
        InventoryClickEvent click = new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, 0, ClickType.LEFT, InventoryAction.PICKUP_ALL);
        PremadeCommandHandler.onInventoryClick(click);
        assertTrue(click.isCancelled());
        // The message branch sends two empty messages and replaces the open menu.
        assertEquals(List.of("", ""), player.getMessages());
        assertNotSame(menu, player.getOpenInventory().getTopInventory());

        server.takeNotes();
        // From the console no menu opens; the server only notes the command.
        server.dispatchCommand(server.getConsoleSender(), "mci");
        assertEquals(List.of("console /mci"), server.takeNotes());
    }

    @Test
    void downloadBacksUpFetchesAndReloads() throws Exception {
        serveSetups();
        Object groups = Core.getGroups();
        // One NORMAL download makes four requests, sends eight messages to the player and swaps in
        // a new groups object.
        DownloadSetup.download(Setup.NORMAL);
        assertEquals(4, requests.get());
        assertEquals(8, player.getMessages().size());
        assertNotSame(groups, Core.getGroups());
        assertNotNull(Core.getLoadedData());
        assertEquals(0, Setup.getAttempt());
    }

    @Test
    void urlDefaultsToThisMachineAndRetryStopsAtTheLimit() throws Exception {
        assertEquals("http://127.0.0.1:8080/legacy/", Setup.getUrl(Setup.LEGACY));
        assertEquals("http://127.0.0.1:8080/", Core.getMainConfig().getString("premade.url"));
        serveSetups();
        DownloadSetup.download(Setup.GOD);
        // retry(2) repeats the four-request download once, making 8 requests in all and an attempt
        // count of 2.
        Setup.retry(2);
        assertEquals(8, requests.get());
        assertEquals(2, Setup.getAttempt());
        // retry(3) sends no request and resets the attempt count to 0.
        Setup.retry(3);
        assertEquals(8, requests.get());
        assertEquals(0, Setup.getAttempt());
    }

    @Test
    void loadFilesRereadsEveryFileAndTheEnchantments() throws Exception {
        Object groups = Core.getGroups(), users = UserCommandsFile.getConfig(), enchantments = AdvancedEnchantment.getConfig();
        // config.yml on disk is replaced with a single key, so the new URL can only appear if
        // loadFiles rereads the file.
        Files.writeString(new File(plugin.getDataFolder(), "config.yml").toPath(), "premade.url: http://127.0.0.1:1/\n");
        MCI.loadFiles();
        assertEquals("http://127.0.0.1:1/", Core.getMainConfig().getString("premade.url"));
        assertNotSame(groups, Core.getGroups());
        assertNotSame(users, UserCommandsFile.getConfig());
        assertNotSame(enchantments, AdvancedEnchantment.getConfig());
        // After the reload, the loaded data and the groups are the same object.
        assertSame(Core.getGroups(), Core.getLoadedData());
    }
}
