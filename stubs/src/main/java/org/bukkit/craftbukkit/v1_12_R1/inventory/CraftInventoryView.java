// Stand-in for CraftBukkit's CraftInventoryView: a top inventory over the player's own, with the slot types of raw slots.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class CraftInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top;

    public CraftInventoryView(HumanEntity player, Inventory top) {
        this.player = player;
        this.top = top;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return player.getInventory(); }
    @Override public HumanEntity getPlayer() { return player; }
    @Override public InventoryType getType() { return top.getType(); }

    // Raw slots a player can click: the top, then 27 storage + 9 hotbar (the own-inventory screen adds 4 armour and the off-hand).
    public int rawSlots() { return top.getSize() + (getType() == InventoryType.CRAFTING ? 41 : 36); }

    public SlotType getSlotType(int slot) {
        if (slot < 0) return SlotType.OUTSIDE;
        if (slot < top.getSize()) {
            switch (getType()) {
                case CRAFTING: case WORKBENCH: return slot == 0 ? SlotType.RESULT : SlotType.CRAFTING;
                case FURNACE: return slot == 2 ? SlotType.RESULT : slot == 1 ? SlotType.FUEL : SlotType.CRAFTING;
                case ANVIL: case MERCHANT: return slot == 2 ? SlotType.RESULT : SlotType.CRAFTING;
                // Brewing and enchanting slots fall here as CONTAINER; CraftBukkit gives them
                // CRAFTING, or FUEL for the brewing fuel slot.
                default: return SlotType.CONTAINER;
            }
        }
        if (getType() == InventoryType.CRAFTING) {
            if (slot < 9) return SlotType.ARMOR;
            if (slot > 35) return SlotType.QUICKBAR;
            return SlotType.CONTAINER;
        }
        return slot >= top.getSize() + 27 ? SlotType.QUICKBAR : SlotType.CONTAINER;
    }
}
