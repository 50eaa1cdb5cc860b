/*
 * Runs a command string either as the console or as the given player. Before dispatch, every
 * occurrence of a placeholder in the command is replaced with the player's name. The placeholder
 * is decoded once at class load with key 98.
 */
package eltalor.ae.effects;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Command {
	private static final String placeholder;

	static {
		placeholder = decode(98, toChars(""));
	}

	public static void dispatchAsConsole(final String command, final Player player) {
		// String.replace substitutes every literal occurrence. The command then runs with the
		// console sender's authority, not the player's.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(placeholder, player.getName()));
	}

	public static void dispatchAsPlayer(final String command, final Player player) {
		// Here the player is the sender, so the command is checked against that player's own
		// permissions.
		Bukkit.dispatchCommand(player, command.replace(placeholder, player.getName()));
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(int j, char[] c) {
		int i = 0;

		for (i = 0; i < c.length; i++) {
			// The character constant for each position is chosen by index modulo 7 and combined
			// with j before being XORed into the character.
			switch(i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (j ^ (int) 'j'));
				break;

			case 1:
				c[i] = (char) (c[i] ^ (j ^ (int) '!'));
				break;

			case 2:
				c[i] = (char) (c[i] ^ (j ^ (int) '0'));
				break;

			case 3:
				c[i] = (char) (c[i] ^ (j ^ (int) 'e'));
				break;

			case 4:
				c[i] = (char) (c[i] ^ (j ^ (int) '\002'));
				break;

			case 5:
				c[i] = (char) (c[i] ^ (j ^ (int) '6'));
				break;

			default:
				c[i] = (char) (c[i] ^ (j ^ (int) '}'));
				break;
			}
		}

		return new String(c).intern();
	}

	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		int m = 125;

		// Only one-character input is altered: its character is XORed with 125.
		if (c.length < 2 && c.length > 0) {
			c[0] = (char) (c[0] ^ m);
		}

		return c;
	}
}
