/*
 * Builds slot-increasing items from the main config and applies one when a player clicks an item
 * while holding it on the cursor. createItem reads a slot count under a key built from the
 * template key. It builds the stack's material, data value, name and lore with that count
 * substituted and color codes translated, then stores the template key and count as NBT strings.
 * onInventoryClick reads the count back from the cursor item, checks the clicked item, fires a
 * cancellable SlotIncreasEvent and swaps in the upgraded item. All config paths, placeholders and
 * NBT keys come from STRINGS, filled once by the static initializer.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.api.SlotIncreasEvent;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SlotIncreaser {

  /**
   * Shared by every createItem call; the constructor reloads it from config, so an instance should
   * be constructed before items are built.
   */
  private static String nameTemplate;
  private static final String[] STRINGS;

  public SlotIncreaser() {
    nameTemplate = ConfigValues.getOrSetString(STRINGS[6], STRINGS[2]);
  }

  public static ItemStack createItem(String templateKey) {
    FileConfiguration config = Core.getMainConfig();
    // Slot amount this item adds
    int slots = config.getInt(STRINGS[13] + templateKey + STRINGS[10]);

    // The configured data value is narrowed to a byte, so values outside -128..127 wrap, for
    // example 300 becomes 44.
    ItemStack item = new ItemStack(
      Material.matchMaterial(ConfigValues.getOrSetString(STRINGS[14], STRINGS[8])),
      1,
      (byte) ConfigValues.getOrSetInt(STRINGS[0], 0)
    );

    ItemMeta meta = item.getItemMeta();

    final String session = TransmogScroll.getSessionText();

    // Set display name (level placeholder, template and color codes)
    String name = nameTemplate.replace(STRINGS[5], Integer.toString(slots));
    // The count is substituted before group resolution, so the resolver already sees the number;
    // with slots = 3 the placeholder becomes "3".
    name = Core.getGroups().resolveMessage(name, templateKey);
    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));

    // Hide attributes & potion effects
    meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
    meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);

    // Build lore lines (level placeholder, template and color codes)
    List<String> lore = new ArrayList<>();
    // If the lore list is not configured, the single default line from STRINGS[4] is used.
    for (String line :
      ConfigValues.getOrSetStringList(STRINGS[15], Collections.singletonList(STRINGS[4]))) {
      String ln = line.replace(STRINGS[5], Integer.toString(slots));
      ln = Core.getGroups().resolveMessage(ln, templateKey);
      lore.add(ChatColor.translateAlternateColorCodes('&', ln));
    }
    meta.setLore(lore);

    item.setItemMeta(meta);

    // Store template key and slot amount as NBT tags
    item = NBTapi.setString(STRINGS[7], templateKey, item);
    item = NBTapi.setString(STRINGS[16], Integer.toString(slots), item);

    if (session != null) {
      if (Core.getState() == null) TransmogScroll.setSessionText(STRINGS[11]);
    }

    return item;
  }

  /**
   * With session text set, both items must be non-air and the cursor must carry a display name and
   * the slot-count tag before any slots are added.
   */
  public static void onInventoryClick(InventoryClickEvent event) {
    final String session = TransmogScroll.getSessionText();
    ItemStack currentItem;
    if (session != null) {
      currentItem = event.getCurrentItem();
      if (currentItem == null) return;
      if (event.getCursor() == null) return;
    } else {
      currentItem = event.getCurrentItem();
      if (currentItem == null) return;
    }
    Player player = (Player) event.getWhoClicked();
    // The cursor is copied so the amount change below does not touch the event's own cursor stack.
    ItemStack cursor = event.getCursor().clone();
    ItemStack currentItemTarget;
    if (session != null) {
      if (cursor.getType() == Material.AIR) return;
      if (currentItem.getType() == Material.AIR) return;
      currentItemTarget = cursor;
    } else {
      if (cursor.getType() == Material.AIR) return;
      currentItemTarget = cursor;
    }

    if (session != null) {
      if (!currentItemTarget.hasItemMeta()) return;
      if (!cursor.getItemMeta().hasDisplayName()) return;
    }

    if (session != null) {
      if (!NBTapi.hasKey(STRINGS[16], cursor)) return;
    }

    int amountToAdd;
    if (session != null) {
      // Integer.parseInt throws NumberFormatException if the tag does not hold a decimal integer.
      amountToAdd = Integer.parseInt(NBTapi.getString(STRINGS[16], cursor));
    } else {
      amountToAdd = currentItemTarget.hasItemMeta() ? 1 : 0;
    }

    if (session != null) {
      if (NBTapi.canAddSlots(currentItem, amountToAdd)) {
        if (!Core.isEnchantable(currentItem.getType())) return;
        // The event carries the resulting free-slot total, for example 2 free slots plus 3 gives
        // 5.
        SlotIncreasEvent increase = new SlotIncreasEvent(currentItem, player, NBTapi.getFreeSlots(currentItem) + amountToAdd);
        Bukkit.getPluginManager().callEvent(increase);
        // A listener cancelling the increase also cancels the click, so neither item changes.
        if (increase.isCancelled()) { event.setCancelled(true); return; }
        currentItem = NBTapi.addSlots(currentItem, amountToAdd);
      } else {
        event.setCancelled(true);
        for (String line :
          ConfigValues.getOrSetStringList(STRINGS[12], Collections.singletonList(STRINGS[3]))) {
          player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
        }
        return;
      }
    } else {
      // Without session text, the player only receives the failure message lines, and the click is
      // not cancelled.
      for (String line :
        ConfigValues.getOrSetStringList(STRINGS[12], Collections.singletonList(STRINGS[3]))) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
      }
      return;
    }

    // A null result from addSlots is treated as a failure.
    if (currentItem == null) {
      event.setCancelled(true);
      for (String line :
        ConfigValues.getOrSetStringList(STRINGS[12], Collections.singletonList(STRINGS[3]))) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', line));
      }
      return;
    }

    // The cursor is cleared and the click cancelled before the upgraded item is placed, so
    // Bukkit's default handling cannot move the items itself.
    player.setItemOnCursor(null);
    event.setCancelled(true);
    event.setCurrentItem(currentItem);

    // Give back the rest of the stack
    if (cursor.getAmount() > 1) {
      // With 4 on the cursor, one is used and a copy holding 3 goes back to the player.
      cursor.setAmount(cursor.getAmount() - 1);
      AManager.giveItem(player, cursor);
    }

    // Unlike the failure lines, these success lines are sent without color-code translation.
    ConfigValues.getOrSetStringList(STRINGS[1], Collections.singletonList(STRINGS[9]))
      .forEach(l -> player.sendMessage(l.replace(STRINGS[5], Integer.toString(amountToAdd))));
  }

  // Decodes the string table
  static {
    // Every entry is pre-filled so unfilled slots are never null; each chunk is cut using the
    // length stored in the char before it, then run through toChars and decode with key 97 in the
    // first pass and 74 in the second.
    String[] decoded = new String[17];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String data = "";
    int length = "".length();
    char partLength = '\u0017';
    int position = -1;
    outer:
    while (true) {
      int key = 97;
      position++;
      String part = position < length ? data.substring(position, position + partLength) : "";
      int stage = -1;
      while (true) {
        String value = decode(key, toChars(part));
        switch (stage) {
          case 0:
            decoded[index++] = value;
            if ((position += partLength) < length) {
              partLength = data.charAt(position);
              break;
            }
            STRINGS = decoded;
            nameTemplate = "";
            break outer;
          default:
            decoded[index++] = value;
            if ((position += partLength) < length) {
              partLength = data.charAt(position);
              continue outer;
            }
            data = "";
            length = "".length();
            partLength = '\u0019';
            position = -1;
            break;
        }
        key = 74;
        position++;
        part = position < length ? data.substring(position, position + partLength) : "";
        stage = 0;
      }
    }
  }

  /**
   * Only one-character input gets an extra XOR with 0x71; empty and longer input is returned
   * unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2 && chars.length > 0) {
      chars[0] ^= 0x71;
    }
    return chars;
  }

  /**
   * Each char is XORed with key ^ mask, where the mask depends on index % 7; index 8 uses the case
   * 1 mask of 91. The result is interned, so equal decoded strings share one instance.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 40;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 23;
          break;
        case 4:
          mask = 113;
          break;
        case 5:
          mask = 16;
          break;
        default:
          mask = 113;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
