/*
 * Collects the enchantable items a player holds and wears, checking the held item first and then
 * each armor slot, and keeping an item only if it is non-null and passes LocalAPI.isEnchantable.
 * getEnchantableItems returns the bare stacks. getStackItems wraps each stack in a StackItem
 * tagged with the RollItemType of the slot it came from.
 */
package eltalor.ae.enchanttypes.utils;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class GetAllRollItems {
   private static final String rollKey;

   public static List<ItemStack> getEnchantableItems(Player player) {
      List<ItemStack> items = new ArrayList<ItemStack>();
      ItemStack hand = new ItemInHand(player).getItemInHand();

      if (hand != null && LocalAPI.isEnchantable(hand)) {
         items.add(hand);
      }

      ItemStack[] armor = player.getInventory().getArmorContents();

      for (int index = 0, length = armor.length; index < length; ++index) {
         ItemStack item = armor[index];
         if (item != null && LocalAPI.isEnchantable(item)) {
            items.add(item);
         }
      }

      // Apart from the returned list, when Core reports no flags, rollKey is passed to
      // RollItemType.setFlag before returning.
      if (Core.getFlags() == null) {
         RollItemType.setFlag(rollKey);
      }
      return items;
   }

   public static List<StackItem> getStackItems(Player player) {
      List<StackItem> items = new ArrayList<StackItem>();
      ItemStack hand = new ItemInHand(player).getItemInHand();

      if (hand != null && LocalAPI.isEnchantable(hand)) {
         items.add(new StackItem(hand, RollItemType.HAND));
      }

      // armor slots are ordered boots, leggings, chestplate, helmet
      int slot = 0;
      for (ItemStack item : player.getInventory().getArmorContents()) {
         if (item != null && LocalAPI.isEnchantable(item)) {
            // slot is the position in the armor array, not a count of kept items. For example, the
            // third entry has slot 2 and maps to CHESTPLATE. OTHER is reached only if the array
            // has more than four entries.
            items.add(new StackItem(item, slot == 3 ? RollItemType.HELMET : (slot == 2 ? RollItemType.CHESTPLATE : (slot == 1 ? RollItemType.LEGGINGS : (slot == 0 ? RollItemType.BOOTS : RollItemType.OTHER)))));
         }
         // Incremented even when the slot was skipped, so an empty leggings slot does not shift
         // the chestplate onto LEGGINGS.
         ++slot;
      }

      return items;
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2 && chars.length > 0)
         chars[0] = (char) (chars[0] ^ 0x1D);

      return chars;
   }

   private static String decodeString(int seed, char[] chars) {

      // Each character is XORed in place with the seed combined with one of seven constants,
      // chosen by i % 7.
      for (int i = 0, len = chars.length; len > i; ++i)
         chars[i] = (char) (chars[i] ^ (i % 7 == 0 ? (seed ^ 0x2F) : i % 7 == 1 ? (seed ^ 0x62)
                 : i % 7 == 2 ? (seed ^ 0x32) : i % 7 == 3 ? (seed ^ 0x18) : i % 7 == 4 ? (seed ^ 0x12)
                 : i % 7 == 5 ? (seed ^ 0x49) : (seed ^ 0x1D)));


      return new String(chars).intern();
   }



   static {
      rollKey = decodeString(
              123,
              xorChars(""));
   }
}
