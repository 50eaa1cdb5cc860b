// Stand-in for CraftBukkit's CraftItemFrame.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

public class CraftItemFrame extends CraftEntity implements ItemFrame {
    private ItemStack item;

    public CraftItemFrame(CraftServer server, Location location) { super(server, EntityType.ITEM_FRAME, location, null); }

    @Override public ItemStack getItem() { return item == null ? new ItemStack(org.bukkit.Material.AIR) : item.clone(); }
    @Override public void setItem(ItemStack item) { this.item = item == null ? null : item.clone(); }
}
