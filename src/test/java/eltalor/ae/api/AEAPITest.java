package eltalor.ae.api;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.List;

import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;

import eltalor.ae.nbt.NBTapi;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class AEAPITest extends eltalor.ae.ServerTest {

    @Test
    void readsEnchantmentsSlotsAndSoulGemsOnItems() {
        ItemStack sword = NBTapi.addEnchantment("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(Collections.singletonMap("lifesteal", 2), AEAPI.getEnchantmentsOnItem(sword));
        // An item with no slot setting reports 10 slots.
        assertEquals(10, AEAPI.getTotalSlots(sword));
        ItemStack thirteen = AEAPI.setTotalSlots(sword, 13);
        assertEquals(13, AEAPI.getTotalSlots(thirteen));
        // Asking for 40 leaves 13 in place, and asking for 5 returns the very same stack.
        assertEquals(13, AEAPI.getTotalSlots(AEAPI.setTotalSlots(thirteen, 40)));
        assertSame(sword, AEAPI.setTotalSlots(sword, 5));
        assertFalse(AEAPI.hasWhitescroll(sword));

        // a gem as the hidden key tags it
        ItemStack gem = NBTapi.setString("", "7", new ItemStack(Material.EMERALD));
        assertTrue(AEAPI.isASoulGem(gem));
        // The soul count is the number stored under the tag. An emerald without the tag is no gem.
        assertEquals(7, AEAPI.getSoulsOnGem(gem));
        assertFalse(AEAPI.isASoulGem(new ItemStack(Material.EMERALD)));
    }

    @Test
    void callsThatNeedLoadedEnchantmentsOrItemSettings() {
        // the enchantments file's name is hidden: none load
        assertTrue(AEAPI.getAllEnchantments().isEmpty());
        assertFalse(AEAPI.isAnEnchantment("lifesteal"));
        // With no enchantments loaded, building a book throws NoSuchMechanismException and
        // applying one throws NullPointerException.
        assertThrows(javax.xml.crypto.NoSuchMechanismException.class, () -> AEAPI.createEnchantmentBook("lifesteal", 1, 100, 0));
        assertThrows(NullPointerException.class, () -> AEAPI.applyEnchant("lifesteal", 1, new ItemStack(Material.DIAMOND_SWORD)));
        // the gem's material is read from a hidden key
        assertThrows(IllegalArgumentException.class, () -> AEAPI.getSoulGem(5));
    }

    @Test
    void applyingAnEnchantmentAgainReplacesItsLoreLine() {
        // under the hidden keys the level section is also read as the types, so register stops after naming it
        AdvancedEnchantment.getConfig().set("lifesteal.1", "");
        // register throws only after the name is taken, so applyEnchant finds the enchantment
        // afterwards.
        assertThrows(IllegalArgumentException.class, () -> AEnchants.register(new AdvancedEnchantment("lifesteal")));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.setLore(List.of("lore"));
        sword.setItemMeta(meta);
        // Applying level 2 over level 1 leaves one line for the enchantment, placed before the
        // existing lore.
        sword = AEAPI.applyEnchant("lifesteal", 2, AEAPI.applyEnchant("lifesteal", 1, sword));
        assertEquals(2, NBTapi.getLevel("lifesteal", sword));
        // display name and numerals are hidden: the line is " " and the old one goes
        assertEquals(List.of(" ", "lore"), sword.getItemMeta().getLore());
    }
}
