package eltalor.ae.hooks.anticheat;

import fr.neatmonster.nocheatplus.hooks.NCPExemptionManager;

import eltalor.ae.Core;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ExemptPlayer {

	private static boolean hooked;
	private static String[] decodedStrings;
	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		setDecodedStrings(null);
		String packed = "";
		int length = packed.length();
		char chunk = '\u000b';
		int offset = -1;
		// each entry after the first is preceded by a char holding its length
		while (length > 0) {
			offset++;
			decoded[count++] = decode(48, toChars(packed.substring(offset, offset + chunk)));
			if ((offset += chunk) >= length) {
				break;
			}
			chunk = packed.charAt(offset);
		}
		messages = decoded;
		hooked = false;
	}

	public static void hookNoCheatPlus(JavaPlugin plugin) {
		String[] flags = getDecodedStrings();
		if(flags != null || plugin.getServer().getPluginManager().getPlugin(messages[0]) != null) {
			if(flags == null) {
				hooked = true;
			}
			Core.getInstance().getLogger().info(messages[1]);
		}
		if(Core.getFlags() == null) {
			setDecodedStrings(new String[4]);
		}
	}

	public static void setExempt(Player player, ExemptType type, boolean enable) {
		if(getDecodedStrings() != null) {
			if(enable) {
				NCPExemptionManager.unexempt(player);
			}
			return;
		}
		if(enable) {
			if(hooked) {
				NCPExemptionManager.exemptPermanently(player);
			}
		} else if(hooked) {
			NCPExemptionManager.unexempt(player);
		}
	}

	public static void setDecodedStrings
	(String[] d) {
		ExemptPlayer.decodedStrings = d;
	}

	public static String[] getDecodedStrings() {
		return decodedStrings;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 0x12;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for(int index = 0; index < chars.length; index++) {
			int mask;
			switch(index % 7){case 0:mask = 12;break;case 1:mask = 76;break;case 2:mask = 26;break;case 3:mask = 50;break;case 4:mask = 121;break;case 5:mask = 74;break;default:mask = 18;}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
