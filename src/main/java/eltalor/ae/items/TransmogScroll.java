/*
 * Builds a configurable scroll item and applies it when a player clicks that scroll onto another
 * item: the item's name gets a slot count, and its enchantment lore is rebuilt from its NBT
 * enchantments grouped by a config section. A static initializer fills a 16-entry string table
 * that supplies the config paths, defaults and NBT keys used throughout. The constructor must run
 * before getItem or onInventoryClick, because it sets the shared template item, the level template
 * and its markers. After a successful click the item is tagged, so a later scroll replaces the old
 * slot count instead of appending another.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemName;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TransmogScroll {

	/**
	 * Template built by the constructor; getItem hands out clones of it.
	 */
	private static ItemStack scrollItem;

	private static String levelTemplate;
	/**
	 * Text before and after the placeholder in levelTemplate; the -1 limit keeps a trailing empty
	 * piece, so index 1 exists even when the template ends with the placeholder.
	 */
	private static String[] loreMarkers;

	private static String sessionText;

	/**
	 * Assigned only inside the static block, once either block runs out of data.
	 */
	private static final String[] encodedStrings;

	// Decodes the string table from two encoded blocks
	static {
		String[] decoded = new String[16];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		// A char used as a number: each chunk is preceded by one char whose code is that chunk's
		// length.
		char chunkLength = '"';
		setSessionText("");
		int index = -1;
		outer: while (true) {
			int key = 10;
			index++;
			// An empty first block fills every table slot with the same value and ends before any
			// substring is taken.
			if (dataLength == 0) { Arrays.fill(decoded, ""); encodedStrings = decoded; break outer; }
			String chunk = data.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, toCharArrayMasked(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					// Advancing past the chunk lands on the next length char; running past the end
					// ends the current block.
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						break;
					}
					encodedStrings = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0019';
					index = -1;
					break;
				}
				key = 79;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	public TransmogScroll() {
		Material material = Material.matchMaterial(ConfigValues.getOrSetString(encodedStrings[9], encodedStrings[15]));
		int data = ConfigValues.getOrSetInt(encodedStrings[11], 0);
		String name = ConfigValues.getOrSetString(encodedStrings[1], encodedStrings[5]);
		List<String> lore;
		lore = ConfigValues.getOrSetStringList(encodedStrings[14],
				Arrays.asList(encodedStrings[13], encodedStrings[10], "", encodedStrings[0]));
		// The config integer is cast to a byte and used as the stack's data value.
		scrollItem = new ItemStack(material, 1, (byte) data);
		ItemMeta meta = scrollItem.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		scrollItem.setItemMeta(meta);
		// This NBT key marks the stack as a scroll; onInventoryClick checks for it on the cursor.
		scrollItem = NBTapi.setString(encodedStrings[12], encodedStrings[6], scrollItem);
		levelTemplate = ConfigValues.getOrSetString(encodedStrings[7], encodedStrings[8]);
		loreMarkers = levelTemplate.split(encodedStrings[4], -1);
	}

	public static ItemStack getItem(int amount) {
		ItemStack item = scrollItem.clone();
		item.setAmount(amount);
		return item;
	}

	public static void onInventoryClick(InventoryClickEvent e) {
		if (e.getCurrentItem() == null || e.getCursor() == null) {
			return;
		}
		Player player = (Player) e.getWhoClicked();
		ItemStack cursor = e.getCursor().clone();
		ItemStack item = e.getCurrentItem();
		if (cursor.getType() == Material.AIR || item.getType() == Material.AIR) {
			return;
		}
		if (!cursor.hasItemMeta()) {
			return;
		}
		if (!cursor.getItemMeta().hasDisplayName()) {
			return;
		}
		// Only a cursor carrying the scroll's NBT key can be applied.
		if (!NBTapi.hasKey(encodedStrings[12], cursor)) {
			return;
		}
		if (!NBTapi.isSupported(item)) {
			return;
		}
		// This key is written at the end of a successful click, so its presence means the name
		// already ends in a slot count.
		boolean processedBefore = NBTapi.hasKey(encodedStrings[3], item);
		if (processedBefore) {
			// Replace the old slot count at the end of the name
			ItemMeta meta = item.getItemMeta();
			if (meta.hasDisplayName()) {
				String name = meta.getDisplayName();
				if (ChatColor.stripColor(name).endsWith(ChatColor.stripColor(loreMarkers[1]))) {
					// Drops only the last space-separated word, so a slot text containing spaces
					// would leave part of the old count behind.
					String[] splitName = name.split(" ");
					String basename = "";
					for (String string : Arrays.copyOfRange(splitName, 0, splitName.length - 1)) {
						basename += string + " ";
					}
					meta.setDisplayName(basename + formatSlots(NBTapi.getEnchantments(item).size()));
					item.setItemMeta(meta);
				}
			}
		} else {
			ItemMeta meta = item.getItemMeta();
			meta.setDisplayName(ItemName.getName(item, true) + " " + formatSlots(NBTapi.getEnchantments(item).size()));
			item.setItemMeta(meta);
		}

		List<String> itemLore = item.getItemMeta().hasLore() ? item.getItemMeta().getLore() : new ArrayList<String>();
		LinkedHashMap<String, List<AdvancedEnchantment>> types = new LinkedHashMap<String, List<AdvancedEnchantment>>();
		List<String> order = new ArrayList<String>();
		// Groups keep config order, so every enchantment's group must be one of these keys.
		Core.getMainConfig().getConfigurationSection(encodedStrings[2]).getKeys(false).forEach(key -> {
			types.put(key, new ArrayList<AdvancedEnchantment>());
			order.add(key);
		});
		List<String> currentLore = new ArrayList<String>();

		for (String key : NBTapi.getEnchantments(item)) {
			// Get Enchant
			AdvancedEnchantment enchant = AEnchants.getEnchantment(key);
			if (enchant == null) {
				continue;
			}
			// get type
			types.get(enchant.getGroup()).add(enchant);
			currentLore.add(ChatColor.translateAlternateColorCodes('&', enchant.getDisplayName()));
		}
		List<String> tmpLore = new ArrayList<String>();
		tmpLore.addAll(itemLore);
		itemLore.clear();
		boolean isThere;
		// Removes every old lore line that starts with a known enchantment's display name, so
		// levels aren't duplicated when re-added.
		for (String rawLoreLine : tmpLore) {
			isThere = false;
			for (String e_string : currentLore) {
				if (rawLoreLine.startsWith(ChatColor.translateAlternateColorCodes('&', e_string))) {
					isThere = true;
					break;
				}
			}

			if (!isThere) {
				itemLore.add(rawLoreLine);
			}
		}
		// Insertion at index 0 reverses order again: for groups [A,B] with enchants a1,a2 and
		// b1,b2, the lore starts a2,a1,b2,b1.
		Collections.reverse(order);
		for (String group : order) {
			for (AdvancedEnchantment ae : types.get(group)) {
				int level = NBTapi.getLevel(ae.getName(), item);
				String roman = DecimalToRoman.toRoman(level);
				itemLore.add(0,
						ChatColor.translateAlternateColorCodes('&', ae.getDisplayName() + " " + roman));
			}
		}
		ItemMeta itemMeta = item.getItemMeta();
		itemMeta.setLore(itemLore);
		item.setItemMeta(itemMeta);
		// Consumes one scroll; cursor is a clone from earlier, so shrinking it leaves the event's
		// stack untouched until it is set back.
		e.setCursor(new ItemStack(Material.AIR));
		if (cursor.getAmount() > 1) {
			cursor.setAmount(cursor.getAmount() - 1);
			e.setCursor(cursor);
		}
		// Cancelling stops the normal cursor/slot swap.
		e.setCancelled(true);
		e.setCurrentItem(NBTapi.setString(encodedStrings[3], encodedStrings[6], item));
		player.updateInventory();
	}

	private static boolean isLevelLine(String s) {
		boolean str = false;
		if (s.startsWith(loreMarkers[0]) && s.endsWith(loreMarkers[1])) {
			str = true;
		}
		return str;
	}

	private static String formatSlots(int slots) {
		// With 3 enchantments, each placeholder occurrence becomes "3".
		return levelTemplate.replace(encodedStrings[4], Integer.toString(slots));
	}

	/**
	 * Returns a new map with the same entries in reverse insertion order.
	 */
	private static <T, Q> LinkedHashMap<T, Q> reverseMap(LinkedHashMap<T, Q> data) {
		LinkedHashMap<T, Q> iterator = new LinkedHashMap<T, Q>();
		List<T> networkPoolKeys = new ArrayList<T>(data.keySet());
		Collections.reverse(networkPoolKeys);
		networkPoolKeys.forEach((index) -> {
			iterator.put(index, data.get(index));
		});
		return iterator;
	}

	public static void setSessionText(String sessionText) {
		TransmogScroll.sessionText = sessionText;
	}

	public static String getSessionText() {
		return sessionText;
	}

	private static char[] toCharArrayMasked(String str) {
		char[] data = str.toCharArray();
		if (data.length < 2) {
			// Single-character chunks get an extra mask on their only character
			data[0] ^= 24;
		}
		// Returns the same array that decodeString then rewrites in place.
		return data;
	}

	private static String decodeString(int key, char[] data) {
		final int NUM_7=7
									,NUM_0=0
									,NUM_1=1
									,NUM_2=2
									,NUM_3=3
									,NUM_4=4
									,NUM_5=5
									,NUM_14=14
									,NUM_104=104
									,NUM_110=110
									,NUM_108=108
									,NUM_61=61
									,NUM_102=102;
			for (int i = NUM_0; i < data.length; i++) {
				char ele = data[i];
				int shiftKey;
				switch (i % NUM_7) {
				case NUM_0 /* 0 */:
					shiftKey = NUM_104;
					break;
				case NUM_1 /* 1 */:
					shiftKey = NUM_14;
					break;
				case NUM_2 /* 2 */:
					shiftKey = NUM_110;
					break;
				case NUM_3 /* 3 */:
					shiftKey = NUM_108;
					break;
				case NUM_4 /* 4 */:
					shiftKey = NUM_61;
					break;
				case NUM_5 /* 5 */:
					shiftKey = NUM_102;
					break;
				default /* 6 */:
					shiftKey = 24;
					break;
				}
				// Each char is XORed with key ^ shiftKey; for key 10 at position 8 (8 % 7 = 1,
				// shift 14), the mask is 10 ^ 14 = 4.
				data[i] = (char) (ele ^ (key ^ shiftKey));
			}
			// Interning returns the canonical pooled instance of the decoded text.
			return new String(data).intern();
	}
}
