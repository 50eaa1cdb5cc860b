package eltalor.ae.enchantments.books;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookMaker
{
  private final String name;
  private final int level;
  private final int cost;
  private final int maxLevel;
  private static String[] decodedStrings;
  private static final String[] lookupKeys;
  
  static
  {
    String[] strings = new String[18];
    String[] decodedBuffer = new String[4];
    int count = 0;

    // Decodes the lookup keys chunk by chunk, in two passes
    String encoded = "";
    int encodedLength = encoded.length();
    char shift = '\t';
    setDecodedStrings(decodedBuffer);

    int pos = -1;
    outer:
    while (true) {
      int key = 66;
      pos++;
      if (encodedLength == 0) { java.util.Arrays.fill(strings, ""); lookupKeys = strings; break outer; }
      String chunk = encoded.substring(pos, pos + shift);
      int pass = -1;
      while (true) {
        String decodedChunk = decode(key, toChars(chunk));
        switch (pass)
        {
        case 0: 
          strings[(count++)] = decodedChunk;
          if ((pos += shift) < encodedLength) {
            shift = encoded.charAt(pos);
            break;
          }
          lookupKeys = strings;
          break outer;
        default: 
          strings[(count++)] = decodedChunk;
          if ((pos += shift) < encodedLength) {
            shift = encoded.charAt(pos);
            continue outer;
          }
          encoded = "";
          encodedLength = encoded.length();
          shift = '\u0007';
          pos = -1;
          break;
        }
        key = 2;
        pos++;
        chunk = encoded.substring(pos, pos + shift);
        pass = 0;
      }
    }
  }
  
  public BookMaker(ItemStack is)
  {
    String bookData = NBTapi.getString(lookupKeys[12], is);
    String[] parts = bookData.split("");
    
    this.name = parts[1];
    
    try
    {
      this.level = AManager.parseNumber(parts[2]);
      this.maxLevel = AManager.parseNumber(parts[3]);
      this.cost = AManager.parseNumber(parts[4]);
      if (Core.getState() == null) {
        setDecodedStrings(new String[5]);
      }
    } catch (RuntimeException localRuntimeException) {
      throw unwrap(localRuntimeException);
    }
  }
  
  @SuppressWarnings("deprecation")
  public static ItemStack createBook(APloppableEnchantment enchant)
  {
    FileConfiguration config = Core.getInstance().getConfig();
    ConfigurationSection section = config.getConfigurationSection(lookupKeys[2]);
    
    ItemStack book = new ItemStack(Material.matchMaterial(section.getString(lookupKeys[9])));
    book.setDurability((byte)section.getInt(lookupKeys[16]));
    
    ItemMeta meta = book.getItemMeta();
    
    String replacedName = ChatColor.stripColor(enchant.getEnchantment().getName());
    
    // Hidden enchantment glow, unless the server version matches the configured key
    if (!Bukkit.getVersion().contains(lookupKeys[17]) && section.getBoolean(lookupKeys[6])) {
      meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
      meta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ENCHANTS });
    }
    
    String name = ChatColor.translateAlternateColorCodes('&', enchant.getEnchantment().getDisplayName());
    meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', section.getString(lookupKeys[3])
        .replace(lookupKeys[15], String.valueOf(ChatColor.getLastColors(name)))
        .replace(lookupKeys[14], name)
        .replace(lookupKeys[4], replacedName)
        .replace(lookupKeys[10], enchant.getEnchantment().getRawDisplayName())
        .replace(lookupKeys[8], String.valueOf(DecimalToRoman.toRoman(enchant.getLevel().intValue())))));

    List<String> lore = new ArrayList<String>();
    for (String entry : section.getStringList(lookupKeys[7])) {
      String line = ChatColor.translateAlternateColorCodes('&', entry);
      line = line.replace(lookupKeys[4], ChatColor.stripColor(enchant.getEnchantment().getDisplayName()))
          .replace(lookupKeys[14], name)
          .replace(lookupKeys[8], String.valueOf(DecimalToRoman.toRoman(enchant.getLevel().intValue())))
          .replace(lookupKeys[5], String.valueOf(enchant.getChance()))
          .replace(lookupKeys[15], String.valueOf(ChatColor.getLastColors(name)))
          .replace(lookupKeys[0], String.valueOf(enchant.getChanceRoll()))
          .replace(lookupKeys[11], String.valueOf(enchant.getEnchantment().getApplicableItemsText()));
      
      // A multi-line description is spread over several lore lines
      if (line.contains(lookupKeys[13]) && enchant.getEnchantment().getPrimaryText().contains("\n")) {
        for (String part : enchant.getEnchantment().getPrimaryText().split("\n")) {
          lore.add(line.replace(lookupKeys[13], part));
        }
      } else {
        lore.add(line.replace(lookupKeys[13], enchant.getEnchantment().getPrimaryText()));
      }
    }
    
    meta.setLore(lore);
    book.setItemMeta(meta);
    book = NBTapi.setString(lookupKeys[12], lookupKeys[1] + enchant.getEnchantment().getName() + "" + enchant.getLevel() + "" + enchant.getChanceRoll() + "" + enchant.getChance() + "", book);
    return book;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public int getLevel() {
    return this.level;
  }
  
  public int getMaxLevel() {
    return this.maxLevel;
  }
  
  public int getCost() {
    return this.cost;
  }
  
  public static void setDecodedStrings(String[] decodedStrings)
  {
    BookMaker.decodedStrings = decodedStrings;
  }
  
  public static String[] getDecodedStrings() {
    return decodedStrings;
  }
  
  private static RuntimeException unwrap(RuntimeException x)
  {
    return x;
  }
  
  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x40;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7)
      {
      case 0: 
        mask = 117;
        break;
      case 1: 
        mask = 21;
        break;
      case 2: 
        mask = 101;
        break;
      case 3: 
        mask = 86;
        break;
      case 4: 
        mask = 61;
        break;
      case 5: 
        mask = 99;
        break;
      default: 
        mask = 64;
      }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
