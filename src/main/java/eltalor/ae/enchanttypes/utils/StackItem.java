/*
 * Pairs an item stack with the RollItemType of the slot it was found in.
 */
package eltalor.ae.enchanttypes.utils;

import org.bukkit.inventory.ItemStack;

public class StackItem {
   public RollItemType type;
   public ItemStack item;

   public StackItem(ItemStack item, RollItemType type) {
      this.item = item;
      this.type = type;
   }
}
