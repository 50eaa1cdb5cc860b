/*
 * Builds the soul item from config values: material, legacy data value, display name,
 * colour-translated lore lines, an optional hidden-enchant glow, and finally an NBT string tag.
 * Every config key and default is read from the strings table, which the static initializer fills
 * through prepare and decode. The lore loop and the Core check flags depend on the settings array
 * shared through SoulsAPI, which is read once per call.
 */
package eltalor.ae.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulTracker {
	
	public static ItemStack createSoulStack() {
		String materialName = ConfigValues.getOrSetString(strings[4], strings[3]);
		
		// The data value is cast to byte before widening, so config values outside -128..127 wrap;
		// for example 300 becomes 44.
		ItemStack soul = new ItemStack(Material.matchMaterial(materialName), 1, (byte) ConfigValues.getOrSetInt(strings[5], 0));
		ItemMeta itemMeta = soul.getItemMeta();
		// The settings snapshot decides whether the first loop pass checks for more lines and
		// whether the server version ends the loop.
		String[] settings = SoulsAPI.getSettings();
		itemMeta.setDisplayName(ConfigValues.getOrSetString(strings[8], strings[1]));
		
		List<String> lore = new ArrayList<String>();
		
		Iterator<String> lines = ConfigValues.getOrSetStringList(strings[7], Arrays.asList(
				strings[0],
				strings[10])).iterator();
		
		boolean checkNext = true;
		if (settings != null) {
			
			// When settings are set, the Core check flags are replaced by four zeros and the first
			// pass reads a line without calling hasNext.
			Core.setCheckFlags(new int[4]);
			checkNext = false;
			
		}
		
		// Once the lines are used up, the server version only ends the loop while no settings are set
		String line;
		// With no settings, each config line is added after translating '&' colour codes; once the
		// lines run out, line holds Bukkit.getVersion() and the loop breaks, so two config lines
		// give two lore entries.
		while (true) {
			
			if (checkNext && !lines.hasNext()) {
				
				line = Bukkit.getVersion();
				if (settings == null) {
					break;
				}
				
			} else {
				
				line = lines.next();
				
			}
			lore.add(ChatColor.translateAlternateColorCodes('&', line));
			checkNext = true;
			
		}
		
		// On that exit, version is the server version string, which gates the glow below.
		String version = line;
		
		if (!version.contains(strings[6])) {
			
			boolean isGlowing = ConfigValues.getOrSetBoolean(strings[11], false);
			
			if (isGlowing) {
				
				// The glow is Sharpness level 1, with the level restriction ignored; HIDE_ENCHANTS
				// hides the enchantment line so only the shimmer shows.
				itemMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
				itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				
			}
			
		}
		
		itemMeta.setLore(lore);
		soul.setItemMeta(itemMeta);
		
		// NBTapi.setString returns the stack to hand out, so its result, not soul, is returned.
		return NBTapi.setString(strings[9], strings[2], soul);
		
	}
	
	/**
	 * Holds the twelve decoded entries that createSoulStack reads by index; it is set once during
	 * class initialization.
	 */
	private static final String[] strings;
	// Decodes the string table
	static {
		// Each chunk is preceded by a char giving its length. Chunks from the first source are
		// decoded with key 76 and those from the second with key 99. A zero length ends decoding
		// with every slot set to the empty string.
		String[] decoded = new String[12];
		int index = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '$';
		int position = -1;
		outer: while (true) {
			int key = 76;
			position++;
			if (length == 0) { Arrays.fill(decoded, ""); strings = decoded; break outer; }
			String chunk = encoded.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, prepare(chunk));
				switch (stage) {
				case 0:
					decoded[index++] = value;
					if ((position += chunkLength) < length) {
						chunkLength = encoded.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[index++] = value;
					if ((position += chunkLength) < length) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = ""
							.length();
					chunkLength = '\u001d';
					position = -1;
					break;
				}
				key = 99;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// A chunk of one char gets an extra XOR with 0x4d before decode.
			chars[0] ^= 0x4d;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, and the mask cycles through seven values by position;
	 * for example, with key 76 index 8 uses mask 24, giving 76 ^ 24 = 84. The results are
	 * interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 24;
				break;
			case 2:
				mask = 108;
				break;
			case 3:
				mask = 26;
				break;
			case 4:
				mask = 15;
				break;
			case 5:
				mask = 72;
				break;
			default:
				mask = 77;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
