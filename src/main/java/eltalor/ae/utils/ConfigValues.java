/*
 * Provides read-or-default accessors over the plugin's main config. If the path exists, the stored
 * value is returned. Otherwise the given default is written, the config is saved, and the default
 * is returned. String results pass through '&' color-code translation. A static state string is
 * set to the empty string at class load if it is null.
 */
package eltalor.ae.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import eltalor.ae.Core;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigValues {

    @Getter@Setter
    private static String state;
    static { if(ConfigValues.getState() == null){ ConfigValues.setState("");} }
    
    public static String getOrSetString(String path, String value){
        ensureKey(path);
        FileConfiguration config = Core.getMainConfig();
        if(config.contains(path)) return translateColors(config.getString(path));
        // The default is persisted immediately, so every missing key costs one full config save
        // and is found by the next call.
        config.set(path, value);
        Core.saveMainConfig();
        return translateColors(value);
    }

    public static List<String> getOrSetStringList(String path, List<String> values){
        ensureKey(path);
        FileConfiguration config = Core.getMainConfig();
        // translateList returns a new list, so the list held by the config is not altered.
        if(config.contains(path)) return translateList(config.getStringList(path));
        config.set(path, values);
        Core.saveMainConfig();
        return translateList(values);
    }

    public static int getOrSetInt(String path, int value){
        ensureKey(path);
        FileConfiguration config = Core.getMainConfig();
        // Once the path exists, the stored value wins over the value argument.
        if(config.contains(path)) return config.getInt(path);
        config.set(path, value);
        Core.saveMainConfig();
        return value;
    }

    public static boolean getOrSetBoolean(String path, boolean value){
        ensureKey(path);
        FileConfiguration config = Core.getMainConfig();
        if(config.contains(path)) return config.getBoolean(path);
        config.set(path, value);
        Core.saveMainConfig();
        return value;
    }

    // Currently does nothing.
    private static void ensureKey(String path){
    }


    /**
     * An '&' followed by a color-code char becomes the section-sign form; for example, "&aHi"
     * becomes "§aHi".
     */
    private static String translateColors(String value){ return ChatColor.translateAlternateColorCodes('&', value); }

    private static List<String> translateList(List<String> vals){
        List<String> list = new ArrayList<>();
        for(String str : vals){ list.add(translateColors(str)); }
        return list;
    }

}
