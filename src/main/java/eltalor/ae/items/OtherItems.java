/*
 * Builds two kinds of configured item stacks. One is tagged with a group name and the other with a
 * percentage chance. Both read their material, data value, display name and lore from the main
 * config, using keys held in a static string table. They translate '&' colour codes, hide
 * attribute and potion-effect lines, and write a value into the item's NBT through NBTapi. The
 * string table is filled in the static initializer at class load, before either factory can read
 * it.
 */
package eltalor.ae.items;

import java.util.ArrayList;

import eltalor.ae.Core;
import eltalor.ae.enchantments.books.RandomChances;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OtherItems {
	/**
	 * Config keys and placeholder tokens, looked up by index below, so their order is fixed by the
	 * unpacking loop.
	 */
	private static final String[] strings;

	static {
		// Two packed sources, each made of length-prefixed chunks decoded with its own key
		final String[] s = new String[14];
		// Any slot the unpacking does not reach stays an empty string rather than null.
		java.util.Arrays.fill(s, "");
		int i = 0;
		String s2 = "";
		int j = s2.length();
		char c = '\u001F';
		int k = -1;
		int key = 124;
		boolean secondSource = false;
		while (j > 0) {
			k++;
			// A chunk is c characters long and starts just after its length character at k; after
			// k skips past it, the character at k gives the next chunk's length.
			final String s3 = s2.substring(k, k + c);
			s[i++] = decode(key, toChars(s3));
			k += c;
			if (k < j) {
				c = s2.charAt(k);
				continue;
			}
			// Once the first source is used up, the state resets to the second source with its own
			// first length and key, and the loop stops when that one is used up too.
			if (secondSource) {
				break;
			}
			s2 = "";
			j = s2.length();
			c = '\u0017';
			k = -1;
			key = 42;
			secondSource = true;
		}
		strings = s;
	}

	/**
	 * The group is passed to the message resolver for the name and for every lore line, then
	 * stored in NBT. The int data value is cast to byte, so values outside -128..127 wrap.
	 */
	public static ItemStack createNamedItem(final String group) {
		TransmogScroll.getSessionText();
		final FileConfiguration configuration = Core.getMainConfig();
		ItemStack itemStack = new ItemStack(
				Material.matchMaterial(configuration
						.getString(OtherItems.strings[13])), 1,
				(byte) Core.getMainConfig().getInt(OtherItems.strings[7]));
		final ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
				Core.getGroups().resolveMessage(Core.getMainConfig()
						.getString(OtherItems.strings[4]), group)));
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_POTION_EFFECTS });
		final ArrayList<String> lore = new ArrayList<String>();
		for (final String line : Core.getMainConfig().getStringList(
				OtherItems.strings[0])) {
			lore.add(ChatColor.translateAlternateColorCodes('&',
					Core.getGroups().resolveMessage(line, group)));
		}
		itemMeta.setLore(lore);
		itemStack.setItemMeta(itemMeta);
		// NBTapi.setString returns the stack to keep, so the result replaces the local reference.
		itemStack = NBTapi.setString(OtherItems.strings[6], group, itemStack);
		return itemStack;
	}

	/**
	 * The lore shows chance and its complement, for example 30 and 70.
	 */
	public static ItemStack createLeveledItem(int chance) {
		final FileConfiguration configuration = Core.getMainConfig();
		ItemStack itemStack = new ItemStack(
				Material.matchMaterial(configuration
						.getString(OtherItems.strings[12])), 1,
				(byte) Core.getMainConfig().getInt(OtherItems.strings[5]));
		final ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
				Core.getMainConfig().getString(OtherItems.strings[1])));
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
		TransmogScroll.getSessionText();
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_POTION_EFFECTS });
		final ArrayList<String> lore = new ArrayList<String>();
		// Stays 0 when the lore list is empty, so the NBT tag then holds "0".
		int storedChance = 0;
		for (final String line : Core.getMainConfig().getStringList(
				OtherItems.strings[11])) {
			final boolean useRandom = ConfigValues.getOrSetBoolean(OtherItems.strings[9], false);
			// A zero chance is replaced by a random roll or by the configured default
			if (chance == 0) {
				if (useRandom) {
					chance = RandomChances.getChances()[0];
				} else {
					chance = Core.getMainConfig().getInt(OtherItems.strings[10]);
				}
			}
			lore.add(ChatColor.translateAlternateColorCodes('&',
					line.replace(OtherItems.strings[8],
							String.valueOf(chance))
							.replace(OtherItems.strings[2],
									String.valueOf(100 - chance))));
			storedChance = chance;
		}
		itemMeta.setLore(lore);
		itemStack.setItemMeta(itemMeta);
		itemStack = NBTapi.setString(OtherItems.strings[3],
				String.valueOf(storedChance), itemStack);
		return itemStack;
	}

	/**
	 * XORs each char with the key combined with one of seven constants, chosen by position mod 7;
	 * XOR reverses itself.
	 */
	private static String decode(final int iValue, final char[] array) {
		for (int length = array.length, i = 0; i < length; ++i) {
			int n2;
			switch (i % 7) {
			case 0:
				n2 = 87;
				break;
			case 1:
				n2 = 32;
				break;
			case 2:
				n2 = 41;
				break;
			case 3:
				n2 = 126;
				break;
			case 4:
				n2 = 22;
				break;
			case 5:
				n2 = 28;
				break;
			default:
				n2 = 119;
				break;
			}
			array[i] = (char) (array[i] ^ (iValue ^ n2));
		}
		return new String(array).intern();
	}

	private static char[] toChars(final String s) {
		final char[] charArray = s.toCharArray();
		// Only a single-character chunk gets the extra XOR with 0x77 before decoding.
		if (charArray.length < 2) {
			charArray[0] ^= 0x77;
		}
		return charArray;
	}
}
