package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StatTrak
implements Listener {
	private static final String[] lookupStrings;
	private static String displayName;

	public StatTrak() {
		StatTrak.displayName = ConfigValues.getOrSetString(lookupStrings[12], lookupStrings[14]);
	}

	public static ItemStack createItem() {
		ItemStack statTrak = new ItemStack(Material.matchMaterial(ConfigValues.getOrSetString(lookupStrings[16], lookupStrings[11])), 1, (byte)ConfigValues.getOrSetInt(lookupStrings[8], 0));
		ItemMeta statTrakMeta = statTrak.getItemMeta();
		statTrakMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', displayName));
		statTrakMeta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_ATTRIBUTES});
		String s = TransmogScroll.getSessionText();
		statTrakMeta.addItemFlags(new ItemFlag[]{ItemFlag.HIDE_POTION_EFFECTS});
		List<String> statTrakLore = new ArrayList<String>();
		Iterator<String> lines = ConfigValues.getOrSetStringList(lookupStrings[6], Arrays.asList(lookupStrings[13], lookupStrings[3])).iterator();
		if (s == null) {
			// the first line is taken without checking for one
			statTrakLore.add(ChatColor.translateAlternateColorCodes('&', lines.next()));
		}
		while (lines.hasNext()) {
			statTrakLore.add(ChatColor.translateAlternateColorCodes('&', lines.next()));
		}
		statTrakMeta.setLore(statTrakLore);
		statTrak.setItemMeta(statTrakMeta);
		if (s == null) {
			// the item itself is then treated as a lore line, which fails with a ClassCastException
			statTrakLore.add(ChatColor.translateAlternateColorCodes('&', (String)(Object)statTrak));
		}
		return statTrak;
	}

	@EventHandler
	public static void onInventoryClick(InventoryClickEvent event) {
		String s = TransmogScroll.getSessionText();
		if (event.getCurrentItem() == null) {
			return;
		}
		if (s != null && event.getCursor() == null) {
			return;
		}
		Player whoClicked = (Player)event.getWhoClicked();
		ItemStack scroll = event.getCursor().clone();
		ItemStack statTrak = event.getCurrentItem().clone();
		if (scroll.getType() == Material.AIR) {
			return;
		}
		if (s != null && statTrak.getType() == Material.AIR) {
			return;
		}
		boolean stop = scroll.hasItemMeta();
		if (s != null) {
			if (!stop || !scroll.getItemMeta().hasDisplayName() || !scroll.getItemMeta().getDisplayName().equals(displayName)) {
				return;
			}
			// the clicked item already carries the tracking tag
			stop = NBTapi.hasKey(lookupStrings[1], statTrak);
		}
		if (stop) {
			return;
		}
		String typeName = statTrak.getType().toString();
		String messageKey;
		String messageDefault;
		if (s == null) {
			messageKey = typeName;
			messageDefault = lookupStrings[15];
		} else {
			if (!typeName.contains(lookupStrings[15]) && !typeName.contains(lookupStrings[2]) && !typeName.contains(lookupStrings[0])) {
				return;
			}
			event.setCancelled(true);
			messageKey = lookupStrings[5];
			messageDefault = lookupStrings[9];
		}
		ConfigValues.getOrSetStringList(messageKey, Collections.singletonList(messageDefault)).forEach(message -> whoClicked.sendMessage(message));
		ItemMeta statTrakMeta = statTrak.getItemMeta();
		List<String> lore = s == null || statTrakMeta.hasLore() ? statTrakMeta.getLore() : new ArrayList<String>();
		lore.add(0, ConfigValues.getOrSetString(lookupStrings[4], lookupStrings[7]).replace(lookupStrings[10], "0"));
		statTrakMeta.setLore(lore);
		statTrak.setItemMeta(statTrakMeta);
		ItemStack modifiedStatTrak = NBTapi.setString(lookupStrings[1], "0", statTrak);
		event.setCurrentItem(modifiedStatTrak);
		if (s == null) {
			return;
		}
		if (scroll.getAmount() > 1) {
			scroll.setAmount(scroll.getAmount() - 1);
			AManager.giveItem(whoClicked, scroll);
		}
		event.setCursor(null);
	}

	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event) {
		String s = TransmogScroll.getSessionText();
		Player player = event.getEntity().getKiller();
		if (s != null) {
			if (player == null) {
				return;
			}
			player = event.getEntity().getKiller();
		}
		ItemStack itemInHand = new ItemInHand(player).getItemInHand();
		int kills;
		if (s == null) {
			kills = itemInHand.getType().equals(Material.AIR) ? 1 : 0;
		} else {
			if (itemInHand == null || itemInHand.getType().equals(Material.AIR) || !itemInHand.hasItemMeta()
					|| !itemInHand.getItemMeta().hasLore() || !NBTapi.hasKey(lookupStrings[1], itemInHand)) {
				return;
			}
			kills = Integer.parseInt(NBTapi.getString(lookupStrings[1], itemInHand));
		}
		String counterFormat = ConfigValues.getOrSetString(lookupStrings[4], lookupStrings[7]);
		ItemMeta meta = itemInHand.getItemMeta();
		List<String> lore = new ArrayList<String>();
		meta.getLore().forEach(line -> {
			String sessionText = TransmogScroll.getSessionText();
			boolean isCounterLine = ChatColor.stripColor(counterFormat.replace(StatTrak.lookupStrings[10], kills + "")).equalsIgnoreCase(ChatColor.stripColor(line));
			if (sessionText == null) {
				return;
			}
			// the kill counter line is replaced by the increased count
			if (isCounterLine) {
				lore.add(counterFormat.replace(StatTrak.lookupStrings[10], kills + 1 + ""));
			} else {
				lore.add(line);
			}
		});
		meta.setLore(lore);
		itemInHand.setItemMeta(meta);
		ItemStack newStatTrak = NBTapi.setString(lookupStrings[1], "" + (kills + 1), itemInHand);
		player.setItemInHand(newStatTrak);
	}

	// decodes the lookup strings
	static {
		String[] stringArray = new String[17];
		int n = 0;
		String string = "";
		int length = "".length();
		char c = '\u0003';
		int position = -1;
		outer:
		while (true) {
			int key = 108;
			position++;
			if (length == 0) { Arrays.fill(stringArray, ""); break outer; }
			String chunk = string.substring(position, position + c);
			int stage = -1;
			while (true) {
				String decoded = StatTrak.decodeString(key, StatTrak.toXorChars(chunk));
				switch (stage) {
					case 0: {
						stringArray[n++] = decoded;
						if ((position += c) < length) {
							c = string.charAt(position);
							break;
						}
						break outer;
					}
					default: {
						stringArray[n++] = decoded;
						if ((position += c) < length) {
							c = string.charAt(position);
							continue outer;
						}
						string = "";
						length = "".length();
						c = '\u0004';
						position = -1;
						break;
					}
				}
				key = 115;
				position++;
				chunk = string.substring(position, position + c);
				stage = 0;
			}
		}
		lookupStrings = stringArray;
		displayName = "";
	}

	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; ++i) {
			int mask = switch (i % 7) {
				case 0 -> 18;
				case 1 -> 8;
				case 2 -> 43;
				case 3 -> 41;
				case 4 -> 76;
				case 5 -> 82;
				default -> 89;
			};
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x59);
		}
		return chars;
	}
}
