// Stand-in for CraftBukkit's CraftItemFactory: picks the meta class for a material and compares metas.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemFactory implements ItemFactory {
    private static final CraftItemFactory INSTANCE = new CraftItemFactory();

    private CraftItemFactory() {}

    public static CraftItemFactory instance() { return INSTANCE; }

    @Override public ItemMeta getItemMeta(Material material) { return getItemMeta(material, null); }

    /**
     * Only leather armour and the two book types get their own meta class in this stub; everything
     * else gets a plain CraftMetaItem. CraftBukkit also gives other items, such as skulls,
     * potions, maps and banners, their own meta classes.
     */
    private CraftMetaItem getItemMeta(Material material, CraftMetaItem meta) {
        switch (material) {
            case AIR:
                return null;
            case LEATHER_HELMET: case LEATHER_CHESTPLATE: case LEATHER_LEGGINGS: case LEATHER_BOOTS:
                return meta instanceof CraftMetaLeatherArmor ? meta : new CraftMetaLeatherArmor(meta);
            case WRITTEN_BOOK: case BOOK_AND_QUILL:
                return meta instanceof CraftMetaBook ? meta : new CraftMetaBook(meta);
            default:
                return meta != null && meta.getClass() == CraftMetaItem.class ? meta : new CraftMetaItem(meta);
        }
    }

    @Override public boolean isApplicable(ItemMeta meta, Material material) {
        return meta instanceof CraftMetaItem && ((CraftMetaItem) meta).applicableTo(material);
    }

    @Override public boolean equals(ItemMeta meta1, ItemMeta meta2) {
        if (meta1 == meta2) return true;
        if (meta1 == null) return ((CraftMetaItem) meta2).isEmpty();
        if (meta2 == null) return ((CraftMetaItem) meta1).isEmpty();
        return meta1.equals(meta2);
    }

    @Override public ItemMeta asMetaFor(ItemMeta meta, Material material) {
        if (!(meta instanceof CraftMetaItem)) throw new IllegalArgumentException("Meta of " + (meta == null ? null : meta.getClass()) + " not created by " + getClass().getName());
        return getItemMeta(material, (CraftMetaItem) meta);
    }
}
