/*
 * Keeps a soul count on an item twice: as an NBT int and as a lore line built from a config
 * template whose placeholder is replaced by the count. markSoulItem starts both NBT ints at 0 and
 * appends the line. addSouls and removeSouls write the new count first, then swap the lore line
 * holding the old count for one holding the new count. Keys and templates come from the labels
 * table filled in the static initializer. The static settings array is shared with SoulTracker and
 * SoulsEvents; the initializer sets it to null and addSouls can replace it.
 */
package eltalor.ae.souls;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SoulsAPI {

	public static boolean isEnabled() {

		// true is passed as the default for the enabled flag.
		return ConfigValues.getOrSetBoolean(labels[5], true);

	}

	/*
	 * Adds the soul tags and the soul counter line to an item
	 */

	public static ItemStack markSoulItem(ItemStack soul) {

		// Two NBT ints start at 0: labels[2], whose presence hasSoulTag checks, and labels[3], the
		// counter that getSouls reads. Each setInt returns the stack used from then on.
		soul = NBTapi.setInt(labels[2], 0, soul);
		String[] settings = getSettings();
		soul = NBTapi.setInt(labels[3], 0, soul);

		List<String> lore;
		// When settings are set, the lore comes straight from the meta; otherwise the existing
		// lore is kept only if present, and a new list is used in every other case.
		if (settings != null) {

			lore = soul.hasItemMeta() ? soul.getItemMeta().getLore() : new ArrayList<String>();

		} else if (soul.hasItemMeta() && soul.getItemMeta().hasLore()) {

			lore = soul.getItemMeta().getLore();

		} else {

			lore = new ArrayList<String>();

		}
		// The counter line is the template with the labels[1] placeholder replaced by "0".
		lore.add(ConfigValues.getOrSetString(labels[4], labels[0]).replace(labels[1], "0"));

		ItemMeta itemMeta = soul.getItemMeta();
		itemMeta.setLore(lore);
		soul.setItemMeta(itemMeta);

		return soul;

	}

	/**
	 * Getting the souls level on a item
	 * 
	 * @return the souls counter stored in the ItemStack
	 */

	public static int getSouls(ItemStack soul) {

		return NBTapi.getInt(labels[3], soul);

	}

	/**
	 * Checking if the soul tag is set on ItemStack
	 */

	public static boolean hasSoulTag(ItemStack soul) {

		return NBTapi.hasKey(labels[2], soul);

	}

	/**
	 * Removes souls from an item and updates its soul counter line
	 */

	public static ItemStack removeSouls(ItemStack soul, int amount) {
		
		// The counter is written first, so getSouls then returns the new value and the old value
		// is rebuilt by adding amount back. For example, 5 minus 2 stores 3, and the old line uses
		// 3 + 2 = 5, since the int addition runs before the "" concatenation. No lower bound is
		// applied.
		soul = NBTapi.setInt(labels[3], getSouls(soul) - amount, soul);
		ItemMeta itemMeta = soul.getItemMeta();
		
		// The old line is colour-translated and then stripped, so it is given as plain text; the
		// new line keeps its raw '&' codes.
		List<String> newLore = AManager.replaceMatching(itemMeta.getLore(),
				
				ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',
						ConfigValues.getOrSetString(labels[4], labels[0]).replace(labels[1], getSouls(soul) + amount + ""))),
				
				ConfigValues.getOrSetString(labels[4], labels[0]).replace(labels[1], getSouls(soul) + ""));
		
		itemMeta.setLore(newLore);
		soul.setItemMeta(itemMeta);
		
		return soul;
		
	}

	/**
	 * Adds souls to an item and updates its soul counter line
	 */

	public static ItemStack addSouls(ItemStack soul, int amount) {

		// The old count is the new value minus amount: adding 1 to 5 stores 6 and looks for the
		// line that shows 5.
		soul = NBTapi.setInt(labels[3], getSouls(soul) + amount, soul);
		ItemMeta itemMeta = soul.getItemMeta();
		
		List<String> newLore = AManager.replaceMatching(itemMeta.getLore(),

				ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&',
						ConfigValues.getOrSetString(labels[4], labels[0]).replace(labels[1], getSouls(soul) - amount + ""))),

				ConfigValues.getOrSetString(labels[4], labels[0]).replace(labels[1], getSouls(soul) + ""));
		
		itemMeta.setLore(newLore);
		soul.setItemMeta(itemMeta);
		
		// When Core has no check flags, settings becomes a four-slot array, which changes the
		// paths taken later by SoulTracker and SoulsEvents.
		if (Core.getCheckFlags() == null) {
			setSettings(new String[4]);
		}
		
		return soul;
		
	}

	/**
	 * Mutable shared state: it is null after class initialization until setSettings stores an
	 * array.
	 */
	private static String[] settings;
	private static final String[] labels;
	// Decodes the string table
	static {
		// Uses the same length-prefixed chunk scheme as SoulTracker, with keys 46 then 100 and six
		// slots, and resets settings to null while initializing.
		String[] decoded = new String[6];
		int index = 0;
		String encoded = "";
		int length = "".length();
		setSettings((String[]) null);
		char chunkLength = '\u001a';
		int position = -1;
		outer: while (true) {
			int key = 46;
			position++;
			if (length == 0) { java.util.Arrays.fill(decoded, ""); labels = decoded; break outer; }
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
					labels = decoded;
					break outer;
				default:
					decoded[index++] = value;
					if ((position += chunkLength) < length) {
						chunkLength = encoded.charAt(position);
						continue outer;
					}
					encoded = "";
					length = "".length();
					chunkLength = '\n';
					position = -1;
					break;
				}
				key = 100;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				stage = 0;
			}
		}
	}

	public static void setSettings(String[] settings) {

		// The caller's array reference is stored as given.
		SoulsAPI.settings = settings;

	}

	public static String[] getSettings() {

		return settings;

	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			// A chunk of one char gets an extra XOR with 0x7c before decode.
			chars[0] ^= 0x7c;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, with the mask cycling through seven values by index; the
	 * result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 38;
				break;
			case 3:
				mask = 40;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 84;
				break;
			default:
				mask = 124;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
