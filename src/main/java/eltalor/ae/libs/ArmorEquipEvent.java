/*
 * A custom Bukkit event describing one armour change: who made it, by which method, in which slot,
 * and the pieces before and after. Either piece may be null for an empty side. Listeners can
 * cancel it, and the code that raised it reads isCancelled after callEvent to cancel the
 * triggering action.
 */
package eltalor.ae.libs;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class ArmorEquipEvent extends Event implements Cancellable {

	/**
	 * Bukkit finds handlers through the static getHandlerList, so both accessors return this same
	 * static list.
	 */
	private static final HandlerList handlerList = new HandlerList();
	private boolean cancelled = false;
	private final Player player;
	private final EquipMethod equipMethod;
	private final ArmorType type;
	private final ItemStack oldArmorPiece;
	private final ItemStack newArmorPiece;

	public ArmorEquipEvent(Player player, EquipMethod equipMethod, ArmorType type, ItemStack oldArmorPiece,
			ItemStack newArmorPiece) {
		this.player = player;
		this.equipMethod = equipMethod;
		this.type = type;
		this.oldArmorPiece = oldArmorPiece;
		this.newArmorPiece = newArmorPiece;
	}

	public Player getPlayer() {
		return player;
	}

	public ArmorType getType() {
		return type;
	}

	public ItemStack getOldArmorPiece() {
		return oldArmorPiece;
	}

	public ItemStack getNewArmorPiece() {
		return newArmorPiece;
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

	public enum EquipMethod {
		CLICK, SHIFT_CLICK, RIGHT_CLICK
	}
}
