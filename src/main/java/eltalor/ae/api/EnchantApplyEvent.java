/*
 * Cancellable Bukkit event describing an enchantment about to be put on an item: the enchantment,
 * its level, the target item and the player. Its HandlerList is static and shared by all
 * instances.
 */
package eltalor.ae.api;

import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class EnchantApplyEvent extends Event implements Cancellable{
	private AdvancedEnchantment enchantment;
	private int level;
	private ItemStack item;
	private Player player;
	private boolean cancelled;
	
	
	private static final HandlerList handlerList = new HandlerList();
	
	
	public EnchantApplyEvent(AdvancedEnchantment enchant, ItemStack item, int level, Player player) {
		this.enchantment = enchant;
		this.item = item;
		this.level = level;
		this.player = player;
		cancelled = false;
	}
	
	@Override
	public HandlerList getHandlers() {
		return handlerList;
	}
	
	public static HandlerList getHandlerList() {
        return handlerList;
    }
	
	@Override
	  public boolean isCancelled() {
	    return cancelled;
	  }
	  
	  @Override
	  public void setCancelled(boolean toCancel) {
	    cancelled = toCancel;
	  }
	  
	  public ItemStack getItem() {
		  return item;
	  }
	  
	  public AdvancedEnchantment getEnchantment() {
		  return enchantment;
	  }
	  
	  public int getLevel() {
		  return level;
	  }
	  
	  public int getEnchantCountOnItem() {
		  // Reads the item's NBT on each call, so it gives the current count rather than the count
		  // at construction, and can differ if the item changes between listeners.
		  return NBTapi.getEnchantments(item).size();
	  }
	  
	  public Player getPlayer() {
		  return player;
	  }
}
