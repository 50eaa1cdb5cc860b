/*
 * Builds soul-gem ItemStacks whose name and lore show a soul count and whose NBT stores that count
 * as a string. The constructor loads the display name, material and lore through ConfigValues into
 * static fields, so it must run before createItem; a later construction overwrites them for every
 * caller. Every text key and default comes from the encodedStrings table, which the static
 * initializer fills by running decodeString over packed segments.
 */
package eltalor.ae.souls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemBuilder;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class SoulGem {

	private static String displayName;
	private static Material material;
	private static List<String> lore;

	public SoulGem(final JavaPlugin plugin) {
		displayName = ConfigValues.getOrSetString(encodedStrings[6], encodedStrings[5]);
		// Material.getMaterial returns null for a name that matches no Material, and that null
		// then reaches ItemBuilder in createItem.
		material = Material.getMaterial(ConfigValues.getOrSetString(encodedStrings[3], encodedStrings[2]));
		lore = ConfigValues.getOrSetStringList(encodedStrings[0], Arrays.asList(encodedStrings[1]));
	}

	private static String displayNameFor(final Integer souls) {
		// String.replace swaps every occurrence of table entry 4, so a souls value of 12 puts "12"
		// at each placeholder in the name.
		return displayName.replace(encodedStrings[4], souls.toString());
	}

	private static List<String> buildLore(final Integer souls) {
		final String[] settings = SoulsAPI.getSettings();
		// work on a copy so the configured lore keeps its placeholder
		final List<String> result = new ArrayList<>(lore);
		for (int index = 0; index < lore.size(); ++index) {
			final String entry = lore.get(index);
			// Lore lines change only while SoulsAPI.getSettings() returns null; otherwise the
			// copied lore is returned exactly as configured.
			if (settings == null && entry.contains(encodedStrings[4])) {
				result.set(
						index,
						entry.replace(encodedStrings[4],
								souls.toString()));
			}
		}
		return result;
	}

	public static ItemStack createItem(final Integer souls) {
		// displayNameFor calls souls.toString(), so a null count fails here before any item is
		// built.
		final ItemStack item = new ItemBuilder(material).setName(displayNameFor(souls)).setLore(buildLore(souls)).build().clone();
		// The count goes into NBT as text (souls + ""), which is the form SoulGemClick reads back
		// with Integer.parseInt.
		return NBTapi.setString(encodedStrings[7], souls + "", item);
	}

	private static final java.lang.String[] encodedStrings;

	// decodes the two packed sources, the first with key 0x56, the second with key 0x43
	static {
		// Pre-filling with "" keeps every slot that no segment reaches non-null.
		final java.lang.String[] decoded = new java.lang.String[8];
		Arrays.fill(decoded, "");
		int index = 0;
		java.lang.String sourceString = "";
		int length = sourceString.length();
		int skipCount = 0x12;
		int charIndex = -1;
		while (length > 0) {
			// Because ++charIndex is evaluated first, each segment starts one past the previous
			// length character; the first spans chars 0 to 17, and char 18 gives the next
			// segment's length.
			final java.lang.String partialString = sourceString.substring(++charIndex,
					charIndex + skipCount);
			decoded[index++] = decodeString(0x56, toXorChars(partialString));
			if ((charIndex += skipCount) >= length) {
				break;
			}
			skipCount = sourceString.charAt(charIndex);
		}
		sourceString = "";
		length = sourceString.length();
		skipCount = 0x12;
		charIndex = -1;
		while (length > 0) {
			final java.lang.String partialString = sourceString.substring(++charIndex,
					charIndex + skipCount);
			decoded[index++] = decodeString(0x43, toXorChars(partialString));
			if ((charIndex += skipCount) >= length) {
				break;
			}
			skipCount = sourceString.charAt(charIndex);
		}
		encodedStrings = decoded;
	}

	private static char[] toXorChars(final java.lang.String input) {
		final char[] data = input.toCharArray();
		if (data.length < 0x2) {
			data[0x0] ^= 0x9;
		}
		return data;
	}

	/**
	 * Each char is XORed with a value picked by its position modulo 7 and with keyIndex; for
	 * example, i = 8 uses 0x3F, so with key 0x56 the mask is 0x69. Applying the same masks twice
	 * restores the input, and the array is changed in place.
	 */
	private static java.lang.String decodeString(int keyIndex, final char[] data) {
		int keyAdd;
		int i = 0;
		int len = data.length;
		char[] charsToDecrypt = data;
		while (i < len) {
			switch (i % 0x7) {
			case 0:
				keyAdd = 5;
				break;
			case 1:
				keyAdd = 0x3F;
				break;
			case 2:
				keyAdd = 0x22;
				break;
			case 3:
				keyAdd = 0x34;
				break;
			case 4:
				keyAdd = 5;
				break;
			case 5:
				keyAdd = 0x60;
				break;
			default:
				keyAdd = 0x9;
			}
			charsToDecrypt[i] = ((char) (charsToDecrypt[i] ^ keyAdd ^ keyIndex));
			++i;
		}
		return new java.lang.String(data).intern();
	}
}
