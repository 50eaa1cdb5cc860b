package eltalor.ae.commands;

import java.util.Arrays;

import eltalor.ae.tinkerer.TinkererInventory;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.PlayAESound;
import eltalor.ae.utils.TinkererConfig;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class TinkererCommand extends BukkitCommand {

	private static final String[] messages;
	public static boolean initialized;

	// Decodes the string table
	static {
		String[] decoded = new String[12];
		Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char chunkLength = '\u001c';
		int index = -1;
outer:
		while (true) {
			int key = 52;
			index++;
			String chunk = index < dataLength ? data.substring(index, index + chunkLength) : "";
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
					initialized = true;
					break outer;
				default:
					decoded[count++] = value;
					if ((index += chunkLength) < dataLength) {
						chunkLength = data.charAt(index);
						continue outer;
					}
					data = "";
					dataLength = data.length();
					chunkLength = '\u0006';
					index = -1;
					break;
				}
				key = 66;
				index++;
				chunk = index < dataLength ? data.substring(index, index + chunkLength) : "";
				stage = 0;
			}
		}
	}

	public TinkererCommand(String name) {
		super(name);
		description = messages[2];
		usageMessage = "" + name;
		this.setAliases(ConfigValues.getOrSetStringList(messages[11] + name + messages[7], Arrays.asList(messages[10])));
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		String[] state = MCI.getState();
		Player player;
		String permission;
		String tinkPerm;
		boolean permEnabled;
		if (state == null && !(sender instanceof Player)) {
			sender.sendMessage(messages[1]);
			return true;
		}
		player = (Player) sender;
		permission = messages[0];
		if (state != null) {
			return player.hasPermission(permission);
		}
		permEnabled = ConfigValues.getOrSetBoolean(permission, false);
		if (permEnabled) {
			tinkPerm = messages[6];
			permission = messages[3];
			tinkPerm = ConfigValues.getOrSetString(tinkPerm, permission);
			permEnabled = player.hasPermission(tinkPerm);
			if (!permEnabled) {
				player.sendMessage(ConfigValues.getOrSetString(messages[5], messages[8]));
				return true;
			}
		}
		permEnabled = initialized;
		if (permEnabled) {
			TinkererInventory.create();
			player.openInventory(TinkererInventory.inventory);
			tinkPerm = messages[9];
			permission = messages[4];
			tinkPerm = TinkererConfig.getOrSetConfigString(tinkPerm, permission);
			PlayAESound.playSound(tinkPerm, player);
		}
		return true;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2 && chars.length > 0) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 56;
				break;
			case 1:
				mask = 21;
				break;
			case 2:
				mask = 98;
				break;
			case 3:
				mask = 54;
				break;
			case 4:
				mask = 38;
				break;
			case 5:
				mask = 73;
				break;
			default:
				mask = 53;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
