package eltalor.ae.items;

import java.util.ArrayList;

import eltalor.ae.Core;
import eltalor.ae.enchantments.books.RandomChances;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.AF;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class OtherItems {
	private static final String[] strings;

	static {
		// Two packed sources, each made of length-prefixed chunks decoded with its own key
		final String[] s = new String[14];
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
			final String s3 = s2.substring(k, k + c);
			s[i++] = s0(key, a(s3));
			k += c;
			if (k < j) {
				c = s2.charAt(k);
				continue;
			}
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

	public static ItemStack createNamedItem(final String s) {
		TransmogScroll.getSessionText();
		final FileConfiguration configuration = Core.getMainConfig();
		ItemStack itemStack = new ItemStack(
				Material.matchMaterial(configuration
						.getString(OtherItems.strings[13])), 1,
				(byte) Core.getMainConfig().getInt(OtherItems.strings[7]));
		final ItemMeta itemMeta = itemStack.getItemMeta();
		itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
				Core.getGroups().resolveMessage(Core.getMainConfig()
						.getString(OtherItems.strings[4]), s)));
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_ATTRIBUTES });
		itemMeta.addItemFlags(new ItemFlag[] { ItemFlag.HIDE_POTION_EFFECTS });
		final ArrayList<String> lore = new ArrayList<String>();
		for (final String line : Core.getMainConfig().getStringList(
				OtherItems.strings[0])) {
			lore.add(ChatColor.translateAlternateColorCodes('&',
					Core.getGroups().resolveMessage(line, s)));
		}
		itemMeta.setLore(lore);
		itemStack.setItemMeta(itemMeta);
		itemStack = NBTapi.setString(OtherItems.strings[6], s, itemStack);
		return itemStack;
	}

	public static ItemStack createLeveledItem(int n) {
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
		int n2 = 0;
		for (final String line : Core.getMainConfig().getStringList(
				OtherItems.strings[11])) {
			final boolean useRandom = AF.getOrSetBoolean(OtherItems.strings[9], false);
			// A zero chance is replaced by a random roll or by the configured default
			if (n == 0) {
				if (useRandom) {
					n = RandomChances.getChances()[0];
				} else {
					n = Core.getMainConfig().getInt(OtherItems.strings[10]);
				}
			}
			lore.add(ChatColor.translateAlternateColorCodes('&',
					line.replace(OtherItems.strings[8],
							new StringBuilder().append(n).toString())
							.replace(OtherItems.strings[2],
									new StringBuilder().append(100 - n).toString())));
			n2 = n;
		}
		itemMeta.setLore(lore);
		itemStack.setItemMeta(itemMeta);
		itemStack = NBTapi.setString(OtherItems.strings[3],
				new StringBuilder().append(n2).toString(), itemStack);
		return itemStack;
	}

	private static String s0(final int iValue, final char[] array) {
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

	private static char[] a(final String s) {
		final char[] charArray = s.toCharArray();
		if (charArray.length < 2) {
			charArray[0] ^= 0x77;
		}
		return charArray;
	}
}
