// Stand-in for the Bukkit API's Item interface (a dropped item).
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
