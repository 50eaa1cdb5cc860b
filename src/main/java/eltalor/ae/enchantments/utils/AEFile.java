/*
 * Loads a YAML configuration from a file in the plugin's data folder and writes it back when
 * asked. The file name is built once, when the class loads, by passing an encoded string through
 * prepareKey and then decodeString. The constructor resolves that name against Core's data folder
 * and loads it, and save writes the in-memory config back to the same file.
 */
package eltalor.ae.enchantments.utils;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class AEFile {

	private final FileConfiguration config;
	private final File file;
	private static final String fileName = decodeString(98, prepareKey(""));

	public AEFile() {
		this.file = new File(Core.getInstance().getDataFolder(), fileName);
		this.config = YamlConfiguration.loadConfiguration(this.file);
	}

	public FileConfiguration getConfig() {
		return this.config;
	}

	/**
	 * A failed write is printed to the error stream and not rethrown, so callers cannot tell
	 * whether the save succeeded.
	 */
	public void save() {
		try {
			this.config.save(this.file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static char[] prepareKey(String s) {
	    char[] chs = s.toCharArray();
	    // Only a one-character input has its single char XORed with 89 first; longer inputs pass
	    // through unchanged.
	    if (chs.length < 2 && chs.length > 0) chs[0] ^= 89;
	    return chs;
	}
	private static String decodeString(int i, char[] chs) {
	    int ln = chs.length, j = i;
	    for (int i2 = 0; ln > i2;) {
	        // Each char is XORed with the seed j and a constant picked by its index modulo 7, so
	        // index 8 uses the case 1 constant 107; the array is changed in place.
	        switch (i2 % 7) {
	            case 0:
	            chs[i2] = (char) (chs[i2] ^ j ^ 125);break;
	            case 1: chs[i2] = (char) (chs[i2] ^ j ^ 107);break;
	            case 2: chs[i2] = (char) (chs[i2] ^ j ^ 90);break;
	            case 3: chs[i2] = (char) (chs[i2] ^ j ^ 99);break;
	            case 4: chs[i2] = (char) (chs[i2] ^ j ^ 123);break;
	            case 5: chs[i2] = (char) (chs[i2] ^ j ^ 86);break;
	            default: chs[i2] = (char) (chs[i2] ^ j ^ 89);
	        }
	        i2++;
	    }
	    return new String(chs).intern();
	}
}
