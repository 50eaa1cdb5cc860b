/*
 * Implements a configurable chat command that shows details of a named enchantment. The command
 * listener cancels a matching command and sends formatted message lines from the user-commands
 * config. It can also open a hopper or chest inventory whose items are built from a config
 * section. formatMessage fills enchantment properties into placeholders and serves the chat lines,
 * inventory title, item names and lore alike. Items placed in that inventory get an NBT tag, and
 * onInventoryClick cancels clicks on any item carrying it. The command, enabled flag and inventory
 * type are read once in the constructor and stay fixed afterwards.
 */
package eltalor.ae.usercommands;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EnchantmentInfo implements Listener{
  
  /**
   * Stays false unless the constructor reads true; while false, onPlayerCommand returns before
   * touching the event.
   */
  private boolean enabled = false;
  private boolean useChestGui = false;
  /**
   * HOPPER unless the constructor's config check picks CHEST.
   */
  private InventoryType inventoryType = InventoryType.HOPPER;
  private String command = "";
  private static final String[] STRINGS;
  
  static {
    // decodes the string table from two length-prefixed blobs, each with its own key
    String[] strings = new String[33];
    java.util.Arrays.fill(strings, "");
    int count = 0;
    String data = "";
    int dataLength = "".length();
    int chunkLength = 11;
    int position = -1;
    while(dataLength > 0) {
      position++;
      String chunk = data.substring(position, position + chunkLength);
      strings[count++] = decode(58, unmask(chunk));
      if((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      break;
    }
    data = "";
    dataLength = "".length();
    chunkLength = 5;
    position = -1;
    while(dataLength > 0) {
      position++;
      String chunk = data.substring(position, position + chunkLength);
      strings[count++] = decode(120, unmask(chunk));
      if((position += chunkLength) < dataLength) {
        chunkLength = data.charAt(position);
        continue;
      }
      break;
    }
    STRINGS = strings;
  }
  
  public EnchantmentInfo(Core plugin) {
    boolean disabled = UserCommandsFile.isDisabled();
    new UserCommandsFile();
    enabled = UserCommandsFile.getConfig().getBoolean(STRINGS[17]);
    if(!disabled) {
      // Returning here also skips the inventory-type lookup, so command stays empty and
      // inventoryType stays HOPPER.
      if(!enabled) return;
      new UserCommandsFile();
      command = UserCommandsFile.getConfig().getString(STRINGS[27]).toLowerCase();
      new UserCommandsFile();
      useChestGui = UserCommandsFile.getConfig().getBoolean(STRINGS[30]);
      new UserCommandsFile();
    }
    // Case-insensitive match of the configured GUI type against a table entry; any other value
    // falls back to HOPPER.
    inventoryType = UserCommandsFile.getConfig().getString(STRINGS[19]).equalsIgnoreCase(STRINGS[24]) ? InventoryType.CHEST : InventoryType.HOPPER;
  }
  
  /**
   * Colour codes are translated before the placeholders are replaced. One display-name placeholder
   * therefore receives the name as stored, and the other receives a copy with its own '&' codes
   * translated.
   */
  public static String formatMessage(String msg, AdvancedEnchantment enchant) {
    boolean disabled = UserCommandsFile.isDisabled();
    String desc = ChatColor.translateAlternateColorCodes('&', msg).replace(STRINGS[13], enchant.getDisplayName()).replace(STRINGS[16], ChatColor.translateAlternateColorCodes('&', enchant.getDisplayName())).replace(STRINGS[5], enchant.getGroup()).replace(STRINGS[26], Integer.toString(enchant.getMaxLevel())).replace(STRINGS[25], enchant.getApplicableItemsText());
    String group;
    if(disabled) {
      // The group text is looked up in the enchantments config by a key built from the
      // enchantment's types.
      group = Core.getEnchantmentsConfig().getString(STRINGS[20] + enchant.getTypes());
    } else if(Core.getEnchantmentsConfig().contains(STRINGS[20] + enchant.getTypes())) {
      group = Core.getEnchantmentsConfig().getString(STRINGS[20] + enchant.getTypes() + STRINGS[10]);
    } else {
      // Used when the enchantments config has no entry for these types.
      group = STRINGS[9];
    }
    desc = desc.replace(STRINGS[6], group);
    if(Core.getHook() == null) UserCommandsFile.setEnabled(disabled);
    return desc;
  }
  
  public String getCommand() { return this.command; }
  
  @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
  public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
    boolean active = UserCommandsFile.isEnabled();
    if(!enabled) return;
    // Splits on single spaces, so a double space yields an empty argument, e.g. "/x  sharp" gives
    // args[1] equal to "".
    String[] args = event.getMessage().toLowerCase().split(" ");
    // For this event the raw message keeps its leading slash, so the configured command is
    // compared with the slash included.
    if(!args[0].equalsIgnoreCase(command)) return;
    Player player = event.getPlayer();
    // Cancelled before the remaining checks, so any matching command, even an empty or invalid
    // one, never reaches other handlers.
    event.setCancelled(true);
    if(!active) return;
    if(args.length == 1) {
      player.sendMessage(ChatColor.translateAlternateColorCodes('&', STRINGS[18] + command + STRINGS[29]));
      return;
    }
    new UserCommandsFile();
    FileConfiguration config = UserCommandsFile.getConfig();
    String enchantName = args[1];
    // Unknown names get the message lines from the main plugin config, with the raw argument put
    // in place of the name placeholder.
    if(!LocalAPI.isValidName(enchantName)) { 
      for(String line : Core.getInstance().getConfig().getStringList(STRINGS[22])) {
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', line.replace(STRINGS[13], args[1])));
      }
      return;
    }
    AdvancedEnchantment enchant = LocalAPI.getEnchantmentByName(args[1]);
    for(String line : config.getStringList(STRINGS[11])) {
      player.sendMessage(formatMessage(line, enchant));
    }
    String title = formatMessage(config.getString(STRINGS[3]), enchant);
    if(!useChestGui) return;
    // Hopper inventories have a fixed size; for a chest the size comes from config, and Bukkit
    // accepts only multiples of nine.
    Inventory gui = inventoryType == InventoryType.HOPPER ? Bukkit.createInventory(null, inventoryType, title) : Bukkit.createInventory(null, config.getInt(STRINGS[21]), title);
    // Each key in this section is an inventory slot; it is parsed as an integer when the item is
    // placed, so a non-numeric key throws NumberFormatException.
    for(String path : config.getConfigurationSection(STRINGS[7]).getKeys(false)) {
      ItemStack item = new ItemStack(Material.matchMaterial(config.getString(STRINGS[28] + path + STRINGS[4])));
      // The cast to byte wraps values outside -128..127, e.g. 200 becomes -56.
      item.setDurability((byte)config.getInt(STRINGS[28] + path + STRINGS[15]));
      ItemMeta meta = item.getItemMeta();
      // The glow is a hidden enchantment added only when the config flag is set and the server
      // version string lacks a table entry.
      if(!Bukkit.getVersion().contains(STRINGS[2]) && config.getBoolean(STRINGS[28] + path + STRINGS[0])) {
        meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
      }
      meta.setDisplayName(formatMessage(config.getString(STRINGS[28] + path + STRINGS[31]), enchant));
      List<String> lore = new ArrayList<>();
      lines:
      for(String loreLine : config.getStringList(STRINGS[28] + path + STRINGS[23])) {
        String strippedLore = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', loreLine));
        // A lore line containing this marker expands into one lore line per applicable item, each
        // prefixed with the last colour codes of the original line.
        if(strippedLore.contains(STRINGS[14])) {
          for(String infoLine : enchant.getApplicableItemsLines()) {
            lore.add(ChatColor.getLastColors(ChatColor.translateAlternateColorCodes('&', loreLine)) + infoLine);
          }
          continue;
        }
        String formatted = formatMessage(loreLine, enchant);
        // The marker check runs on the raw config line, not on the formatted text.
        if(!loreLine.contains(STRINGS[8])) {
          lore.add(formatted);
          continue;
        }
        String loreRes = formatted.replace(STRINGS[8], enchant.getPrimaryText().replaceAll("\n", " "));
        String[] words = loreRes.split(" ");
        // Text of 32 characters or fewer is kept on one line; longer text is wrapped word by word.
        if(loreRes.length() > 32) {
          int maxLength = 42;
          int wordCount = 0;
          String line = "";
          String lastColors = STRINGS[12];
          // Each word is appended with the colour codes carried over from the previous text. Once
          // the line passes 42 characters, counting colour codes, it is flushed, e.g. a word that
          // takes the line from 38 to 47 ends that line.
          for(String word : words) {
            wordCount++;
            line += lastColors + word + " ";
            lastColors = ChatColor.getLastColors(line);
            if(line.length() > maxLength) {
              lore.add(line);
              line = "";
            } else if(wordCount == words.length) {
              lore.add(line);
              continue lines;
            }
          }
          int remaining = line.length() - line.replace("", "").length();
          if(remaining > 0) lore.add(line);
        } else {
          lore.add(loreRes);
        }
      }
      meta.setLore(lore);
      item.setItemMeta(meta);
      // setString returns the tagged item, so it must be reassigned; onInventoryClick looks for
      // this same key.
      item = NBTapi.setString(STRINGS[1], STRINGS[32], item);
      gui.setItem(Integer.parseInt(path), item);
    }
    player.openInventory(gui);
  }
  
  @EventHandler
  public void onInventoryClick(InventoryClickEvent e) {
    boolean disabled = UserCommandsFile.isDisabled();
    // getCurrentItem is null on clicks outside the inventory, and this guard returns before the
    // NBT lookup in that case.
    if(!disabled && (e.getClickedInventory() == null || e.getCurrentItem() == null)) return;
    if(e.getWhoClicked() == null) return;
    if(NBTapi.hasKey(STRINGS[1], e.getCurrentItem())) e.setCancelled(true);
  }
  
  private static char[] unmask(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2) {
      // Only single-character chunks are changed here.
      chars[0] ^= 2;
    }
    return chars;
  }
  
  /**
   * XORs each character with the key combined with a mask that cycles over seven positions; the
   * result is interned.
   */
  private static String decode(int key, char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int mask;
      switch(i % 7) {
        case 0:
          mask = 26;
          break;
        case 1:
          mask = 85;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 103;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 106;
          break;
        default:
          mask = 2;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
