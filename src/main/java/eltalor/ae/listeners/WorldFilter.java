/*
 * Loads world-name lists from the plugin config into a static map keyed by section name. isAllowed
 * then refuses a world only when the list for that key names it. Until the constructor has run,
 * the map is empty and every query is allowed.
 */
package eltalor.ae.listeners;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldFilter {

	private static HashMap<String, List<String>> worldLists;
	private static Core[] cores;
	private static final String[] configKeys;

	static {
		// cores starts as null until setCores is called.
		setCores(null);
		String[] decoded = new String[4];
		Arrays.fill(decoded, "");
		int count = 0;
		// Packed segments, each preceded by its length
		String packed = "";
		int packedLength = "".length();
		char segmentLength = '\f';
		int pos = -1;
		while (packedLength > 0) {
			pos++;
			// This first run fills configKeys from slot 0, using XOR key 94 and a starting length
			// of 12.
			decoded[count++] = xorDecode(94, toXorChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		// This second run continues at the shared count, with its own key of 122 and a starting
		// length of 16.
		packed = "";
		packedLength = "".length();
		segmentLength = '\u0010';
		pos = -1;
		while (packedLength > 0) {
			pos++;
			decoded[count++] = xorDecode(122, toXorChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packedLength)
				break;
			segmentLength = packed.charAt(pos);
		}
		configKeys = decoded;
		worldLists = new HashMap<>();
	}
	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if(c.length < 2)
			c[0] ^= 92;
		return c;
	}

	private static String xorDecode(int k, char[] s) {
		for(int i = 0, len = s.length; i < len; i++) {
			s[i] ^= k;
			s[i] ^= switch(i % 7) {
				case 0 -> 86;
				case 1 -> 71;
				case 2 -> 81;
				case 3 -> 19;
				case 4 -> 11;
				case 5 -> 102;
				default -> '\\';
			};
		}
		return new String(s).intern();
	}

	public WorldFilter(JavaPlugin plugin) {
		FileConfiguration config = plugin.getConfig();
		String value = configKeys[2];
		// If the config has no such section yet, write a default entry
		if (!config.contains(value)) {
			// The default list is written under configKeys[3], not under the checked path.
			ConfigValues.getOrSetStringList(configKeys[3], Arrays.asList(configKeys[0]));
		}

		config = plugin.getConfig();
		value = configKeys[2];

		// getKeys(false) yields only the section's direct children.
		for (String key : config.getConfigurationSection(value)
				.getKeys(false)) {
			// Get the list for the key
			List<String> list = plugin
					.getConfig()
					.getStringList(configKeys[1] + key);
			// The map is static, so a later construction overwrites entries with the same key and
			// keeps the others.
			worldLists.put(key, list);
		}
	}

	public static boolean isAllowed(String configKey, String worldName) {
		List<String> worlds = worldLists.get(configKey);
		// A key with no loaded list allows every world.
		if (worlds == null)
			return true;
		boolean result = worlds.contains(worldName);
		return !result;
	}

	public static void setCores(Core[] cores) {
		WorldFilter.cores = cores;
	}

	public static Core[] getCores() {
		return cores;
	}

}
