/*
 * Builds the white scroll item from the main configuration. The static block fills a five-entry
 * table once, at class load. createWhiteScroll then reads the material, data value, lore and glow
 * flag under keys taken from that table. Each table entry comes from xorDecode, which XORs every
 * character with the source key combined with a mask that cycles every seven positions.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class WhiteScroll
{
  /**
   * createWhiteScroll reads indexes 0 to 4, so this array must keep five entries.
   */
  private static final String[] strings;

  // decodes the class's string table from two encoded sources
  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int decodeIndex = 0;
    String source = "";
    int sourceLength = "".length();
    int partLength = 22;
    int base = -1;
    int key = 71;
    boolean secondSource = false;
    // The character after each part gives the length of the next part. When the first source runs
    // out, the loop restarts on the second source with key 14 and stops at that source's end.
    while (sourceLength > 0) {
      base++;
      String encoded = source.substring(base, base + partLength);
      decoded[decodeIndex++] = xorDecode(key, toCharArray(encoded));
      if ((base += partLength) < sourceLength) {
        partLength = source.charAt(base);
        continue;
      }
      if (secondSource) {
        break;
      }
      source = "";
      sourceLength = "".length();
      partLength = 22;
      base = -1;
      key = 14;
      secondSource = true;
    }
    strings = decoded;
  }

  public static ItemStack createWhiteScroll() {
    String materialPath = strings[0];
    // matchMaterial returns null for an unrecognised name, and that null is passed on to the
    // ItemStack constructor.
    Material m = Material.matchMaterial(Core.getMainConfig().getString(materialPath));
    byte data = (byte)Core.getMainConfig().getInt(strings[2]);
    ItemStack item = new ItemStack(m, 1, data);
    ItemMeta meta = item.getItemMeta();

    meta.setDisplayName(Core.getWhiteScrollName());
    List<String> lore = new ArrayList<>();

    for (String line : Core.getMainConfig().getStringList(strings[3])) {
      lore.add(ChatColor.translateAlternateColorCodes('&', line));
    }

    // Glow is added only when the server version lacks the marker in strings[4] and the configured
    // flag is true. HIDE_ENCHANTS keeps the enchantment line off the tooltip.
    if (!Bukkit.getVersion().contains(strings[4]) && Core.getMainConfig().getBoolean(strings[1]))
    {
      meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
      meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ENCHANTS });
    }

    meta.setLore(lore);
    item.setItemMeta(meta);
    return item;
  }

  private static char[] toCharArray(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x7C);
    return chars;
  }

  private static String xorDecode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 46;
          break;
        case 1:
          mask = 91;
          break;
        case 2:
          mask = 30;
          break;
        case 3:
          mask = 95;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 88;
          break;
        default:
          mask = 124;
          break;
      }
      // At index 8, 8 % 7 is 1, so with key 71 the character is XORed with 71 ^ 91 = 28.
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }
}
