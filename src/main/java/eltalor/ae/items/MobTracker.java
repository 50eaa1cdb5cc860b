/*
 * Turns a configured tracker item into a kill counter for other items and keeps that count
 * current. createItem builds the tracker from config and stores its display name in a shared
 * static field, which onInventoryClick compares against the cursor item, so the constructor or
 * createItem must run before any click can match. A tracked item carries an NBT entry with the
 * count and a lore line showing it; onEntityDeath reads the NBT value, rewrites the matching lore
 * line and stores the count plus one.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MobTracker implements Listener {
   private static String displayName;
   private static final String[] strings;

   static {
      // Decodes two length-prefixed string pools, the first with key 64, the second with key 58
      String[] decoded = new String[17];
      Arrays.fill(decoded, "");
      int index = 0;
      String pool = "";
      int poolLength = "".length();
      // Length of the first chunk; each later chunk's length is the char stored just after the
      // previous chunk.
      char chunkLength = '\u0012';
      int position = -1;
      int key = 64;
      boolean secondPool = false;

      while(poolLength > 0) {
         ++position;
         // position starts one before the chunk, so the increment skips the length char; after the
         // chunk is decoded, position lands on the next length char.
         decoded[index++] = decryptString(key, prepareChars(pool.substring(position, position + chunkLength)));
         position += chunkLength;
         if(position < poolLength) {
            chunkLength = pool.charAt(position);
            continue;
         }

         // When the first pool runs out, the state is reset for the second pool with key 58; when
         // the second runs out, the loop ends.
         if(secondPool) {
            break;
         }

         pool = "";
         poolLength = "".length();
         chunkLength = '\n';
         position = -1;
         key = 58;
         secondPool = true;
      }

      strings = decoded;
      displayName = "";
   }

   public MobTracker() {
      // Loads the display name into the static field that onInventoryClick compares against.
      displayName = ConfigValues.getOrSetString(strings[1], strings[2]);
   }

   public static ItemStack createItem() {
      displayName = ConfigValues.getOrSetString(strings[1], strings[2]);
      // Material comes from a configured name, the amount is 1, and the data value comes from
      // config, defaulting to 0.
      ItemStack item = new ItemStack(Material.matchMaterial(ConfigValues.getOrSetString(strings[0], strings[15])), 1, (byte)ConfigValues.getOrSetInt(strings[12], 0));
      ItemMeta meta = item.getItemMeta();
      meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
      meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
      meta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});
      ArrayList lore = new ArrayList();
      // Lore lines come from config with a two-line default, and each one has its '&' colour codes
      // translated.
      Iterator iterator = ConfigValues.getOrSetStringList(strings[9], Arrays.asList(new String[]{strings[13], strings[5]})).iterator();

      while(iterator.hasNext()) {
         String line = (String)iterator.next();
         lore.add(ChatColor.translateAlternateColorCodes('&', line));
      }

      meta.setLore(lore);
      item.setItemMeta(meta);
      return item;
   }

   @EventHandler
   public static void onInventoryClick(InventoryClickEvent event) {
      if(event.getCurrentItem() == null) {
         return;
      }

      if(event.getCursor() == null) {
         return;
      }

      Player player = (Player)event.getWhoClicked();
      // The handler edits clones, so an early return leaves the event's items untouched; changes
      // take effect only through setCurrentItem and setCursor.
      ItemStack cursor = event.getCursor().clone();
      ItemStack current = event.getCurrentItem().clone();
      if(cursor.getType() == Material.AIR) {
         return;
      }

      if(current.getType() == Material.AIR) {
         return;
      }

      if(!cursor.hasItemMeta()) {
         return;
      }

      if(!cursor.getItemMeta().hasDisplayName()) {
         return;
      }

      // The exact comparison includes colour codes, matching the translated name set in
      // createItem.
      if(!cursor.getItemMeta().getDisplayName().equals(displayName)) {
         return;
      }

      // Already tracked
      if(NBTapi.hasKey(strings[6], current)) {
         return;
      }

      String typeName = current.getType().toString();
      // Only targets whose material name contains one of the two configured substrings can be
      // tracked.
      if(!typeName.contains(strings[7]) && !typeName.contains(strings[8])) {
         return;
      }

      event.setCancelled(true);
      ConfigValues.getOrSetStringList(strings[10], Collections.singletonList(strings[11])).forEach((message) -> {
         player.sendMessage(message);
      });
      ItemMeta meta = current.getItemMeta();
      List lore;
      if(meta.hasLore()) {
         lore = meta.getLore();
      } else {
         lore = new ArrayList();
      }

      // The counter line goes first in the lore, with its placeholder set to "0" to match the
      // starting NBT value.
      lore.add(0, ConfigValues.getOrSetString(strings[16], strings[4]).replace(strings[3], "0"));
      meta.setLore(lore);
      current.setItemMeta(meta);
      event.setCurrentItem(NBTapi.setString(strings[6], "0", current));
      // With a stack of 3 trackers, one is used, the clone is set to 2 and given back, and the
      // cursor is then cleared.
      if(cursor.getAmount() > 1) {
         cursor.setAmount(cursor.getAmount() - 1);
         AManager.giveItem(player, cursor);
      }

      event.setCursor(null);
   }

   @EventHandler
   public void onEntityDeath(EntityDeathEvent event) {
      Player killer = event.getEntity().getKiller();
      if(killer == null) {
         return;
      }

      if(!(killer instanceof Player)) {
         return;
      }

      if(event.getEntity().getType().equals(EntityType.PLAYER)) {
         return;
      }

      Player player = killer;
      ItemStack item = (new ItemInHand(player)).getItemInHand();
      if(item == null) {
         return;
      }

      if(item.getType().equals(Material.AIR)) {
         return;
      }

      if(!item.hasItemMeta()) {
         return;
      }

      if(!item.getItemMeta().hasLore()) {
         return;
      }

      if(!NBTapi.hasKey(strings[6], item)) {
         return;
      }

      // A stored value that is not numeric makes parseInt throw, so no lore or NBT change happens.
      int kills = Integer.parseInt(NBTapi.getString(strings[6], item));
      String format = ConfigValues.getOrSetString(strings[16], strings[14]);
      ItemMeta meta = item.getItemMeta();
      // Lines are compared with colours stripped and case ignored, so with kills = 5 a line equal
      // to the format with 5 becomes the format with 6.
      ArrayList lore = new ArrayList();
      meta.getLore().forEach((line) -> {
         // Replace the counter line with the incremented count, keep every other line
         if(ChatColor.stripColor(format.replace(strings[3], String.valueOf(kills))).equalsIgnoreCase(ChatColor.stripColor(line))) {
            lore.add(format.replace(strings[3], String.valueOf(kills + 1)));
         } else {
            lore.add(line);
         }
      });
      meta.setLore(lore);
      item.setItemMeta(meta);
      // The item in hand is replaced with the one NBTapi returns, which holds the new count.
      player.setItemInHand(NBTapi.setString(strings[6], String.valueOf(kills + 1), item));
   }

   private static char[] prepareChars(String value) {
      char[] chars = value.toCharArray();
      if(chars.length < 2) {
         // Only one-char chunks get this extra XOR with 0x4c before decryption.
         chars[0] ^= 0x4c;
      }

      return chars;
   }

   private static String decryptString(int key, char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int mask;
         // The mask cycles through seven values by position, so index 7 reuses index 0's mask;
         // with key 64, index 0 is XORed with 64 ^ 36 = 100.
         switch(i % 7) {
         case 0:
            mask = 36;
            break;
         case 1:
            mask = 20;
            break;
         case 2:
            mask = 120;
            break;
         case 3:
            mask = 28;
            break;
         case 4:
            mask = 104;
            break;
         case 5:
            mask = 17;
            break;
         default:
            mask = 76;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ mask));
      }

      // Interning returns the pooled instance, so equal decoded strings share a single object.
      return new String(chars).intern();
   }
}
