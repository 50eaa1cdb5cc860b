package eltalor.ae.utils;

import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.inventory.ItemStack;

public class ItemName {

    // The display name, or else the material's name in words.
    public static String getName(ItemStack item, boolean displayName) {
        if (displayName && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }
        // For example, DIAMOND_SWORD becomes "Diamond Sword". This is used when displayName is
        // false or the item has no display name.
        return WordUtils.capitalizeFully(item.getType().name().replace('_', ' '));
    }
}
