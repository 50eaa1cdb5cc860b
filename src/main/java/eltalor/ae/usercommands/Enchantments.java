/*
 * Serves two chest menus for players: a category menu opened by a configurable chat command, and a
 * per-group list of enchantment items opened from it or from elsewhere with an OpenReason. Clicks
 * are routed by the top inventory's title and by NBT string tags placed on the items: a category
 * tag opens that group's list, an enchantment-name tag makes the player chat a configured message,
 * and a reason tag on the back button returns to where the list was opened from. The constructor
 * loads the command settings and fills the static back-button slot map and book template.
 * openEnchantMenu depends on both, so an instance must be constructed before it is called.
 */
package eltalor.ae.usercommands;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchanter.Enchanter;
import eltalor.ae.enchanter.OpenReason;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemBuilder;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Enchantments implements Listener {

	// decodes the string table in two parts, each with its own key
	static {
		// All 49 entries start as "" so any index left unwritten by the decoding loops reads as a
		// string, not null.
		String[] decoded = new String[49];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The first chunk's length comes from this char; each later chunk's length is the data
		// char that follows the previous chunk.
		char chunkLength = '\u001b';
		int index = -1;
		// index starts at -1 and is incremented before each substring, which steps over the length
		// char that ends the previous chunk.
		while (dataLength > 0) {
			index++;
			String chunk = data.substring(index, index + chunkLength);
			// count is shared by both loops, so entries from the second part follow those of the
			// first.
			decoded[count++] = decryptString(9, prepareChars(chunk));
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			break;
		}

		data = "";
		dataLength = data.length();
		chunkLength = '2';
		index = -1;
		while (dataLength > 0) {
			index++;
			String chunk = data.substring(index, index + chunkLength);
			decoded[count++] = decryptString(123, prepareChars(chunk));
			if ((index += chunkLength) < dataLength) {
				chunkLength = data.charAt(index);
				continue;
			}
			break;
		}

		strings = decoded;
		// The map is created empty here and filled by the constructor.
		backButtonSlots = new HashMap<>();
	}

	private FileConfiguration config = null;
	private boolean enabled = false;
	private String command = "";
	private String menuTitle = "";

	// inventory size -> slot of the back button
	private static final HashMap<Integer, Integer> backButtonSlots;

	/**
	 * Entries are used by index as config paths, placeholder tokens and NBT keys throughout the
	 * class.
	 */
	private static final String[] strings;

	/**
	 * Template for the back button. It stays null until a constructor runs, and openEnchantMenu
	 * clones it instead of changing it.
	 */
	public static ItemStack enchantBookItem;

	public Enchantments(final Core plugin) {
		
		// Each slot is the middle of the bottom row (size minus 5): for 54, the bottom row is
		// 45..53 and its middle is 49. Repeated construction just overwrites the same pairs.
		backButtonSlots.put(9, 4);
		backButtonSlots.put(18, 13);
		backButtonSlots.put(27, 22);
		backButtonSlots.put(36, 31);
		backButtonSlots.put(45, 40);
		backButtonSlots.put(54, 49);

		FileConfiguration cfg = new UserCommandsFile()
				.getConfig();
		// When false, config, command and menuTitle keep their defaults and onPlayerCommand does
		// nothing.
		enabled = cfg
				.getBoolean(strings[26]);
		if (enabled) {

			config = new UserCommandsFile()
					.getConfig();
			// Lowercased here, then matched case-insensitively against the first word of a chat
			// message. It is also re-sent as chat by the back button.
			command = config
					.getString(strings[22])
					.toLowerCase();

			menuTitle = colorize(config.getString(strings[0]));
		}

		// Built whether or not the command is enabled, so the back button exists for lists opened
		// through other paths too.
		enchantBookItem = new ItemBuilder(Material.matchMaterial(ConfigValues

				.getOrSetString(
						strings[40],
						strings[31])))

				.setDurability((short) ConfigValues.getOrSetInt(
						strings[41], 0))

				.setName(ConfigValues.getOrSetString(
						strings[25],
						strings[1]))

				.setLore(ConfigValues.getOrSetStringList(
						strings[12], new ArrayList<>()))

				.build();
	}

	private static String colorize(String message) {
		return ChatColor.translateAlternateColorCodes('&', message);
	}

	/**
	 * The inventory size is the configured size, or the enchant count rounded down to a multiple
	 * of 9, plus one row for the back button, capped at 54. Example: 20 enchants and a configured
	 * 0 give 18, so 27 slots, with the back button at 22. The size must be one of the six keys in
	 * backButtonSlots.
	 */
	public static void openEnchantMenu(final Player p, String group, final OpenReason reason) {
		FileConfiguration cfg = UserCommandsFile.getConfig();
		// An unknown group opens nothing.
		if (AEnchants.getGroup(group) == null) {
			return;
		}
		List<AdvancedEnchantment> enchants = AEnchants.getGroup(group);
		int col = cfg.getInt(strings[5]);
		if (col == 0) {
			int tmpCol = enchants.size();

			col = tmpCol / 9 * 9;
		}
		int rows = col + 9;

		if (rows > 54)
			rows = 54;
		List<ItemStack> enchantMenuItemsList = new ArrayList<>();

		int count = 0;
		// Example: "ARMOR" becomes "Armor" for the title placeholder.
		String groupName = group.substring(0, 1).toUpperCase() + group.substring(1).toLowerCase();
		
		Inventory menu = Bukkit.createInventory(null, rows,
				colorize(cfg.getString(strings[39])
						
						.replace(strings[44], groupName)));
		
		ItemStack backItem = enchantBookItem.clone();
		// Stores the reason as text; onInventoryClick turns it back into an enum with
		// OpenReason.valueOf.
		backItem = NBTapi.setString(strings[29], 
				new StringBuilder().append(reason).toString(), backItem);
		
		// The back button is placed first, so the later addItem calls fill the slots around it.
		menu.setItem(backButtonSlots.get(rows).intValue(), backItem);
		
		for (AdvancedEnchantment e : enchants) {
			// Limits the enchant items built to the inventory size.
			if (count >= rows) {
				break;
			}
			List<String> enchantLore = new ArrayList<>();
			
			ItemStack enchantItem = new ItemStack(
					Material.matchMaterial(cfg
							.getString(strings[27])));
			
			enchantItem.setDurability((byte) cfg
					.getInt(strings[35]));
			
			ItemMeta enchantMeta = enchantItem.getItemMeta();
			// Glow comes from a hidden dummy enchantment, added only when the server version
			// string lacks strings[7] and the config enables it.
			boolean glow = !Bukkit.getVersion().contains(strings[7])
					&& cfg.getBoolean(strings[3]);
			
			if (glow) {
				enchantMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
				enchantMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
			}
			enchantMeta.setDisplayName(
					applyPlaceholders(cfg.getString(strings[47]), e));
			
			for (String line : cfg.getStringList(strings[19])) {
				String s = line;
				s = applyPlaceholders(s, e);

				// The description placeholder is replaced with the primary text, newlines
				// flattened to spaces. It is then word-wrapped if long.
				if (s.contains(strings[4])) {
					s = s
							.replace(strings[4],
									
							e.getPrimaryText().replaceAll("\n", " "));

					String[] words = s.split(" ");

					// Wrapping applies only to lines over 32 chars. Each word is prefixed with the
					// colors active so far, so colors carry onto new lines. A line is flushed once
					// it exceeds 42 chars, and the final word flushes whatever remains.
					if (s.length() > 32) {
						String currentLine = "";
						int wordCount = 0;
						String lastColors = strings[33];
						for (String word : words) {
							wordCount++;

							currentLine += lastColors + word + " ";

							lastColors = ChatColor.getLastColors(currentLine);

							if (currentLine.length() > 42) {
								enchantLore.add(currentLine);
								currentLine = "";
							} else if (wordCount == words.length) {
							
								enchantLore.add(currentLine);
							}
						}
						if (currentLine.length() - currentLine.replace("", "").length() > 0) {
							enchantLore.add(currentLine);
						}
						continue;
					}
					enchantLore.add(s);
					continue;
				}

				// A line without the level placeholder is added once, as is.
				if (!s.contains(strings[23])) {
					enchantLore.add(s);
					continue;
				}
				// A line with the level placeholder expands to one lore line per level. Levels
				// [1,2,3] give three lines, with I, II and III substituted.
				List<Integer> enchLevels = e.getLevels();
						
				
				for (int i : enchLevels) {
					String enchLoreString = s;
					
					// The level value is shown only for enchants that are neither static nor held
					// and whose value is nonzero. Otherwise its placeholder is removed and
					// strings[8] becomes a space.
					if (enchLoreString
							.contains(strings[23])
							&& !e.isStaticOrHeld() && e.getLevelValue(i) != 0.0D) {
						
						enchLoreString = enchLoreString
								.replace(
										strings[38],
										new StringBuilder(
												String.valueOf(e.getLevelValue(i))).append("")
												.toString());
					} else {
						
						enchLoreString = enchLoreString.replace(
								strings[38], "").replace(
								strings[8], " ");
					}
					enchantLore.add(enchLoreString.replace(
							strings[23],
							new StringBuilder().append(DecimalToRoman.toRoman(i)).toString()

					));
				}
				
			}
			enchantMeta.setLore(enchantLore);
			enchantItem.setItemMeta(enchantMeta);
			// onInventoryClick reads this name tag to build the chat message for the chosen
			// enchantment.
			enchantItem = NBTapi.setString(
					strings[32],
					e.getName(), enchantItem);
			
			enchantMenuItemsList.add(enchantItem);
			count++;
		}
		ItemStack[] enchantMenuItems = new ItemStack[enchantMenuItemsList.size()];
		
		enchantMenuItemsList.toArray(enchantMenuItems);
		
		// addItem puts each item in the first empty slot, skipping the back button.
		enchantMenuItemsList.forEach(item -> menu.addItem(new ItemStack[] { item }));
		
		// Optionally fills every still-empty slot with one shared filler item before opening.
		if (cfg.getBoolean(strings[43])) {
			
			ItemStack fillItem = new ItemBuilder(Material.matchMaterial(cfg
					.getString(strings[37])))
							.setDurability((short) cfg.getInt(strings[2]))
					.setName(ChatColor.translateAlternateColorCodes('&',
							cfg.getString(strings[15])))
					.build();

			for (int slot = 0; slot < menu.getSize(); slot++) {
				if (menu.getItem(slot) == null) {

					menu.setItem(slot, fillItem);
				}
			}
			
			p.openInventory(menu);
		} else {
			p.openInventory(menu);
		}
	}

	/**
	 * Placeholders are replaced in a fixed order and colors are translated last, so color codes
	 * inside substituted values also take effect. If a getter or group lookup yields null, replace
	 * or size throws, and the method returns what was done up to that point.
	 */
	private static String applyPlaceholders(String s, final AdvancedEnchantment e) {
		String result = s;
		try {
			result = result.replace(strings[17],
					e.getDisplayName());
			result = result.replace(strings[30],
					ChatColor.translateAlternateColorCodes('&', e.getDisplayName()));
			result = result
					.replace(strings[34], e.getGroup());
			result = result.replace(strings[20],
					Integer.toString(e.getMaxLevel().intValue()));
			result = result.replace(strings[24],
					e.getGroupFormat());
			result = result.replace(strings[6],
					e.getPlainDisplayName());
			result = result.replace(strings[44],
					StringUtils.capitalize(e.getGroup().toLowerCase()));
			result = result.replace(strings[46],
					e.getApplicableItemsText());
			result = result.replace(strings[48],
					new StringBuilder(String.valueOf(AEnchants.getGroup(e.getGroup()).size()))
							.toString());
			result = ChatColor.translateAlternateColorCodes('&', result);
		} catch (Exception ex) {
			// keep the text replaced so far
			result = ChatColor.translateAlternateColorCodes('&', result);
		}
		return result;
	}

	/**
	 * Runs at the highest priority even when already cancelled. It cancels a matching command so
	 * no other command handler runs it. Every key under the configured section must be an integer
	 * slot number, since Integer.parseInt turns it into the item's slot.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = false)
	public void onPlayerCommand(final PlayerCommandPreprocessEvent e) {
		if (enabled) {
			String[] args = e.getMessage().toLowerCase().split(" ");
			if (args[0].equalsIgnoreCase(command)) {
				Player p = e.getPlayer();
				e.setCancelled(true);

				Inventory menu = Bukkit.createInventory(null, config
						.getInt(strings[45]), menuTitle);

				for (String key : config
						.getConfigurationSection(strings[21])
						.getKeys(false)) {
					ItemStack item = new ItemStack(
							Material.matchMaterial(config.getString(
									strings[42]
											.concat(key)
											.concat(strings[10]))));

					item.setDurability((byte) config
							.getInt(strings[42].concat(
									key).concat(strings[18])));

					ItemMeta meta = item.getItemMeta();
					boolean glow = !Bukkit.getVersion().contains(strings[7])
							&& config
									.getBoolean(strings[42]
											.concat(key).concat
											(strings[13]));

					if (glow) {
						meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
						meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
					}
					meta.setDisplayName(colorize(config
							.getString(strings[42].concat(
									key).concat(strings[36]))));

					List<String> lore = new ArrayList<>();
					for (String line : config
							.getStringList(strings[42]
									.concat(key).concat(
											strings[11]))) {
						lore.add(colorize(line));
					}
					meta.setLore(lore);
					item.setItemMeta(meta);
					// Only entries with this optional path get the category tag, so the others are
					// inert in the menu.
					if (config
							.contains(strings[42].concat(key)
									.concat(
											strings[16]))) {
						item = NBTapi.setString(
								strings[14],
								config.getString(strings[42]
										.concat(key).concat(
												strings[16]))
										,
								item);
					}

					menu.setItem(Integer.parseInt(key), item);
				}
				p.openInventory(menu);
			}
		}

	}

	/**
	 * Branch order matters: the category menu is matched by title first, and every click in it is
	 * cancelled. Outside it, an enchantment-name tag is checked before the back-button reason tag.
	 */
	@EventHandler
	public void onInventoryClick(InventoryClickEvent e) {

		if (e.getClickedInventory() == null) {
			return;
		}

		if (e.getCurrentItem() == null) {
			return;
		}

		if (e.getWhoClicked() == null) {
			return;
		}
		if ((e.getInventory() instanceof PlayerInventory)) {
			return;
		}
		// Assumes the clicking entity is a Player.
		final Player p = (Player) e.getWhoClicked();
		boolean titleMatch = p.getOpenInventory().getTopInventory().getName()
				.equalsIgnoreCase(menuTitle);

		if (titleMatch) {
			e.setCancelled(true);

			if (NBTapi.hasKey(strings[14], e.getCurrentItem())) {
				p.closeInventory();
				
				String enchantCategory = NBTapi.getString(
						strings[14], e.getCurrentItem());
				
				// The menu is already closed at this point, so an unknown category leaves the
				// player with no menu.
				if (AEnchants.getGroup(enchantCategory) == null) {
					return;
				}
				// CUSTOMCOMMAND makes the back button on the list re-issue the command.
				openEnchantMenu(p, enchantCategory, OpenReason.CUSTOMCOMMAND);
			}

		} else if (NBTapi.hasKey(strings[32], e.getCurrentItem())) {

			e.setCancelled(true);
			
			p.closeInventory();
		
			// Player.chat sends the text as if typed, so a message beginning with a slash runs as
			// a command.
			p.chat(UserCommandsFile.getConfig().getString(strings[28])
					.replace(strings[9],
							NBTapi.getString(strings[32],
									e.getCurrentItem())));

		} else if (NBTapi.hasKey(
				strings[29], e.getCurrentItem())) {

			e.setCancelled(true);
			
			// A tag that is not an OpenReason name makes valueOf throw IllegalArgumentException.
			OpenReason openReason = OpenReason.valueOf(NBTapi.getString(
					strings[29], e.getCurrentItem()));
			
			switch (openReason) {

			case ENCHANTER:
				Enchanter.open(p);
				break;
			case CUSTOMCOMMAND:
				// Sends the stored command text as the player's chat, so it passes through
				// onPlayerCommand again.
				p.chat(command);
				break;
			default:
				p.closeInventory();
				break;
			}
		}

	}

	/**
	 * Only single-char chunks get the extra XOR with 0x31. Longer chunks are returned unchanged,
	 * and the array is later modified in place by decryptString.
	 */
	private static char[] prepareChars(String src) {
		char[] chars = src.toCharArray();
		if (chars.length < 2)
			chars[0] = ((char) (chars[0] ^ 0x31)); 
		return chars;
	}

	/**
	 * Each char is XORed with the key combined with a per-position constant that repeats every 7
	 * positions, so positions 0, 7 and 14 share one constant. intern returns the pooled instance
	 * of the result.
	 */
	private static String decryptString(int xorkey, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int xorloop;
			switch (i % 7) {
			case 0: 
				xorloop = 47;
				break;
			case 1: 
				xorloop = 44;
				break;
			case 2: 
				xorloop = 55;
				break;
			case 3: 
				xorloop = 119;
				break;
			case 4: 
				xorloop = 84;
				break;
			case 5: 
				xorloop = 34;
				break;
			default: 
				xorloop = 49;
				break;
			}
			chars[i] = ((char) (chars[i] ^ (xorkey ^ xorloop)));
		}
		return new String(chars).intern();
	}
}
