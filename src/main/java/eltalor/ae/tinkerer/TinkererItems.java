/*
 * Builds the Bukkit item stacks for the tinkerer feature from configuration values. Every config
 * key and placeholder token comes from lookupStrings, which the static initializer fills once at
 * class load. Each builder reads a material and data value, colour-translates the display name and
 * each lore line with '&', and substitutes values such as the player name, a formula result or a
 * random or given number. Most builders then attach NBT string tags through NBTapi so the values
 * travel with the item.
 */
package eltalor.ae.tinkerer;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.commands.MainCommand;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TinkererItems {
	
	/**
	 * Shared static tag set to a lookup entry by the static initializer and by
	 * createOffsetValueItem, and readable through getCurrentTag.
	 */
	private static String currentTag;
	
    // Unpacks the lookup strings: two packed blocks of length-prefixed chunks, each decoded with its own key.
    static {
        // Holds 29 slots, and filling them first means any slot the blocks do not write stays a
        // non-null string.
        String[] strs = new String[29];
        java.util.Arrays.fill(strs, "");
        int mcount = 0;
        String packed = "";
        int packedLength = packed.length();
        // The first chunk's length is this starting value, and each later length is the character
        // stored just after the previous chunk.
        char chunkLength = '\t';
        int index = -1;
        setCurrentTag("");
        while (packedLength > 0) {
            index++;
            // index++ steps past the length character. With a length of 9, index goes from -1 to
            // 0, the chunk is characters 0 to 8, index becomes 9, and the character at 9 gives the
            // next length, so the next chunk starts at 10.
            strs[mcount++] = decode(118, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        packed = "";
        packedLength = packed.length();
        // The second block uses its own starting length and key, and mcount keeps counting, so its
        // strings fill the slots after the first block's.
        chunkLength = '\u0015';
        index = -1;
        while (packedLength > 0) {
            index++;
            strs[mcount++] = decode(19, toChars(packed.substring(index, index + chunkLength)));
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            break;
        }
        // Assigned only after both blocks finish, so each builder sees the full table.
        lookupStrings = strs;
    }
    
    private static final String[] lookupStrings;

	/**
	 * Reads from TFile's config, not the main config. The reward-type setting picks one of two
	 * path prefixes, and all later keys are appended to that prefix.
	 */
	public static ItemStack createPlayerItem(Player p, ItemStack tradedItem){
		TinkererItems.getCurrentTag();
		FileConfiguration config = new TFile().getConfig();
        String rewardType = config.getString(lookupStrings[2]);
        String rewardPath = ""; 
        // The type setting must be present, because Bukkit's getString gives null for a missing
        // key and calling equalsIgnoreCase on null throws. Any value other than the matching one
        // falls through to the second prefix.
        if (rewardType.equalsIgnoreCase(lookupStrings[12])) { rewardPath = lookupStrings[25]; }
        else rewardPath = lookupStrings[16];
		// The configured data value is cast to byte, which keeps only its low 8 bits, so 300
		// becomes 44.
		ItemStack item = new ItemStack(Material.matchMaterial(config.getString(rewardPath + lookupStrings[26])), 1, (byte) config.getInt(rewardPath + lookupStrings[11]));
        ItemMeta meta = item.getItemMeta();
        // The formula token is replaced first and the player-name token second, in the name and in
        // every lore line. TinkererFormula.calculate runs once for the name, once per lore line
        // and once for the NBT tag.
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', config.getString(rewardPath + lookupStrings[21]).replace(lookupStrings[7], "" + TinkererFormula.calculate(tradedItem)).replace(lookupStrings[1], p.getDisplayName())));
        List<String> lore = new ArrayList<String>();
        for (String itemlore : config.getStringList(rewardPath + lookupStrings[13])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', itemlore.replace(lookupStrings[7], "" + TinkererFormula.calculate(tradedItem)).replace(lookupStrings[1], p.getDisplayName())));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        // NBTapi.setString returns the stack, so it is reassigned to keep the stack that carries
        // the tag.
        item = NBTapi.setString(lookupStrings[19], "" + TinkererFormula.calculate(tradedItem), item);
		return item;
	}
	
	/**
	 * Builds a fixed item from the main config alone, with no placeholders or NBT tag, and hides
	 * attribute and potion-effect tooltips.
	 */
	public static ItemStack createDefaultItem() {
		FileConfiguration config = Core.getMainConfig();
		ItemStack item = new ItemStack(Material.matchMaterial(config.getString(lookupStrings[15])), 1, (byte) Core.getMainConfig().getInt(lookupStrings[27]));
        TinkererItems.getCurrentTag();
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(lookupStrings[24])));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = new ArrayList<String>();
        for (String itemlore : Core.getMainConfig().getStringList(lookupStrings[10])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', itemlore));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
		return item;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createNamedItem(String name) {
		FileConfiguration config = Core.getMainConfig();
		ItemStack item = new ItemStack(Material.matchMaterial(config.getString(lookupStrings[5])),1,(byte) Core.getMainConfig().getInt(lookupStrings[18]));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(Core.getMainConfig().getString(lookupStrings[28]), name)));
        TinkererItems.getCurrentTag();
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = new ArrayList<String>();
        for (String itemlore : Core.getMainConfig().getStringList(lookupStrings[20])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(itemlore, name)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.setString(lookupStrings[22], name, item);
        return item;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createLevelItem(String type) {
		TinkererItems.getCurrentTag();
		String[] range = Core.getGroups().getConfig().getString(lookupStrings[23] + type + lookupStrings[8]).split("");
		// Integer.parseInt throws NumberFormatException when the range text is not a whole number.
		int value = Integer.parseInt(range[0]);
		// Without a second part the first one is used as the upper bound too
		int maxValue = Integer.parseInt(range.length > 1 ? range[1] : range[0]);
		// Both bounds are passed to MainCommand.randomBetween, and its result replaces the lower
		// bound as the item's value.
		value = MainCommand.randomBetween(value, maxValue);
		ItemStack item = new ItemStack(Material.matchMaterial(Core.getMainConfig().getString(lookupStrings[4])),1,(byte) Core.getMainConfig().getInt(lookupStrings[6]));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(Core.getMainConfig().getString(lookupStrings[14]), type)));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = new ArrayList<String>();
        for (String itemlore : Core.getMainConfig().getStringList(lookupStrings[3])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(itemlore, type).replace(lookupStrings[0], "" + value)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.setString(lookupStrings[22], type, item);
        item = NBTapi.setString(lookupStrings[9], "" + value, item);
        return item;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createValueItem(String type, Integer amount) {
		int value = amount;
		ItemStack item = new ItemStack(Material.matchMaterial(Core.getMainConfig().getString(lookupStrings[4])),1,(byte) Core.getMainConfig().getInt(lookupStrings[6]));
		TinkererItems.getCurrentTag();
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(Core.getMainConfig().getString(lookupStrings[14]), type)));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = new ArrayList<String>();
        for (String itemlore : Core.getMainConfig().getStringList(lookupStrings[3])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(itemlore, type).replace(lookupStrings[0], "" + value)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.setString(lookupStrings[22], type, item);
        item = NBTapi.setString(lookupStrings[9], "" + value, item);
        return item;
	}
	
	@SuppressWarnings("deprecation")
	public static ItemStack createOffsetValueItem(String type, Integer offset) {
		TinkererItems.getCurrentTag();
		String[] range = Core.getGroups().getConfig().getString(lookupStrings[23] + type + lookupStrings[8]).split("");
		int value = Integer.parseInt(range[0]);
		// Without a second part the first one is used as the upper bound too
		int maxValue = Integer.parseInt(range.length > 1 ? range[1] : range[0]);
		value = MainCommand.randomBetween(value, maxValue + offset);
		ItemStack item = new ItemStack(Material.matchMaterial(Core.getMainConfig().getString(lookupStrings[4])),1,(byte) Core.getMainConfig().getInt(lookupStrings[6]));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(Core.getMainConfig().getString(lookupStrings[14]), type)));
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        meta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        List<String> lore = new ArrayList<String>();
        for (String itemlore : Core.getMainConfig().getStringList(lookupStrings[3])) {
            lore.add(ChatColor.translateAlternateColorCodes('&', Core.getGroups().resolveMessage(itemlore, type).replace(lookupStrings[0], "" + value)));
        }
        meta.setLore(lore);
        item.setItemMeta(meta);
        item = NBTapi.setString(lookupStrings[22], type, item);
        item = NBTapi.setString(lookupStrings[9], "" + value, item);
        // When no plugin instance is registered, the shared tag is switched to lookup entry 17
        // after the item is built.
        if (Core.getInstance() == null) {
        	setCurrentTag(lookupStrings[17]);
        }
        return item;
	}
	
	public static void setCurrentTag(String currentTag) {
		TinkererItems.currentTag = currentTag;
	}
	
	public static String getCurrentTag() {
		return currentTag;
	}
	
	/**
	 * Copies the string into a new array. Only a one-character array has its first character XORed
	 * with 0x12 before decoding.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x12;
		}
		return chars;
	}
	
	/**
	 * XORs each character in place with key ^ shift, where shift cycles with position modulo 7 and
	 * positions 0 and 6 both use 18. For key 118 at position 8, 8 % 7 is 1, the shift is 4 and the
	 * mask is 118 ^ 4 = 114. The result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int shift;
			switch (i % 7) {
				case 0:
					shift = 18;
					break;
				case 1:
					shift = 4;
					break;
				case 2:
					shift = 55;
					break;
				case 3:
					shift = 106;
					break;
				case 4:
					shift = 9;
					break;
				case 5:
					shift = 121;
					break;
				default:
					shift = 18;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ shift));
		}
		return new String(chars).intern();
	}
	
}
