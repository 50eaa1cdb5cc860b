// Stand-in for CraftBukkit's CraftItemStack: copies between Bukkit item stacks and the server's (NMS) item stacks.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class CraftItemStack {
    private CraftItemStack() {}

    // The NMS copy carries the item's custom tag as its NBT tag; the rest of the meta rides along unchanged.
    public static net.minecraft.server.v1_12_R1.ItemStack asNMSCopy(ItemStack original) {
        if (original == null || original.getType() == Material.AIR) return new net.minecraft.server.v1_12_R1.ItemStack(Material.AIR, 0, (short) 0, null, null);
        CraftMetaItem meta = original.hasItemMeta() ? (CraftMetaItem) original.getItemMeta() : null;
        return new net.minecraft.server.v1_12_R1.ItemStack(original.getType(), original.getAmount(), original.getDurability(), meta,
                meta == null || meta.tag == null ? null : meta.tag.clone());
    }

    public static ItemStack asBukkitCopy(net.minecraft.server.v1_12_R1.ItemStack original) {
        if (original == null || original.getBukkitType() == Material.AIR || original.getCount() <= 0) return new ItemStack(Material.AIR);
        ItemStack stack = new ItemStack(original.getBukkitType(), original.getCount(), original.getDamage());
        ItemMeta shown = original.getShownMeta();
        if (shown != null || original.hasTag()) {
            CraftMetaItem meta = shown != null ? ((CraftMetaItem) shown).clone() : (CraftMetaItem) stack.getItemMeta();
            meta.tag = original.hasTag() ? original.getTag().clone() : null;
            stack.setItemMeta(meta);
        }
        return stack;
    }
}
