/*
 * Cancellable Bukkit event that carries the item and the player when a soul is applied.
 */
package eltalor.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SoulApplyEvent extends Event implements Cancellable {

	private static final HandlerList handlerList = new HandlerList();
	/**
	 * Starts false; setCancelled lets a listener change it, and whoever fires the event can read
	 * it back through isCancelled.
	 */
	private boolean cancelled = false;
	private final ItemStack item;
	private final Player player;

	public SoulApplyEvent(ItemStack item, Player player) {
		this.item = item;
		this.player = player;
	}

	public ItemStack getItem() {
		return item;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean toCancel) {
		cancelled = toCancel;
	}

	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}

	public static HandlerList getHandlerList() {
		return handlerList;
	}
}
