/*
 * Uses the same read-or-default pattern as the main-config helpers, but against a separate file
 * handled through eltalor.ae.libs.Config. Every call builds a fresh Config for the plugin and file
 * name and calls reload before reading, so each lookup goes back to the file. When the path is
 * absent, the default is set, saveQuietly is called, and the default is returned. String values
 * get '&' color-code translation. The file name is computed once at class initialization by an XOR
 * transform with key 111.
 */
package eltalor.ae.utils;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.libs.Config;

import org.bukkit.ChatColor;

public class TinkererConfig {

    /**
     * The result depends on toChars running before decode, because toChars may alter a
     * one-character array.
     */
    private static final String configFileName = decode(111, toChars(""));

    public static String getOrSetConfigString(String path, String value){
        Config config = new Config(Core.getInstance(), configFileName);
        // Reloading on every call means edits made to the file are seen by the next lookup, at the
        // cost of one read per call.
        config.reload();
        if(config.contains(path)) return translateColors(config.getString(path));
        config.set(path, value);
        // The default is written back so it appears in the file and is returned by later calls.
        config.saveQuietly();
        return translateColors(value);
    }

    public static List<String> getOrSetConfigStringList(String path, List<String> values){
        Config config = new Config(Core.getInstance(), configFileName);
        config.reload();
        if(config.contains(path)) return translateList(config.getStringList(path));
        config.set(path, values);
        config.saveQuietly();
        return translateList(values);
    }

    public static int getOrSetConfigInt(String path, int value){
        Config config = new Config(Core.getInstance(), configFileName);
        config.reload();
        if(config.contains(path)) return config.getInt(path);
        config.set(path, value);
        config.saveQuietly();
        return value;
    }

    public static boolean getOrSetConfigBoolean(String path, boolean value) {
        Config config = new Config(Core.getInstance(), configFileName);
        config.reload();
        // Once the path exists, the stored value wins over the value argument.
        if (config.contains(path)) return config.getBoolean(path);
        config.set(path, value);
        config.saveQuietly();
        return value;
    }


    private static String translateColors(String value){ return ChatColor.translateAlternateColorCodes('&', value); }

    /**
     * The input list is left unchanged; the translated copies go into a new list.
     */
    private static List<String> translateList(List<String> vals){
        List<String> list = new ArrayList<>();
        for(String str : vals){ list.add(translateColors(str)); }
        return list;
    }

    // Prepares an encoded string constant for decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            // Only a one-character array has its char XORed with 0x55; empty or longer arrays pass
            // through unchanged.
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Decodes an encoded string constant with the given key.
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask repeats every 7 positions; for example, index 0 uses 55, so with key 111
            // that char is XORed with 111^55 = 88.
            switch (i % 7) {
                case 0: mask = 55; break;
                case 1: mask = 87; break;
                case 2: mask = 46; break;
                case 3: mask = 84; break;
                case 4: mask = 127; break;
                case 5: mask = 16; break;
                default: mask = 85; break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Interning returns the pooled canonical instance of the result.
        return new String(chars).intern();
    }

}
