/*
 * Turns a held item carrying a particular NBT tag into a random enchantment book when a player
 * interacts with it. The handler checks the item, consumes one of it, picks an enchantment group
 * from the tag's second character and a random enchantment and level from that group, then gives
 * the book. It finishes with config-driven chat lines, particles and a sound. A static table of
 * strings, built once when the class loads, supplies the NBT keys, config paths, defaults and
 * placeholders.
 */
package eltalor.ae.enchanter;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.books.BookMaker;
import eltalor.ae.enchantments.books.RandomChances;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.PlayAESound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("deprecation")
public class InteractEvent {
	/**
	 * Fixed-position lookup table of 20 entries, filled in decode order, so each index always
	 * means the same key or text.
	 */
	private static final String[] STRINGS;

	static {
		String[] decoded = new String[20];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\t';
		int index = -1;
		// Each part is preceded by one char giving its length, except the first, whose length
		// starts at 9. Parts are decoded with key 109 until the data runs out; then the data is
		// reset and a second round decodes with key 74.
		outer: while (true) {
			int key = 109;
			index++;
			if (dataLength == 0) { Arrays.fill(decoded, ""); STRINGS = decoded; break outer; }
			String part = data.substring(index, index + partLength);
			int stage = -1;
			while (true) {
				String value = decodeChars(key, toXoredChars(part));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						break;
					}
					STRINGS = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += partLength) < dataLength) {
						partLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					partLength = '!';
					index = -1;
					break;
				}
				key = 74;
				index++;
				part = data.substring(index, index + partLength);
				stage = 0;
			}
		}
	}

	public static void onInteract(PlayerInteractEvent e) {
		String enchanterType = Enchanter.getMode();
		ItemStack item = e.getItem();

		// Without a mode only an air item is inspected, and only its lore
		if(enchanterType == null) {
			if (!item.getType().equals(Material.AIR)) return;
			if (item.getItemMeta().hasLore()) {
				e.setCancelled(true);
			}
			return;
		}
		if (item == null || item.getType().equals(Material.AIR)) return;
		if (!item.hasItemMeta()) return;

		ItemMeta meta = item.getItemMeta();

		if(!meta.hasLore()) return;
		if(meta.hasDisplayName() && meta.getDisplayName().equalsIgnoreCase(Core.getReservedItemName())) {
			e.setCancelled(true);
			return;
		}

		Player player = e.getPlayer();
		if (NBTapi.hasKey(STRINGS[1], item)) {
			e.setCancelled(true);
			return;
		}
		if (!NBTapi.hasKey(STRINGS[19], item)) return;
		// The package name, with a pattern removed, must parse as an integer, or parseInt throws
		// NumberFormatException. The off-hand check applies only when that number is 190 or more.
		String serverVers = Bukkit.getServer().getClass().getPackage().getName().replaceAll(STRINGS[4], "");
		int serverVersion = Integer.parseInt(serverVers);
		if((serverVersion >= 190)) {
			if(e.getHand().equals(EquipmentSlot.OFF_HAND)) {
				player.sendMessage(ConfigValues.getOrSetString(STRINGS[2], STRINGS[16]));
				return;
			}
		}

		// split("") yields single characters, so a tag "ab" gives data[0] "a" and data[1] "b". The
		// tag needs at least two characters.
		String[] data = NBTapi.getString(STRINGS[19], item).split("");
		if(!(data[0].equalsIgnoreCase(STRINGS[15]))) return;
		// firstEmpty returns -1 when no slot is free, so the use is cancelled before anything is
		// consumed.
		if (player.getInventory().firstEmpty() == -1) {
			for (String line : ConfigValues.getOrSetStringList(STRINGS[9], Arrays.asList(new String[]{STRINGS[18]}))) {
				player.sendMessage(line);
			}
			e.setCancelled(true);
			return;
		}
		String enchantGroup = data[1];
		List<AdvancedEnchantment> enchants = AEnchants.getGroup(enchantGroup);
		// An unknown or empty group fails here
		try {
			enchants.get(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			player.sendMessage(STRINGS[13] + enchantGroup + STRINGS[14]);
			return;
		}
		if (item.getAmount() > 1) {
			item = e.getItem();
			item.setAmount(e.getItem().getAmount() - 1);
		} else {
			// Clearing the held slot assumes the item is in the main hand.
			player.getInventory().setItem(player.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR));
		}
		if(ConfigValues.getOrSetBoolean(STRINGS[8], true)) {
			player.getWorld().spawnEntity(player.getLocation(), EntityType.FIREWORK);
		}
		int[] chances = RandomChances.getChances();
		// Index is uniform in 0..size-1.
		AdvancedEnchantment advancedEnchantment = enchants.get(new Random().nextInt(enchants.size()));

		int maxLevel = advancedEnchantment.getMaxLevel();
		// For maxLevel 3, nextInt gives 0..2, so the level is 1..3. maxLevel must be positive or
		// nextInt throws.
		int level = new Random().nextInt(maxLevel) + 1;
		APloppableEnchantment pEnchant = new APloppableEnchantment(chances[0], chances[1], advancedEnchantment, level);

		ItemStack book = BookMaker.createBook(pEnchant);

		AManager.giveItem(player, book);
		player.updateInventory();

		// The group is a single character, so "a" becomes "A".
		String groupName = enchantGroup.toLowerCase().substring(0, 1).toUpperCase() + enchantGroup.toLowerCase().substring(1);
		String enchant = advancedEnchantment.getName();
		// Only the first letter is raised, so "lifesteal" becomes "Lifesteal".
		enchant = enchant.substring(0, 1).toUpperCase() + enchant.substring(1);

		List<String> list = Core.getInstance().getConfig().getStringList(STRINGS[3]);
		for(String str : list) {
			String message = str;
			// Group-specific text is resolved first, then placeholders are replaced and '&' colour
			// codes translated.
			message = Core.getGroups().resolveMessage(message, enchantGroup);
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', message
					.replace(STRINGS[5], groupName)
					.replace(STRINGS[0], enchant)
					.replace(STRINGS[17], advancedEnchantment.getDisplayName())
					.replace(STRINGS[12], DecimalToRoman.toRoman(level))));
		}
		AManager.spawnParticle(ConfigValues.getOrSetString(STRINGS[11], STRINGS[10]), 1, 10, player.getLocation());
		PlayAESound.playSound(ConfigValues.getOrSetString(STRINGS[6], STRINGS[7]), player);
	}

	/**
	 * Only a one-character string is XORed with 'B'. Longer strings come back unchanged.
	 */
	private static char[] toXoredChars(String s) {
		char[] x = s.toCharArray();
		if (x.length < 2) {
			x[0] ^= 'B';
		}
		return x;
	}

	/**
	 * Each char is XORed with key XOR one of seven constants chosen by position mod 7. Position 8
	 * gives 8 % 7 = 1, so it uses key ^ 0x43. The result is interned.
	 */
	private static String decodeChars(int key, char[] cs) {
		int n = cs.length,
				i = 0,
				pr = key;
		while (n > i) {
			switch (i % 7) {
			case 0:
				cs[i] ^= (pr ^ 0x19);
				break;
			case 1:
				cs[i] ^= (pr ^ 0x43);
				break;
			case 2:
				cs[i] ^= (pr ^ 0x7f);
				break;
			case 3:
				cs[i] ^= (pr ^ 0x28);
				break;
			case 4:
				cs[i] ^= (pr ^ 0x5f);
				break;
			case 5:
				cs[i] ^= (pr ^ 0x63);
				break;
			default:
				cs[i] ^= (pr ^ 0x42);
				break;
			}
			i++;
		}
		return new String(cs).intern();
	}
}
