/*
 * Runs the alchemist menu as a player would: two books go into the player's slots 9 and 10,
 * /alchemist opens the menu, and clicks 27 and 28 move them into menu slots 3 and 5. Tests then
 * check that a confirm click charges the price tag and fires one AlchemistTradeEvent, that a
 * player who cannot pay keeps money and books, and that unequal or untagged inputs do not trade.
 */
package eltalor.ae.alchemist;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.api.AlchemistTradeEvent;
import eltalor.ae.nbt.NBTapi;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The menu's items and title come from hidden config keys (AlchemistInventory:104 gets a null Material), so the tests
// give the menu a title and price button they build; inputs carry the hidden tag key "" the books and dusts use.
class AlchemistTest extends ServerTest {

    /**
     * Counts trade events; a one-element array lets the anonymous listener change it.
     */
    private final int[] trades = new int[1];

    @BeforeEach
    void menu() {
        // Static fields, so each test sets them before /alchemist builds its menu.
        AlchemistInventory.title = "Alchemist";
        ItemStack button = new ItemStack(Material.PAPER);
        ItemMeta meta = button.getItemMeta();
        meta.setLore(Arrays.asList("price"));
        button.setItemMeta(meta);
        AlchemistInventory.cancelItem = button;
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(AlchemistTradeEvent e) {
                trades[0]++;
            }
        }, plugin);
    }

    private static ItemStack input(String tag) {
        return NBTapi.setString("", tag, new ItemStack(Material.BOOK));
    }

    private Inventory putIn(ItemStack first, ItemStack second) {
        player.getInventory().setItem(9, first);
        player.getInventory().setItem(10, second);
        type("/alchemist");
        // Clears the opening messages so later checks count only the click replies.
        player.clearMessages();
        type("click 27");
        type("click 28");
        return player.getOpenInventory().getTopInventory();
    }

    @Test
    void matchingInputsShowPriceAndConfirmPays() {
        Inventory menu = putIn(input("xA111"), input("xA111"));
        assertEquals("Alchemist", menu.getName());
        assertEquals("xA111", NBTapi.getString("", menu.getItem(3)));
        assertEquals("xA111", NBTapi.getString("", menu.getItem(5)));
        // both the price switches read hidden keys (false), so the price is 0; the result stops at AdvancedEnchantment:76 (no enchantments load)
        assertEquals("0", NBTapi.getString("", menu.getItem(22)));
        assertNull(menu.getItem(13));

        Core.getEconomy().depositPlayer(player, 500);
        // Sets the price tag to 120 and puts a book in the empty result slot 13, so a confirm has
        // a real price and an item to give: 500 - 120 leaves 380.
        menu.setItem(22, NBTapi.setString("", "120", menu.getItem(22)));
        menu.setItem(13, new ItemStack(Material.ENCHANTED_BOOK));
        type("click 22");
        assertEquals(380, Core.getEconomy().getBalance(player));
        assertEquals(1, trades[0]);
        assertTrue(player.getInventory().contains(Material.ENCHANTED_BOOK));
        assertFalse(player.getInventory().contains(Material.BOOK));
        // The menu has closed, so the open top inventory is a different one.
        assertNotSame(menu, player.getOpenInventory().getTopInventory());
    }

    @Test
    void tooPoorClosesAndReturnsInputs() {
        Inventory menu = putIn(input("xA111"), input("xA111"));
        menu.setItem(22, NBTapi.setString("", "120", menu.getItem(22)));
        type("click 22");
        // With a balance of 0 the 120 price cannot be paid: nothing is taken, no event fires, and
        // both books come back.
        assertEquals(0, Core.getEconomy().getBalance(player));
        assertEquals(0, trades[0]);
        assertEquals(2, books());
    }

    private int books() {
        // Sums stack amounts, so two books count as 2 whether stacked or apart.
        return player.getInventory().all(Material.BOOK).values().stream().mapToInt(ItemStack::getAmount).sum();
    }

    @Test
    void onlyTaggedAndMatchingInputsTrade() {
        player.getInventory().setItem(11, new ItemStack(Material.DIRT));
        Inventory menu = putIn(input("xA111"), input("xB222"));
        // Unequal tags show no price button and send one message.
        assertNull(menu.getItem(22));
        assertEquals(1, player.getMessages().size());
        // Clicking the untagged dirt is refused: it stays in the player's inventory and a second
        // message is sent.
        type("click 29");
        assertTrue(player.getInventory().contains(Material.DIRT));
        assertEquals(2, player.getMessages().size());
        // Closing the menu returns both books.
        type("close");
        assertEquals(2, books());
    }
}
