/*
 * Wraps a Bukkit ItemStack together with the player who owns it and answers lore questions about
 * it, chiefly whether any lore line contains an enchantment's color-translated display name. A
 * static cachedStrings array is shared by every instance, and whether it is null selects which
 * branch hasEnchantment and hasLore take. hasEnchantment can also set that array when
 * Core.getFlags() returns null.
 */
package eltalor.ae.interact;

import java.util.Iterator;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AdvancedEnchantment;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Item
{
    private final ItemStack itemStack;
    private ItemMeta itemMeta;
    private final Player owner;
    /**
     * Shared by all Item instances. Each method reads it once into a local, so one call sees a
     * single consistent value.
     */
    private static String[] cachedStrings = null;

    static {
        if (getCachedStrings() != null) {
            setCachedStrings(new String[1]);
        }
    }

	public Item(ItemStack itemStack, Player owner) {
		String[] cachedStrings = getCachedStrings();
		this.itemStack = itemStack;
        this.owner = owner;
        // The meta is captured once here, and hasLore later refreshes it from the stack.
        this.itemMeta = itemStack.getItemMeta();
        if (cachedStrings != null) {
            Core.setFlags(new int[1]);
        }
    }

    public Material getType() {
        return this.itemStack.getType();
    }

    public ItemStack getItemStack() {
        return this.itemStack;
    }

    public boolean hasEnchantment(AdvancedEnchantment ench) {
		String[] cachedStrings = getCachedStrings();
        boolean hasEnchantment = false;
        // Turns '&' codes into section-sign color codes so the name matches lore as stored, e.g.
        // "&cFire" becomes red "Fire".
        String enchantmentLoreFormat = ChatColor.translateAlternateColorCodes('&', ench.getDisplayName());
        if (!this.itemStack.hasItemMeta()) {
            return false;
        }
        if (cachedStrings == null && !this.itemMeta.hasLore()) {
            return false;
        }
        List<String> lore = this.itemMeta.getLore();
        if (cachedStrings == null && lore == null) {
            return false;
        }
        Iterator<String> iterator = lore.iterator();
        if (cachedStrings == null) {
            while (iterator.hasNext()) {
                // This is a substring match, so the name also counts when it appears inside a
                // longer lore line.
                if (iterator.next().contains(enchantmentLoreFormat)) {
                    return true;
                }
            }
        } else {
            do {
                if (iterator.next().contains(enchantmentLoreFormat)) {
                    hasEnchantment = true;
                    break;
                }
            } while (iterator.hasNext());
        }
        if (Core.getFlags() == null) {
            setCachedStrings(new String[1]);
        }
        return hasEnchantment;
    }

    public boolean hasLore() {
		String[] cachedStrings = getCachedStrings();
        if (cachedStrings == null && itemStack == null) {
            return false;
        }
        boolean hasItemMeta = itemStack.hasItemMeta();
        if (cachedStrings != null) {
            return hasItemMeta;
        }
        if (!hasItemMeta) {
            return false;
        }
        // Re-reads the meta so this and later lore checks see the stack's current meta rather than
        // the one from construction.
        this.itemMeta = this.itemStack.getItemMeta();
        return itemMeta.hasLore();
    }

	public static void setCachedStrings(String[] cachedStrings) {
		Item.cachedStrings = cachedStrings;
	}

	public static String[] getCachedStrings() {
        return Item.cachedStrings;
    }
}
