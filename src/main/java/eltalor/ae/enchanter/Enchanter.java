package eltalor.ae.enchanter;

import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ExperienceManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Enchanter {

	private static Inventory menu = null;
	public static HashMap<String, Method> commandMethods = new HashMap<>();

	private static final String[] strings;
	static {
		String[] decoded = new String[19];
		java.util.Arrays.fill(decoded, "");
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\b';
		Enchanter.setMode("");
		int pos = -1;
		while (length > 0) {
			pos++;
			decoded[index++] = decode(51, unmask(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = "".length();
		chunk = '\u0005';
		pos = -1;
		while (length > 0) {
			pos++;
			decoded[index++] = decode(24, unmask(packed.substring(pos, pos + chunk)));
			if ((pos += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(pos);
		}
		strings = decoded;
	}

	private static String colorize(String string) {
		return ChatColor.translateAlternateColorCodes('&', string);
	}

	public static void setMode(final String name) {
		Enchanter.mode = name;
	}

	public static String getMode() {
		return mode;
	}

	public static void open(final Player player) {
		final List<String> disabledWorlds = ConfigValues.getOrSetStringList(strings[8], Collections.singletonList(strings[10]));
		String mode = getMode();
		String worldName = player.getWorld().getName();
		if (mode != null) {
			if (disabledWorlds.contains(worldName)) {
				player.sendMessage(strings[13]);
				return;
			}
			buildInventory(player);
			player.openInventory(Enchanter.menu);
		}
		if (Core.getState() == null) {
			setMode(strings[9]);
		}
	}

	private static void buildInventory(final Player player) {
		FileConfiguration config = Core.getMainConfig();

		Inventory inventory = Bukkit.createInventory(null, config.getInt(strings[12]), colorize(Core.getMainConfig().getString(strings[2])));
		Iterator<String> iterator = Core.getMainConfig().getConfigurationSection(strings[6]).getKeys(false).iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			ItemStack item = new ItemStack(Material.matchMaterial(Core.getMainConfig().getString(strings[18] + key + strings[5])));
			item.setDurability((byte) Core.getMainConfig().getInt(strings[18] + key + strings[0]));
			ItemMeta meta = item.getItemMeta();
			if (!Bukkit.getVersion().contains(strings[1])) {
				if (Core.getMainConfig().getBoolean(strings[18] + key + strings[16])) {
					meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
					meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
				}
			}
			meta.setDisplayName(colorize(Core.getMainConfig().getString(strings[18] + key + strings[17])));
			List<String> lore = new ArrayList<>();
			int level = levelOf(key);
			int price = level - new ExperienceManager(player).getTotalExperience();
			for (String string : Core.getMainConfig().getStringList(strings[18] + key + strings[3])) {
				string = string.replace(strings[11], price <= 0 ? "" : NumberFormat.getInstance().format(price));
				string = string.replace(strings[7], String.valueOf(NumberFormat.getInstance().format(level)));
				int enchantCount = AEnchants.getGroup(Core.getMainConfig().getString(strings[18] + key + strings[15])).size();
				string = string.replace(strings[4], String.valueOf(enchantCount));
				lore.add(Enchanter.colorize(string));
			}
			meta.setLore(lore);
			item.setItemMeta(meta);
			inventory.setItem(Integer.parseInt(key), item);
		}
		Enchanter.menu = inventory;
	}

	// The XP level a menu slot's book costs.
	private static int levelOf(final String key) {
		int level = 0;
		try {
			level = Integer.parseInt(Core.getMainConfig().getString(strings[18] + key + strings[14]).split("")[1]);
		} catch (Exception exc) {
			// an unreadable level counts as 0
		}
		return level;
	}

	public static boolean isMenu(final Inventory inventory) {
		return Enchanter.menu != null && inventory.getName().equals(Enchanter.menu.getName());
	}

	// Buys the group book of the menu slot: through a registered payment where the player has its permission, else in XP.
	public static void purchase(final Player player, final int slot) throws ReflectiveOperationException {
		String key = String.valueOf(slot);
		if (!Core.getMainConfig().getConfigurationSection(strings[6]).getKeys(false).contains(key)) {
			return;
		}
		int price = levelOf(key);
		String group = Core.getMainConfig().getString(strings[18] + key + strings[15]);
		Method payment = null;
		for (String permission : commandMethods.keySet()) {
			if (player.hasPermission(permission)) {
				payment = commandMethods.get(permission);
			}
		}
		ExperienceManager experience = new ExperienceManager(player);
		if (payment == null && experience.getTotalExperience() < price) {
			player.sendMessage(ConfigValues.getOrSetString("enchanter.not-enough-xp", "&cYou need %xp% more XP for this book.")
					.replace("%xp%", NumberFormat.getInstance().format(price - experience.getTotalExperience())));
			return;
		}
		ItemStack book = RightClickBook.createBook(group);
		if (payment == null) {
			experience.setTotalExperience(experience.getTotalExperience() - price);
		} else if (Boolean.FALSE.equals(payment.invoke(null, player, price))) {
			return;
		}
		AManager.giveItem(player, book);
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 121;
					break;
				case 1:
					mask = 52;
					break;
				case 2:
					mask = 10;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 5;
					break;
				case 5:
					mask = 60;
					break;
				default:
					mask = 63;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static String mode;
}
