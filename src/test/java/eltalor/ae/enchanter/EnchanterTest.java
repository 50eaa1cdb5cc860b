package eltalor.ae.enchanter;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.Arrays;

import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.api.AEAPI;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ExperienceManager;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class EnchanterTest extends ServerTest {

    /**
     * Payment hook passed by reflection to registerEnchanterPayment. It needs exactly the (Player,
     * int) signature and always approves.
     */
    public static boolean pay(Player player, int price) {
        return true;
    }

    // Opens the menu again before each click: GListeners, whose hidden title matches every menu, opens its own on a click.
    private void click(Inventory menu, int slot) {
        player.openInventory(menu);
        player.clearMessages();
        // Earlier notes are dropped so only this click's notes are read.
        server.takeNotes();
        type("click " + slot);
    }

    @Test
    void menuClickChargesXpBeforeTheGroupBook() throws Exception {
        // /enchanter stops at Enchanter:102: the menu items' material is read from a hidden key (null)
        type("/enchanter");
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        // so the test sets up the menu Enchanter would build; its slot keys sit at the config root, and the price
        // is the second character of the slot's text (the hidden separator splits it into characters)
        Inventory menu = Bukkit.createInventory(null, 27, "Enchanter");
        // Enchanter.menu is private and static. It is set by reflection and reset to null at the
        // end, so later tests see no menu.
        Field field = Enchanter.class.getDeclaredField("menu");
        field.setAccessible(true);
        field.set(null, menu);
        menu.setItem(13, new ItemStack(Material.BOOK));
        menu.setItem(14, new ItemStack(Material.BOOK));
        Core.getMainConfig().set("13", "a7");

        click(menu, 13);
        assertTrue(server.takeNotes().contains("click cancelled"));
        // The player has 0 XP, so the whole price of 7 is missing.
        assertEquals(Arrays.asList("§cYou need 7 more XP for this book."), player.getMessages());
        // Slot 14 has no config key, so the click is cancelled and sends no message.
        click(menu, 14);
        assertTrue(server.takeNotes().contains("click cancelled"));
        assertTrue(player.getMessages().isEmpty());

        // with the XP, the book is made before any is taken: the group "A7" has no enchantment (none can load),
        // so RightClickBook:87 stops the purchase and the XP stays
        new ExperienceManager(player).setTotalExperience(16);
        click(menu, 13);
        assertEquals(16, new ExperienceManager(player).getTotalExperience());
        assertTrue(player.getMessages().isEmpty());
        // No book is given, so slot 0 is still the first empty slot.
        assertEquals(0, player.getInventory().firstEmpty());

        // a registered payment replaces the XP check for players with its permission
        AEAPI.registerEnchanterPayment("ae.pay", getClass().getMethod("pay", Player.class, int.class));
        // With the permission, the registered payment is used, so 0 XP brings no message.
        player.setPermission("ae.pay", true);
        new ExperienceManager(player).setTotalExperience(0);
        click(menu, 13);
        assertTrue(player.getMessages().isEmpty());
        // The payments list is static. Clearing it keeps the XP check for later tests in the JVM.
        Enchanter.commandMethods.clear();
        field.set(null, null);
    }

    @Test
    void rightClickedBooksReachInteractEvent() {
        // A one-element array, so the listener can write it.
        boolean[] cancelled = new boolean[1];
        server.getPluginManager().registerEvents(new Listener() {
            // MONITOR runs last, so the listener sees the final cancelled state after the plugin's
            // handlers.
            @EventHandler(priority = EventPriority.MONITOR)
            void on(PlayerInteractEvent e) {
                cancelled[0] = e.isCancelled();
            }
        }, plugin);
        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();
        meta.setLore(Arrays.asList("lore"));
        book.setItemMeta(meta);
        player.getInventory().setItem(0, NBTapi.setString("", "xWEAPONx", book));
        type("use");
        // group and enchanted books are tagged under the hidden key "", which InteractEvent's first check (:101) and
        // ItemUse also test: the book is held back there; BookRightClick stops at its hidden switch (:72, false)
        assertTrue(cancelled[0]);
        // The book stays in hand with its tag and is not duplicated.
        assertEquals("xWEAPONx", NBTapi.getString("", player.getItemInHand()));
        assertEquals(1, player.getInventory().all(Material.BOOK).size());
    }
}
