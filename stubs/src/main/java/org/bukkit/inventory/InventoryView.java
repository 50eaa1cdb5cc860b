// Stand-in for the Bukkit API's InventoryView: the top and bottom inventories a player sees, with raw slot numbers.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public static final int OUTSIDE = -999;

    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();

    public void setItem(int slot, ItemStack item) {
        if (slot == OUTSIDE) {
            if (item != null) getPlayer().getWorld().dropItemNaturally(getPlayer().getLocation(), item);
        } else if (slot < getTopInventory().getSize()) {
            getTopInventory().setItem(convertSlot(slot), item);
        } else {
            getBottomInventory().setItem(convertSlot(slot), item);
        }
    }

    public ItemStack getItem(int slot) {
        if (slot == OUTSIDE) return null;
        if (slot < getTopInventory().getSize()) return getTopInventory().getItem(convertSlot(slot));
        return getBottomInventory().getItem(convertSlot(slot));
    }

    public final Inventory getInventory(int rawSlot) {
        if (rawSlot == OUTSIDE || rawSlot < 0) return null;
        return rawSlot < getTopInventory().getSize() ? getTopInventory() : getBottomInventory();
    }

    public final void setCursor(ItemStack item) { getPlayer().setItemOnCursor(item); }
    public final ItemStack getCursor() { return getPlayer().getItemOnCursor(); }

    public final int convertSlot(int rawSlot) {
        int numInTop = getTopInventory().getSize();
        if (rawSlot < numInTop) return rawSlot;
        int slot = rawSlot - numInTop;
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 4) return 39 - slot;
            if (slot > 39) return slot;
            slot -= 4;
        }
        return slot >= 27 ? slot - 27 : slot + 9;
    }

}
