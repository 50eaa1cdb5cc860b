/*
 * Cancellable Bukkit event raised when an item's slot count grows, carrying the item, the player
 * and the new total. The old count is derived rather than stored. Handlers register through the
 * static HandlerList.
 */
package eltalor.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SlotIncreasEvent extends Event implements Cancellable {
	public Player getPlayer() {
		return player;
	}

	private boolean cancelled = false;
	private ItemStack item;
	private Player player;
	private int newSlots;
	
	private static final HandlerList handlerList = new HandlerList();
	
	public SlotIncreasEvent(ItemStack item, Player player, int newSlots) {
		this.item = item;
		this.player = player;
		this.newSlots = newSlots;
	}
	
	public ItemStack getItem() {
		return item;
	}
	
	public boolean isCancelled() {
        return cancelled;
    }
	
	public int getNewSlots() {
		return this.newSlots;
	}
	
	public int getOldSlots() {
		// Assumes the increase was exactly one slot. For example, newSlots 5 reports 4 old slots,
		// whatever the item held before.
		return this.newSlots - 1;
	}
	
	@Override
    public void setCancelled(boolean toCancel) {
        cancelled = toCancel;
    }
	
	@Override
	public HandlerList getHandlers(){
		return handlerList;
	}
	
	public static HandlerList getHandlerList() {
        return handlerList;
    }

}
