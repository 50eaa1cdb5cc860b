/*
 * Bukkit event that carries the player making an alchemist trade; it cannot be cancelled.
 */
package eltalor.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AlchemistTradeEvent extends Event {

	/**
	 * Bukkit requires the static getHandlerList method as well as getHandlers, and both return
	 * this one shared list.
	 */
	private static final HandlerList handlerList = new HandlerList();
	private final Player player;

	public AlchemistTradeEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}

	public static HandlerList getHandlerList() {
		return handlerList;
	}
}
