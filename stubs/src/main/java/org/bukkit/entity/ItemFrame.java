// Stand-in for the Bukkit API's ItemFrame interface.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface ItemFrame extends Entity {
    ItemStack getItem();
    void setItem(ItemStack item);
}
