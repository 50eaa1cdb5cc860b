package eltalor.ae.enchantments.books;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.usercommands.EnchantmentInfo;
import eltalor.ae.usercommands.UserCommandsFile;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BookRightClick implements Listener {
	
	private static final String[] strings;
	
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '2';
		int pos = -1;
		outer: while (true) {
			int key = 26;
			pos++;
			if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); break outer; }
			String part = data.substring(pos, pos + partLength);
			int pass = -1;
			while (true) {
				String value = decode(key, toChars(part));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((pos += partLength) < dataLength) {
							partLength = data.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += partLength) < dataLength) {
							partLength = data.charAt(pos);
							continue outer;
						}
						// second block of encoded data
						data = "";
						dataLength = "".length();
						partLength = '\u0004';
						pos = -1;
						break;
				}
				key = 115;
				pos++;
				part = data.substring(pos, pos + partLength);
				pass = 0;
			}
		}
		strings = decoded;
	}
	
	@EventHandler
	public void onPlayerInteract (PlayerInteractEvent event) {
		if (event.getItem() == null) {
			return;
		}
		ItemStack item = event.getItem();
		if (item.getType().equals(Material.AIR)) {
			return;
		}
		if (!item.hasItemMeta()) {
			return;
		}
		ItemMeta meta = item.getItemMeta();
		if (!meta.hasLore()) {
			return;
		}
		Player player = event.getPlayer();
		if (meta.hasDisplayName() && meta.getDisplayName().equalsIgnoreCase(Core.getReservedItemName())) {
			event.setCancelled(true);
			player.updateInventory();
			return;
		}
		if (!NBTapi.hasKey(strings[5], item)) {
			return;
		}
		if (!ConfigValues.getOrSetBoolean(strings[4], true)) {
			return;
		}
		String bookData = NBTapi.getString(strings[5], item);
		String[] bookDataSplit = bookData.split("");
		if (bookDataSplit.length < 3) {
			return;
		}
		if (!bookDataSplit[0].equalsIgnoreCase(strings[1])) {
			return;
		}
		event.setCancelled(true);
		FileConfiguration config = UserCommandsFile.getConfig();
		String enchantmentName = bookDataSplit[1];
		AdvancedEnchantment enchantment = new AdvancedEnchantment(enchantmentName);
		List<String> lore_list = new ArrayList<String>();
		String lore = strings[0];
		Iterator<String> iterator = config.getStringList(lore).iterator();
		while (iterator.hasNext()) {
			String line = iterator.next();
			String msg = ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', line));
			if (msg.contains(strings[2])) {
				Iterator<String> wrappedIterator = enchantment.getApplicableItemsLines().iterator();
				while (wrappedIterator.hasNext()) {
					String wrapped_name = wrappedIterator.next();
					String formatted_text = ChatColor.getLastColors(ChatColor.translateAlternateColorCodes('&', line));
					formatted_text += wrapped_name;
					lore_list.add(formatted_text);
				}
				continue;
			}
			msg = EnchantmentInfo.formatMessage(line, enchantment);
			if (line.contains(strings[3])) {
				msg = msg.replace(strings[3], enchantment.getPrimaryText().replaceAll("\n", " "));
				String[] words = msg.split(" ");
				int length_of_phrase = msg.length();
				int index = 0;
				String last_format = strings[6];
				if (length_of_phrase <= 32) {
					lore_list.add(msg);
					continue;
				}
				// wrap the text into lines of about 42 characters, carrying the colour codes over
				String current_line = "";
				for (String word : words) {
					++index;
					current_line += last_format + word + " ";
					last_format = ChatColor.getLastColors(current_line);
					if (current_line.length() > 42) {
						lore_list.add(current_line);
						current_line = "";
					} else if (index == words.length) {
						lore_list.add(current_line);
					}
				}
				if (current_line.length() - current_line.replace("", "").length() > 1) {
					lore_list.add(current_line);
				}
				continue;
			}
			lore_list.add(msg);
		}
		for (String message : lore_list) {
			player.sendMessage(message);
		}
	}
	
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1b;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 123;
					break;
				case 2:
					mask = 90;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 81;
					break;
				case 5:
					mask = 107;
					break;
				default:
					mask = 27;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
