/*
 * Exercises the item tag helpers on real items: string and int tags, the list of custom
 * enchantments and their levels, and enchantment slot counts. It also checks the experience
 * manager's level and total arithmetic. The tests rely on removeKey returning a changed item while
 * the item passed in keeps its tag.
 */
package eltalor.ae.nbt;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import eltalor.ae.ServerTest;
import eltalor.ae.utils.ExperienceManager;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class NBTapiTest extends ServerTest {

    @Test
    void tagSurvivesCloneAndInventoryMoves() {
        ItemStack sword = NBTapi.setString("owner", "Steve", new ItemStack(Material.DIAMOND_SWORD));
        Inventory chest = Bukkit.createInventory(null, 27, "chest");
        chest.addItem(sword.clone());
        player.getInventory().addItem(chest.getItem(0));
        assertEquals("Steve", NBTapi.getString("owner", player.getInventory().getItem(0)));

        ItemStack removed = NBTapi.removeKey("owner", sword);
        assertFalse(NBTapi.hasKey("owner", removed));
        // removeKey returns a new item, and the original sword still holds "owner".
        assertTrue(NBTapi.hasKey("owner", sword));
        // An absent key reads as null for a string and as 0 for an int.
        assertNull(NBTapi.getString("missing", sword));
        assertEquals(0, NBTapi.getInt("missing", sword));
    }

    @Test
    void enchantmentBookkeeping() {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        assertFalse(NBTapi.hasCustomEnchantments(item));
        item = NBTapi.addEnchantment("lifesteal", 2, NBTapi.addEnchantment("blind", 1, item));
        // Adding blind again replaces its level instead of listing it twice, so the list keeps
        // blind once, at level 3.
        item = NBTapi.addEnchantment("blind", 3, item);
        assertEquals(Arrays.asList("blind", "lifesteal"), NBTapi.getEnchantments(item));
        assertEquals(3, NBTapi.getLevel("blind", item));
        assertEquals(0, NBTapi.getLevel("frost", item));
        item = NBTapi.removeEnchantment("lifesteal", NBTapi.removeEnchantment("blind", item));
        assertFalse(NBTapi.checkItem(item));
        assertFalse(NBTapi.isSupported(new ItemStack(Material.AIR)));
    }

    @Test
    void slotBookkeeping() {
        ItemStack item = new ItemStack(Material.DIAMOND_SWORD);
        // A fresh diamond sword starts with 9 free slots, and useSlot takes one of them.
        assertEquals(9, NBTapi.getFreeSlots(item));
        item = NBTapi.useSlot(NBTapi.addEnchantment("blind", 1, item));
        assertEquals(8, NBTapi.getFreeSlots(item));
        assertTrue(NBTapi.canAddSlots(item, 6));
        // At 8 free slots, adding 7 (to 15) is refused and returns the same item, while 6 (to 14)
        // is allowed; the result of that call is not kept.
        assertSame(item, NBTapi.addSlots(item, 7));
        assertEquals(14, NBTapi.getFreeSlots(NBTapi.addSlots(item, 6)));
        // Ten uses from 8 free slots stop at 0 and never go below it.
        for (int i = 0; i < 10; i++) {
            item = NBTapi.useSlot(item);
        }
        assertEquals(0, NBTapi.getFreeSlots(item));
    }

    @Test
    void totalExperienceAcrossLevelBoundaries() {
        ExperienceManager xp = new ExperienceManager(player);
        // 352 points is exactly the total for level 16, so the bar shows no progress.
        xp.setTotalExperience(352);
        assertEquals(16, player.getLevel());
        assertEquals(0f, player.getExp());
        xp.setTotalExperience(1400);
        assertEquals(30, player.getLevel());
        assertEquals(1400, xp.getTotalExperience());
        // A lower total replaces a higher one: 10 points gives level 1.
        xp.setTotalExperience(10);
        assertEquals(1, player.getLevel());
        assertEquals(10, xp.getTotalExperience());
    }
}
