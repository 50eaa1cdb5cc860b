package eltalor.ae.gkits;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Kits are read with hidden keys, so a kit's options all sit at the kit's own path (key + "" + ""):
// the tests put kits into the loaded kits file the way those keys read them.
class KitsTest extends eltalor.ae.ServerTest {

    /**
     * The cooldown is stored in the player file under the player's UUID followed directly by the
     * kit name, with no separator.
     */
    private String cooldownKey() {
        return player.getUniqueId() + "starter";
    }

    /**
     * Entry commands run as console. The test server knows no such command, so its "Unknown
     * command" note is the sign that an entry ran.
     */
    private boolean ranEntryCommand() {
        return server.takeNotes().stream().anyMatch(n -> n.startsWith("console Unknown command"));
    }

    @Test
    void kitCommandFindsNoKitsInTheHiddenKitsFile() {
        // With an empty kits file, no menu opens and the player keeps their own crafting view.
        type("/gkits");
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertTrue(player.getMessages().contains(""));
        assertTrue(Core.getKitsFile().getConfig().getKeys(false).isEmpty());
    }

    @Test
    void clickInTheKitsMenuClaimsAndRightClickClaimsToo() {
        Core.getKitsFile().getConfig().set("starter.reward", 100);
        player.setOp(true);
        // a menu holding a kit icon as GInventory tags it; the right-click preview switch is a hidden key, so it claims
        Inventory menu = Bukkit.createInventory(null, 9, "Kits");
        menu.setItem(0, NBTapi.setString("", "starter", new ItemStack(Material.CHEST)));
        for (String click : new String[] {"click 0", "click 0 right"}) {
            // The cooldown is reset before each click so the first click's cooldown cannot refuse
            // the second.
            Core.getPlayerFile().getConfig().set(cooldownKey(), 0);
            player.openInventory(menu);
            // Notes left by earlier steps are drained so ranEntryCommand sees only this click's
            // output.
            server.takeNotes();
            type(click);
            assertTrue(ranEntryCommand());
            assertTrue(Core.getPlayerFile().getConfig().getLong(cooldownKey()) > 0);
            assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        }
    }

    @Test
    void claimRunsTheKitEntriesAndSetsACooldownThatARestartLoses() throws Exception {
        Core.getKitsFile().getConfig().set("starter.reward", 100);
        player.setOp(true);
        server.takeNotes();
        long before = System.currentTimeMillis();
        type("/gkit starter");
        // the entry's value is its chance, command and material at once: 100 always runs, as a console command
        assertTrue(ranEntryCommand());
        long until = Core.getPlayerFile().getConfig().getLong(cooldownKey());
        // the cooldown length is read from a fresh, empty kits file: it ends now
        assertTrue(until >= before / 1000 * 1000 && until <= System.currentTimeMillis());
        assertTrue(Gapi.isOnCooldown(player, "starter"));

        // The jar is found from Core's code source so the restarted server loads the same plug-in
        // build.
        File jar = new File(Core.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        server.stop();
        server = CraftServer.start(root);
        plugin = (Core) server.loadPlugin(jar);
        player = server.join("Steve");
        // After the restart, the player file holds no cooldown for the kit.
        assertFalse(Core.getPlayerFile().getConfig().contains(cooldownKey()));
    }

    @Test
    void claimRules() throws Exception {
        FileConfiguration kits = Core.getKitsFile().getConfig();
        kits.set("starter.reward", 0);
        player.setOp(true);
        server.takeNotes();
        type("/gkit starter");
        assertFalse(ranEntryCommand());

        kits.set("starter.reward", 100);
        // The cooldown ends an hour ahead. Gapi.isOnCooldown still reports false, yet the command
        // refuses the claim and sends a message.
        Core.getPlayerFile().getConfig().set(cooldownKey(), System.currentTimeMillis() + 3_600_000L);
        assertFalse(Gapi.isOnCooldown(player, "starter"));
        int said = player.getMessages().size();
        type("/gkit starter");
        assertFalse(ranEntryCommand());
        assertTrue(player.getMessages().size() > said);

        Core.getPlayerFile().getConfig().set(cooldownKey(), 0);
        // Without op, the claim is refused and no cooldown is written; it stays 0.
        player.setOp(false);
        type("/gkit starter");
        assertFalse(ranEntryCommand());
        assertEquals(0, Core.getPlayerFile().getConfig().getLong(cooldownKey()));

        type("/gkit nokit");
        assertTrue(player.getMessages().contains("nokit"));

        // randomInRange is private and static, so it is reached by reflection with a null
        // receiver. Both bounds are inclusive: (3, 3) gives 3, and (2, 4) gives 2 to 4.
        Method level = GKitBuilder.class.getDeclaredMethod("randomInRange", int.class, int.class);
        level.setAccessible(true);
        assertEquals(3, level.invoke(null, 3, 3));
        for (int i = 0; i < 20; i++) {
            int l = (int) level.invoke(null, 2, 4);
            assertTrue(l >= 2 && l <= 4);
        }
    }
}
