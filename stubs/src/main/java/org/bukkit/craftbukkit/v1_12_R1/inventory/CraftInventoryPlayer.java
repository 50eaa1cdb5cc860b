// Stand-in for CraftBukkit's CraftInventoryPlayer: 36 storage slots (0-8 hotbar), 36-39 boots..helmet, 40 off-hand.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
    private int heldSlot;

    public CraftInventoryPlayer() {
        super(41, "container.inventory", InventoryType.PLAYER);
    }

    @Override protected int storageSize() { return 36; }

    @Override public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    @Override public ItemStack getHelmet() { return getItem(39); }
    @Override public ItemStack getChestplate() { return getItem(38); }
    @Override public ItemStack getLeggings() { return getItem(37); }
    @Override public ItemStack getBoots() { return getItem(36); }
    @Override public void setHelmet(ItemStack helmet) { setItem(39, helmet); }
    @Override public void setChestplate(ItemStack chestplate) { setItem(38, chestplate); }
    @Override public void setLeggings(ItemStack leggings) { setItem(37, leggings); }
    @Override public void setBoots(ItemStack boots) { setItem(36, boots); }

    private ItemStack mirror(int slot) {
        ItemStack item = getItem(slot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    @Override public ItemStack getItemInMainHand() { return mirror(heldSlot); }
    @Override public ItemStack getItemInHand() { return getItemInMainHand(); }
    @Override public void setItemInHand(ItemStack stack) { setItem(heldSlot, stack); }
    @Override public int getHeldItemSlot() { return heldSlot; }

    /**
     * Unlike CraftBukkit, which also tells the player's client of the new held slot, this only
     * stores the number.
     */
    @Override public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        heldSlot = slot;
    }
}
