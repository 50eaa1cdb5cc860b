/*
 * Keeps the plugin's YAML configuration for one file in the plugin data folder. The file name is
 * computed once, when the class loads, by the two static helpers. The constructor loads the file,
 * getConfig exposes the live configuration, and save writes it back, printing the stack trace on
 * an IOException.
 */
package eltalor.ae.utils;

import java.io.File;
import java.io.IOException;

import eltalor.ae.Core;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MobsFile {

    private FileConfiguration config = new YamlConfiguration();
    /**
     * Needs Core's instance to exist before construction; the static fileName is set at class
     * load, so it is ready here.
     */
    private final File file = new File(Core.getInstance().getDataFolder(), fileName);
    private final static String fileName = decodeString(115, decodeSeed(""));

    public MobsFile() {
        this.config = YamlConfiguration.loadConfiguration(this.file);
    }

    //returns the loaded configuration file.
    public FileConfiguration getConfig() {
        return config;
    }

    //method to save the currently loaded configuration file.
    public void save() {
        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static char[] decodeSeed(String value) {
        char[] chars = value.toCharArray();
        // Only a one-character value is changed; other lengths return as they are.
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // XOR-decodes the characters with the key and a rotating 7-entry table
    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 12;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 123;
                    break;
            }
            // Each character is XORed with key combined with a mask picked by its position modulo
            // 7.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
