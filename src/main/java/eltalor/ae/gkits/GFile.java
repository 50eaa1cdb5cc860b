/*
 * Loads a YAML configuration from a file in the plugin's data folder, keeps it in memory for
 * reading or replacement, and writes it back on save. The file name is built by a static decoder
 * when the class loads, so it is set before any instance creates its File. A separate static
 * string array starts as null and is only stored and returned for callers.
 */
package eltalor.ae.gkits;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class GFile {

    private final File file = new File(Core.getInstance().getDataFolder(), GFile.fileName);

    private FileConfiguration config;

    public GFile() {
        // The file is read once, here; later changes on disk are not seen by this instance, and a
        // missing file gives an empty configuration.
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void setConfig(FileConfiguration config) {
        // save writes whatever configuration is held at that moment, so a replacement set here
        // goes to the same file.
        this.config = config;
    }

    public void save() {
        try {
            this.config.save(this.file);
        } catch (IOException e) {
            // Write failures are only printed, so callers cannot tell that a save failed.
            e.printStackTrace();
        }
    }

    private static String[] strings;
    static {
        setStrings(null);
    }

    public static void setStrings(String[] strings) {
        GFile.strings = strings;
    }

    public static String[] getStrings() {
        return strings;
    }

    private static final String fileName;
    static {
        fileName = decode(41, toChars(""));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets this extra XOR on its first character.
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 14;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 124;
                    break;
            }
            // Each character is XORed with the key combined with one of seven masks, picked by its
            // position modulo 7.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
