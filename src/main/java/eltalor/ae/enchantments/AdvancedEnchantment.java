package eltalor.ae.enchantments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.xml.crypto.NoSuchMechanismException;

import eltalor.ae.Core;
import eltalor.ae.enchantments.utils.AEFile;
import eltalor.ae.enchantments.utils.AEnchantmentType;

import org.apache.commons.lang3.text.WordUtils;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public class AdvancedEnchantment {

	static FileConfiguration config;
	private int count;
	private List<String> entries;
	private final List<Integer> levels = new ArrayList<>();
	private final String name;
	private boolean enabled = true;
	private final List<String> types = new ArrayList<>();
	private static boolean initializing;

	private static final String[] strings;

	static {
		// decodes the string table, chunk by chunk, from two packed sources
		String[] decoded = new String[40];
		Arrays.fill(decoded, "");
		int index = 0;
		String data = "";
		int length = data.length();
		char chunk = '\t';
		int pos = -1;
		setInitializing(true);
		do {
			pos++;
			if (length == 0) break;
			decoded[index++] = unmix(121, toMixedChars(data.substring(pos, pos + chunk)));
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
			}
		} while (pos < length);
		data = "";
		length = data.length();
		chunk = '\u0007';
		pos = -1;
		do {
			pos++;
			if (length == 0) break;
			decoded[index++] = unmix(82, toMixedChars(data.substring(pos, pos + chunk)));
			if ((pos += chunk) < length) {
				chunk = data.charAt(pos);
			}
		} while (pos < length);
		strings = decoded;
		config = new AEFile().getConfig();
	}

	public AdvancedEnchantment(String name) {
		count = 0;
		boolean fresh = isFresh();
		this.name = name;
		String section;
		if (fresh) {
			section = name;
		} else if (config.contains(name)) {
			section = name + strings[2];
		} else {
			throw new NoSuchMechanismException();
		}
		Iterator<String> keys = config.getConfigurationSection(section).getKeys(false).iterator();
		if (fresh) {
			Core.setState(new int[2]);
		}
		// while the flag is cleared the first key is read without checking
		for (boolean first = fresh; first || keys.hasNext(); first = false) {
			String key = keys.next();
			++count;
			levels.add(Integer.parseInt(key));
		}
		if (fresh) {
			throw new ClassCastException();
		}
		types.addAll(Arrays.asList(config.getString(this.name + strings[39]).split("")));
	}

	public static FileConfiguration getConfig() {
		return config;
	}

	public int getGroupNumber() {
		return Core.getGroups().getConfig().getInt(strings[32] + getGroup() + strings[8]);
	}

	public Material getGroupMaterial() {
		boolean initializing = isInitializing();
		FileConfiguration groups = Core.getGroups().getConfig();
		String key = strings[32] + getGroup() + strings[26];
		if (initializing && !groups.contains(key)) {
			return null;
		}
		return Material.matchMaterial(groups.getString(key));
	}

	public static void reload() {
		config = new AEFile().getConfig();
	}

	public List<String> getLevelList(int level) {
		return config.getStringList(name + strings[21] + level + strings[22]);
	}

	public Material getMaterial() {
		boolean fresh = isFresh();
		String key = name + strings[20];
		if (!fresh && !config.contains(key)) {
			return Material.AIR;
		}
		return Material.matchMaterial(config.getString(key));
	}

	public boolean hasSpecialType() {
		boolean fresh = isFresh();
		Iterator<String> iterator = getTypes().iterator();
		// while the flag is cleared the first type is read without checking
		for (boolean first = fresh; first || iterator.hasNext(); first = false) {
			if (iterator.next().equalsIgnoreCase(strings[1])) {
				return true;
			}
		}
		return false;
	}

	public boolean isOptionEnabled() {
		boolean initializing = isInitializing();
		boolean contains = config.contains(name + strings[7]);
		if (!initializing) {
			return contains;
		}
		return contains ? config.getBoolean(name + strings[7]) : true;
	}

	public int getIntSetting() {
		return config.getInt(name + strings[4]);
	}

	public boolean isStaticOrHeld() {
		boolean fresh = isFresh();
		boolean isStatic = getTypes().contains(AEnchantmentType.EFFECT_STATIC.name());
		if (fresh) {
			return isStatic;
		}
		return isStatic || getTypes().contains(AEnchantmentType.HELD.name());
	}

	public double getLevelValue(int level) {
		return config.getDouble(name + strings[21] + level + strings[12]);
	}

	public List<String> getPrimaryList() {
		boolean initializing = isInitializing();
		if (initializing && !config.contains(name + strings[11])) {
			return new ArrayList<String>();
		}
		return config.getStringList(name + strings[11]);
	}

	public List<String> getSecondaryList() {
		boolean fresh = isFresh();
		if (!fresh && !config.contains(name + strings[17])) {
			return new ArrayList<String>();
		}
		return config.getStringList(name + strings[17]);
	}

	public List<String> getTertiaryList() {
		boolean fresh = isFresh();
		if (!fresh && !config.contains(name + strings[5])) {
			return new ArrayList<String>();
		}
		return config.getStringList(name + strings[5]);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean state) {
		enabled = state;
	}

	public boolean hasDisplayName() {
		return config.contains(name + strings[33]);
	}

	public Integer getMaxLevel() {
		return levels.get(levels.size() - 1);
	}

	public List<Integer> getLevels() {
		return levels;
	}

	public String getName() {
		return name;
	}

	public List<String> getTypes() {
		return types;
	}

	public String getPlainDisplayName() {
		return ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', getDisplayName()));
	}

	public String getGroupFormat() {
		return Core.getGroups().getConfig().getString(strings[32] + getGroup() + strings[18]);
	}

	public String getDisplayName() {
		String displayName = "", placeholder = "", groupFormat = "";
		try {
			placeholder = strings[3];
			displayName = config.getString(name + strings[33]);
			groupFormat = Core.getGroups().getConfig().getString(strings[32] + getGroup() + strings[18]);
			return (displayName.replace(placeholder, groupFormat));

		} catch (Exception e) {

			return strings[16];
		}
	}

	public String getRawDisplayName() {
		String placeholder = strings[3];
		try {
			String displayName = config.getString(name + strings[33]);
			return (displayName.replace(placeholder, ""));
		} catch (Exception e) {

		}
		return strings[16];
	}

	public String getPrimaryText() {
		return config.getString(name + strings[6]);
	}

	public String getSecondaryText() {
		return config.getString(name + strings[35]);
	}

	public int getLevelCount() {
		return count;
	}

	public String getGroup() {
		return config.getString(name + strings[29]);
	}

	public String getApplicableItemsText() {
		boolean initializing = isInitializing();
		StringBuilder text = new StringBuilder();
		Iterator<String> iterator = getApplicableItems().iterator();
		// while the flag is cleared the first item is read unchecked and the loop never ends
		for (boolean first = !initializing;; first = false) {
			String value;
			if (first || iterator.hasNext()) {
				value = iterator.next();
			} else {
				value = text.toString();
				if (initializing) {
					return value;
				}
			}
			text.append(WordUtils.capitalize(value.toLowerCase().replaceAll("", " "))).append(strings[10]);
		}
	}

	public List<String> getApplicableItemsLines() {
		List<String> lines = new ArrayList<String>();
		boolean initializing = isInitializing();
		StringBuilder sb = new StringBuilder();
		int inLine = 0;
		Iterator<String> iterator = getApplicableItems().iterator();
		if (!initializing) {
			// while the flag is cleared the first item is appended without end
			String item = iterator.next();
			while (true) {
				sb.append(WordUtils.capitalize(item.toLowerCase().replaceAll("", " "))).append(strings[10]);
			}
		}
		while (iterator.hasNext()) {
			String item = iterator.next();
			if (item.startsWith(strings[15])) {
				continue;
			}
			// three items per line
			if (inLine >= 3) {
				lines.add(sb.toString());
				sb = new StringBuilder();
				inLine = 0;
			}
			sb.append(WordUtils.capitalize(item.toLowerCase().replaceAll("", " "))).append(strings[10]);
			inLine++;
		}
		if (inLine != 0) {
			lines.add(sb.toString());
		}
		return lines;
	}

	public List<String> getApplicableItems() {
		entries = config.getStringList(name + strings[25]);
		boolean initializing = isInitializing();
		List<String> added = new ArrayList<String>();
		Iterator<String> iterator = entries.iterator();
		if (!initializing) {
			// while the flag is cleared, entries are skipped while they start with the marker and the rest fails
			while (iterator.next().startsWith(strings[15])) {
				// skip
			}
			throw new ClassCastException();
		}
		while (iterator.hasNext()) {
			String entry = iterator.next();
			if (entry.equalsIgnoreCase(strings[28])) {
				for (String prefix : Arrays.asList(strings[38], strings[24], strings[27], strings[34], strings[13])) {
					added.add(prefix + strings[19]);
					added.add(prefix + strings[0]);
					added.add(prefix + strings[23]);
					added.add(prefix + strings[31]);
				}
			} else if (entry.startsWith(strings[15])) {
				for (String prefix : Arrays.asList(strings[30], strings[9], strings[38], strings[24], strings[27], strings[14], strings[13])) {
					added.add(prefix + entry.replace(strings[36], ""));
				}
			} else if (entry.contains(strings[37])) {
				String base = entry.replace(strings[37], "");
				added.add(base + strings[19]);
				added.add(base + strings[0]);
				added.add(base + strings[23]);
				added.add(base + strings[31]);
			}
		}
		entries.addAll(added);
		return entries;
	}

	public boolean appliesTo(Material material) {
		boolean initializing = isInitializing();
		Iterator<String> iterator = getApplicableItems().iterator();
		// while the flag is cleared the first item is read without checking
		for (boolean first = !initializing; first || iterator.hasNext(); first = false) {
			if (material.name().contains(iterator.next())) {
				return true;
			}
		}
		return false;
	}

	public static void setInitializing(boolean initialize) {
		initializing = initialize | initialize;
	}

	public static boolean isInitializing() {
		return initializing;
	}

	public static boolean isFresh() {
		return !isInitializing();
	}

	private static char[] toMixedChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x20;
		}
		return chars;
	}

	private static String unmix(final int key, final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 88;
					break;
				case 1:
					mask = 1;
					break;
				case 2:
					mask = 14;
					break;
				case 3:
					mask = 94;
					break;
				case 4:
					mask = 57;
					break;
				case 5:
					mask = 125;
					break;
				default:
					mask = 32;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
