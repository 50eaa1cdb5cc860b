package eltalor.ae.libs;

import org.bukkit.inventory.ItemStack;

/**
 * The order must follow armour slots 39 down to 36, because ArmorListener indexes values() with 39
 * - slot.
 */
public enum ArmorType {
    HELMET, CHESTPLATE, LEGGINGS, BOOTS;

    // The armour slot an item goes in, or null for an item that is not armour.
    public static ArmorType matchType(ItemStack item) {
        if (item == null) {
            return null;
        }
        for (ArmorType type : values()) {
            // The material name must end in "_" plus the type, so DIAMOND_HELMET gives HELMET.
            if (item.getType().name().endsWith("_" + type.name())) {
                return type;
            }
        }
        return null;
    }
}
