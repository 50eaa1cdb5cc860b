package eltalor.ae.commands;

import java.util.Iterator;

import eltalor.ae.Core;
import eltalor.ae.gkits.GFile;
import eltalor.ae.gkits.GInventory;
import eltalor.ae.gkits.GKitBuilder;
import eltalor.ae.gkits.GKits;
import eltalor.ae.gkits.Gapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;

public class GKitsCommand implements Listener {

	private static final String[] messages;

	// Decodes the string table
	static {
		String[] decoded = new String[12];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u0006';
		int index = -1;
outer:
		while (true) {
			int key = 93;
			index++;
			if (dataLength == 0) { java.util.Arrays.fill(decoded, ""); messages = decoded; break outer; }
			String chunk = data.substring(index, index + chunkLength);
			int stage = -1;
			while (true) {
				String value = decode(key, toXorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						break;
					}
					messages = decoded;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = data.length();
					chunkLength = '\b';
					index = -1;
					break;
				}
				key = 73;
				index++;
				chunk = data.substring(index, index + chunkLength);
				stage = 0;
			}
		}
	}

	@EventHandler
	public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
		String[] state = MCI.getState();
		if (!GKits.getEnabled()) {
			return;
		}
		Player player = event.getPlayer();
		String message = event.getMessage().toLowerCase();
		boolean matched = false;
		Iterator<String> iterator = Core.gkitsCommands.iterator();
		// With a non-null state the first element is taken without checking hasNext
		boolean skipCheck = state != null;
		while (skipCheck || iterator.hasNext()) {
			skipCheck = false;
			if (message.startsWith(iterator.next())) {
				matched = true;
				break;
			}
		}
		if (state != null) {
			// With a non-null state the handler keeps repeating this lookup
			String key = matched ? messages[3] : event.getMessage();
			while (true) {
				key = ConfigValues.getOrSetString(key, " ");
			}
		}
		if (!matched) {
			return;
		}
		event.setCancelled(true);
		if (ConfigValues.getOrSetBoolean(messages[3], false)) {
			String permission = ConfigValues.getOrSetString(messages[4], messages[10]);
			if (!player.hasPermission(permission)) {
				player.sendMessage(ConfigValues.getOrSetString(messages[5], messages[9]));
				return;
			}
		}
		String[] args = event.getMessage().split(" ");
		if (args.length <= 1) {
			GInventory.openKitInventory(player);
			return;
		}
		String kitName = args[1];
		FileConfiguration config = new GFile().getConfig();
		if (!Gapi.hasKit(kitName)) {
			player.sendMessage(new StringBuilder(messages[6]).append(kitName).append(messages[2]).toString());
			return;
		}
		if (!Gapi.isOnCooldown(player, kitName)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					config.getString(messages[7]).replace(messages[0], kitName)
					.replace(messages[1], Gapi.getRemainingTime(player, kitName))));
			return;
		}
		if (!player.hasPermission(Gapi.getKitOption(kitName))) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',
					config.getString(messages[8]).replace(messages[0], kitName)));
			return;
		}
		Gapi.setCooldown(player, kitName);
		Core.getPlayerFile().save();
		ItemStack[] items = GKitBuilder.buildKit(kitName, player);
		for (ItemStack item : items) {
			AManager.giveItem(player, item);
		}
		player.sendMessage(ChatColor.translateAlternateColorCodes('&',
				config.getString(messages[11]).replace(messages[0], kitName)));
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x46;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 100;
				break;
			case 1:
				mask = 107;
				break;
			case 2:
				mask = 117;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 15;
				break;
			case 5:
				mask = 38;
				break;
			default:
				mask = 70;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
