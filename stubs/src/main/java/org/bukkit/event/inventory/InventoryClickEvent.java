// Stand-in for Bukkit's org.bukkit.event.inventory.InventoryClickEvent (only the members this plug-in calls).
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private static final HandlerList handlers = new HandlerList();
    private final ClickType click;
    private final InventoryAction action;
    private final SlotType slotType;
    private final int rawSlot;
    private final int whichSlot;
    private final int hotbarKey;
    private final Inventory clickedInventory;
    private ItemStack current;

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action) {
        this(view, type, slot, click, action, -1);
    }

    public InventoryClickEvent(InventoryView view, SlotType type, int slot, ClickType click, InventoryAction action, int key) {
        super(view);
        this.slotType = type;
        this.rawSlot = slot;
        this.whichSlot = slot < 0 ? slot : view.convertSlot(slot);
        this.clickedInventory = slot < 0 ? null : view.getInventory(slot);
        this.click = click;
        this.action = action;
        this.hotbarKey = key;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public SlotType getSlotType() {
        return slotType;
    }

    public ItemStack getCursor() {
        return getView().getCursor();
    }

    public void setCursor(ItemStack stack) {
        getView().setCursor(stack);
    }

    // A click outside the window has no slot; its item is held by the event.
    public ItemStack getCurrentItem() {
        // A negative slot counts as outside here; Bukkit checks SlotType.OUTSIDE and reads the
        // view by raw slot.
        return clickedInventory == null ? current : clickedInventory.getItem(whichSlot);
    }

    public void setCurrentItem(ItemStack stack) {
        if (clickedInventory == null) {
            current = stack;
        } else {
            clickedInventory.setItem(whichSlot, stack);
        }
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isLeftClick() {
        return click.isLeftClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
    }

    public int getSlot() {
        return whichSlot;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public int getHotbarButton() {
        return hotbarKey;
    }

    public InventoryAction getAction() {
        return action;
    }

    public ClickType getClick() {
        return click;
    }

    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
