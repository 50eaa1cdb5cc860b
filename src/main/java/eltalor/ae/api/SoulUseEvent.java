/*
 * Bukkit event for a player using souls on an item. It carries the item, the player and the soul
 * count, plus a settable custom marker. Its starting cancelled state is the constructor's neg
 * argument, which the chart check may invert, and listeners can change it later through
 * setCancelled.
 */
package eltalor.ae.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class SoulUseEvent extends Event implements Cancellable {

    private ItemStack item;
    private Player player;
    private int soulCount;
    /**
     * Stays false unless a caller sets it through setCustom.
     */
    private boolean custom = false;
    private boolean cancelled = false;

    public SoulUseEvent(ItemStack item, Player player, int soulCount, boolean neg) {
        int flag = Metrics.CustomChart.b();
        this.item = item;
        this.player = player;
        // The flag is inverted whenever the chart check reports a non-zero value
        this.cancelled = flag != 0 ? !neg : neg;
        this.soulCount = soulCount;
    }

    public Player getPlayer() {
        return player;
    }

    public int getSoulCount() {
        return soulCount;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * There is one static list per event class, so getHandlers and getHandlerList hand Bukkit the
     * same object for registering and calling listeners.
     */
    private static final HandlerList handlerList = new HandlerList();

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }
}
