// Stand-in for Minecraft's ItemStack (1.12 server internals reached by reflection): an item with its NBT tag.
package net.minecraft.server.v1_12_R1;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {
    private final Material type;
    private final int count;
    private final short damage;
    private final ItemMeta shownMeta;
    private NBTTagCompound tag;

    public ItemStack(Material type, int count, short damage, ItemMeta shownMeta, NBTTagCompound tag) {
        this.type = type;
        this.count = count;
        this.damage = damage;
        this.shownMeta = shownMeta;
        this.tag = tag;
    }

    public boolean hasTag() { return tag != null; }
    public NBTTagCompound getTag() { return tag; }
    public void setTag(NBTTagCompound tag) { this.tag = tag; }

    public Material getBukkitType() { return type; }
    public int getCount() { return count; }
    public short getDamage() { return damage; }
    public ItemMeta getShownMeta() { return shownMeta; }
}
