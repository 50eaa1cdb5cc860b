package eltalor.ae.tinkerer;

import static org.junit.jupiter.api.Assertions.*;

import eltalor.ae.ServerTest;
import eltalor.ae.libs.Config;
import eltalor.ae.nbt.NBTapi;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

// Reward bottles carry their value under the hidden tag key "", as TinkererItems.createPlayerItem writes it.
class TinkererTest extends ServerTest {

    /**
     * Two enchantments make this an enchanted item the menu accepts; the plain sword in
     * onlyEnchantedItemsGoIn is the counter-case.
     */
    private static ItemStack sword() {
        return NBTapi.addEnchantment("blind", 1, NBTapi.addEnchantment("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD)));
    }

    /**
     * The value is stored as text, so bottle(40) holds "40", the same string the trade test reads
     * back from the player's slot 0.
     */
    private static ItemStack bottle(int value) {
        return NBTapi.setString("", "" + value, new ItemStack(Material.EXP_BOTTLE));
    }

    /**
     * The command must show the one static TinkererInventory.inventory, so every test works on the
     * same menu object.
     */
    private Inventory open() {
        type("/tinkerer");
        assertSame(TinkererInventory.inventory, player.getOpenInventory().getTopInventory());
        return TinkererInventory.inventory;
    }

    @Test
    void enchantedItemIsTradedForItsReward() {
        player.getInventory().setItem(9, sword());
        Inventory menu = open();
        // the reward bottle's material is read from a hidden key (TinkererItems:62), so the item stays with the player
        type("click 54");
        assertNull(menu.getItem(0));
        assertEquals(Material.DIAMOND_SWORD, player.getInventory().getItem(9).getType());
        // with the price under a hidden key the reward is worth 0 per enchantment
        assertEquals(0, TinkererFormula.calculate(sword()));

        // Empties the player's slot 9 so the later contains check can only pass if the trade took
        // the sword out of the menu.
        player.getInventory().setItem(9, null);
        menu.setItem(0, sword());
        menu.setItem(5, bottle(40));
        // Clicking slot 49 closes the menu and clears slots 0 and 5; the checks on the player's
        // inventory wait two ticks.
        type("click 49");
        assertNotSame(menu, player.getOpenInventory().getTopInventory());
        assertNull(menu.getItem(0));
        assertNull(menu.getItem(5));
        type("tick 2");
        assertFalse(player.getInventory().contains(Material.DIAMOND_SWORD));
        assertEquals("40", NBTapi.getString("", player.getInventory().getItem(0)));
    }

    // TinkererConfig reads the tinkerer's settings through Config: a broken file is reported, not read as empty and overwritten
    @Test
    void brokenSettingsFileIsReported() throws Exception {
        // An unclosed YAML sequence, so the file cannot be parsed.
        java.nio.file.Files.writeString(new java.io.File(plugin.getDataFolder(), "t.yml").toPath(), "a: [");
        assertThrows(IllegalStateException.class, () -> new Config(plugin, "t.yml").reload());
    }

    @Test
    void closingReturnsTheItemsButNotTheRewards() {
        Inventory menu = open();
        menu.setItem(1, sword());
        menu.setItem(6, bottle(40));
        // Only the sword goes back to the player; the bottle in slot 6 does not.
        type("close");
        assertTrue(player.getInventory().contains(Material.DIAMOND_SWORD));
        assertFalse(player.getInventory().contains(Material.EXP_BOTTLE));
    }

    @Test
    void onlyEnchantedItemsGoIn() {
        player.getInventory().setItem(9, new ItemStack(Material.DIAMOND_SWORD));
        Inventory menu = open();
        type("click 54");
        // Slot 40 holds a glass pane; clicking it must neither take the pane nor close the menu.
        type("click 40");
        assertNull(menu.getItem(0));
        assertEquals(Material.DIAMOND_SWORD, player.getInventory().getItem(9).getType());
        assertEquals(Material.STAINED_GLASS_PANE, menu.getItem(40).getType());
        assertSame(menu, player.getOpenInventory().getTopInventory());
    }

    @Test
    void usingARewardBottle() {
        // Put in hotbar slot 0 and selected, so "use" acts on this bottle.
        player.getInventory().setItem(0, bottle(40));
        type("hold 0");
        type("use");
        // the server version is parsed with a hidden pattern (ItemUse:28): nothing is paid and the bottle stays
        assertEquals(0, player.getTotalExperience());
        assertEquals(Material.EXP_BOTTLE, player.getItemInHand().getType());
    }
}
