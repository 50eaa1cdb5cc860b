/*
 * Cancellable Bukkit event carrying an enchantment activation: the enchant name, its level, two
 * untyped participants, and a growable list of extra players whose effects should also run.
 * Listeners can cancel it or add players. One static HandlerList serves every instance, returned
 * both from getHandlers and from the static getHandlerList, as Bukkit's event system expects.
 */
package eltalor.ae.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EnchantActivateEvent extends Event implements Cancellable {
	private boolean cancelled = false;
	
	private String enchant;
	private int level;
	/**
	 * Typed as Object, so listeners must check and cast before use.
	 */
	private Object firstEntity;
	private Object secondEntity;
	private List<Player> additionalPlayers;

	private static final HandlerList handlerList = new HandlerList();

	public EnchantActivateEvent(String enchant, int level, Object firstEntity, Object secondEntity) {
		this.enchant = enchant;
		this.level = level;
		this.firstEntity = firstEntity;
		this.secondEntity = secondEntity;
		this.additionalPlayers = new ArrayList<>();
	}

	public String getEnchant() {
		return enchant;
	}

	public int getLevel() {
		return level;
	}

	public Object getFirstEntity() {
		return firstEntity;
	}

	public Object getSecondEntity() {
		return secondEntity;
	}
	
	/**
	 * Appends without removing duplicates. A null list throws NullPointerException.
	 */
	public void addPlayersToRunEffectsFor(List<Player> players) {
		this.additionalPlayers.addAll(players);
	}
	
	/**
	 * Returns the live list, so changes made by the caller show up in the event.
	 */
	public List<Player> getAdditionalPlayers() {
		return additionalPlayers;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean b) {
		cancelled = b;
	}

	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}

	public static HandlerList getHandlerList() {
		return handlerList;
	}

}
