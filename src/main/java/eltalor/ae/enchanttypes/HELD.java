/*
 * Tracks the item a player holds and runs HELD-type enchantment effects when an item leaves or
 * enters the held slot. The handlers for clicks, drops, pickups and slot switches turn each hand
 * change into a processSwap call. That call runs the old item's effects with removed true, then
 * the new item's effects with removed false. The class also owns the static cores array read by
 * the damage listeners. It starts null, and onItemDrop sets it to four empty entries when
 * Core.getInstance() returns null; a non-null value changes which checks run here and in those
 * listeners.
 */
package eltalor.ae.enchanttypes;

import java.util.Iterator;

import eltalor.ae.Core;
import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.enchantments.utils.AEnchantmentType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HELD implements Listener {
  private static final AEnchantmentType TYPE = AEnchantmentType.HELD;
  
  /**
   * Shared state, null until setCores is called with an array.
   */
  private static Core[] cores;
  
  /**
   * Has no EventHandler annotation, so registering this listener does not route click events here;
   * it runs only when called directly.
   */
  public static void onInventoryClick(InventoryClickEvent event) {
    // while cores is set, only the first action check runs and the cursor is handled directly
    Core[] cores = getCores();
    if (cores == null && !(event.getClickedInventory() instanceof PlayerInventory))
      return; 
    Player player = (Player)event.getWhoClicked();
    int slot = event.getSlot();
    int heldItemSlot = player.getInventory().getHeldItemSlot();
    ItemStack currentItem = event.getCurrentItem();
    ItemStack cursor = event.getCursor();
    // The same flag is later reset for HOTBAR_MOVE_AND_READD, so the check after the cores block
    // tests whichever action it was last set for.
    boolean matches = event.getAction().equals(InventoryAction.MOVE_TO_OTHER_INVENTORY);
    if (cores == null) {
      if (matches) {
        if (heldItemSlot == slot)
          processSwap(player, currentItem, null); 
        return;
      } 
      // A hotbar key swaps the clicked slot with that key's hotbar slot. For example, with held
      // slot 0 and key 0 pressed over slot 5, the else branch runs: the item from slot 0 leaves
      // the hand and the item from slot 5 enters it.
      if (event.getAction().equals(InventoryAction.HOTBAR_SWAP)) {
        if (heldItemSlot == slot) {
          processSwap(player, currentItem, player.getInventory().getItem(event.getHotbarButton()));
        } else if (heldItemSlot == event.getHotbarButton()) {
          processSwap(player, player.getInventory().getItem(event.getHotbarButton()), currentItem);
        } 
        return;
      } 
      matches = event.getAction().equals(InventoryAction.HOTBAR_MOVE_AND_READD);
    } 
    if (matches) {
      processSwap(player, currentItem, player.getInventory().getItem(event.getHotbarButton()));
      return;
    } 
    // When the clicked held slot is empty and the cursor holds an item, that item is being placed
    // into the hand, with nothing removed.
    if (cores != null || currentItem == null) {
      ItemStack checked = (cores != null) ? currentItem : cursor;
      if (checked != null && slot == heldItemSlot)
        processSwap(player, null, cursor); 
      return;
    } 
    if (slot != heldItemSlot)
      return; 
    // Both branches pass the cursor as the new item, null when the cursor is empty.
    if (cursor != null) {
      processSwap(player, currentItem, cursor);
    } else {
      processSwap(player, currentItem, null);
    } 
  }
  
  /**
   * Removal effects always run before the new item's effects; processItem acts only on stacks that
   * LocalAPI.hasEnchantments accepts.
   */
  public static void processSwap(Player player, ItemStack oldItem, ItemStack newItem) {
    processItem(oldItem, player, true);
    processItem(newItem, player, false);
  }
  
  private static void processItem(ItemStack stack, Player player, boolean removed) {
    Core[] cores = getCores();
    if (LocalAPI.hasEnchantments(stack)) {
      EnchantsReader enchantsReader = new EnchantsReader(stack, TYPE, player, null, null, player);
      Iterator iterator = enchantsReader.getEffects().iterator();
      boolean checkNext = (cores == null);
      while (!checkNext || iterator.hasNext()) {
        checkNext = true;
        Effect effect = (Effect)iterator.next();
        // No event is passed; the removed flag and the player tell ProcessEnchantment whether the
        // item is leaving or entering the hand.
        ProcessEnchantment processEnchantment = new ProcessEnchantment(stack, effect.effectLines, effect.level, null, TYPE, effect.enchantment, removed, player);
        processEnchantment.execute();
      } 
    } 
  }
  
  @EventHandler
  public void onItemDrop(PlayerDropItemEvent event) {
    Player player = event.getPlayer();
    ItemStack dropped = event.getItemDrop().getItemStack();
    // The dropped stack counts as leaving the hand, and whatever getItemInHand returns at this
    // point counts as entering it.
    ItemStack inHand = player.getItemInHand();
    processSwap(player, dropped, inHand);
    if (Core.getInstance() == null)
      setCores(new Core[4]); 
  }
  
  @EventHandler
  public void onItemPickup(PlayerPickupItemEvent event) {
    Player player = event.getPlayer();
    Core[] cores = getCores();
    // A picked-up item counts as entering the hand only when the first empty slot is the held
    // slot, where the item is expected to land.
    if (player.getInventory().firstEmpty() == player.getInventory().getHeldItemSlot())
      processSwap(player, null, event.getItem().getItemStack()); 
    if (cores != null)
      Core.setFlags(new int[1]); 
  }
  
  @EventHandler
  public void onItemHeld(PlayerItemHeldEvent event) {
    // The previous slot's item leaves the hand and the new slot's item enters it; any exception
    // from either call is swallowed, so a failing effect does not reach the event caller.
    try {
      processSwap(event.getPlayer(), event.getPlayer().getInventory().getItem(event.getPreviousSlot()), event.getPlayer().getInventory().getItem(event.getNewSlot()));
    } catch (Exception exception) {}
  }
  
  public static void setCores(Core[] cores) {
    HELD.cores = cores;
  }
  
  public static Core[] getCores() {
    return cores;
  }
  
  static {
    // Leaves cores null at class load, which keeps every handler on its normal checks.
    setCores((Core[])null);
  }
}
