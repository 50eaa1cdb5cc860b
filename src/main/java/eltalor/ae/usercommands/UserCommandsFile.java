/*
 * Loads a YAML file from the plugin's data folder into a static configuration that all instances
 * share, and writes it back when save is called. Each construction reloads the file and replaces
 * that shared configuration. A static flag records whether the feature is enabled and is set to
 * true when the class loads. The file name is computed once, during class initialization, by
 * XOR-transforming a character array.
 */
package eltalor.ae.usercommands;

import java.io.File;
import java.io.IOException;

import lombok.Getter;
import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class UserCommandsFile {

    @Getter
    private static FileConfiguration config;
    /**
     * This is an instance field, so it is built at construction time, after static initialization
     * has assigned dataFileName.
     */
    private final File dataFile = new File(Core.getInstance().getDataFolder(), dataFileName);

    @Getter
    private static boolean enabled;

    public UserCommandsFile() {
        // Every new instance rereads the file and overwrites the static config that getConfig
        // returns.
        config = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void save() {
        // A failed write is printed and swallowed, so callers get no signal that it failed.
        try {config.save(dataFile);} catch (IOException e) {e.printStackTrace();}
    }

    public static void setEnabled(boolean enabled) {
        UserCommandsFile.enabled = enabled;
    }

    public static boolean isDisabled(){return !isEnabled();}
    static { UserCommandsFile.setEnabled(true); }
    /**
     * This is assigned during class initialization, after the static block above has already run.
     */
    private static final String dataFileName = decode(92, toChars(""));

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character array has its single char XORed with 0x1b; empty or longer arrays
        // pass through unchanged.
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every 7 positions, and each char is XORed with key^mask; for
            // example, index 8 uses mask 111, so with key 92 it is XORed with 51.
            switch (i % 7) {
                case 0: mask = 97; break;
                case 1: mask = 111; break;
                case 2: mask = 4; break;
                case 3: mask = 67; break;
                case 4: mask = 105; break;
                case 5: mask = 45; break;
                default: mask = 27; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the pooled canonical instance of the result.
        return new String(chars).intern();
    }
}
