package eltalor.ae.hooks;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import java.util.logging.Logger;

import eltalor.ae.Core;
import eltalor.ae.useful.AManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.kingdoms.main.Kingdoms;

public class CheckEnabled
{
    
    public static boolean isLegacy = false;
    public static boolean hasSecondaryHook = false;
    public static boolean hasExtraHook = false;
    public static boolean hasThirdHook = false;
    public static boolean hasFourthHook = false;
    
    private static Logger logger = null;
    
    private static final String[] strings;
    
    
    public CheckEnabled(JavaPlugin plugin)
    {
        final Core[] flags = CheckAPI.getFlags();
        logger = plugin.getLogger();
        detectHooks();
        if (flags != null)
        {
            Core.setFlags(new int[1]);
        }
    }
    
    private static void detectHooks()
    {
        final Core[] flags = CheckAPI.getFlags();
        PluginManager pluginManager = Bukkit.getPluginManager();
        Plugin hook = null;
        
        if (flags == null)
        {
            if (pluginManager.isPluginEnabled(strings[6]))
            {
                hook = pluginManager.getPlugin(strings[6]);
                
                final String version = hook.getDescription().getVersion();
                if (AManager.parseNumber(version.replace(strings[1], "")) < 621)
                {
                    isLegacy = true;
                    logger.info(strings[2]);
                    hook = Bukkit.getPluginManager().getPlugin(strings[6]);
                    CheckAPI.worldGuard = (WorldGuardPlugin) hook;
                }
            }
            
            hook = pluginManager.getPlugin(strings[7]);
            
            if (hook != null)
            {
                hook = pluginManager.getPlugin(strings[11]);
                if (hook != null)
                {
                    hasSecondaryHook = true;
                    logger.info(strings[12]);
                }
            }
            
            hook = pluginManager.getPlugin(strings[7]);
            
            if (hook != null)
            {
                hasThirdHook = true;
                logger.info(strings[10]);
            }
            
            hook = pluginManager.getPlugin(strings[4]);
            
            if (hook != null)
            {
                hasExtraHook = true;
                logger.info(strings[5]);
            }
            
            hook = pluginManager.getPlugin(strings[9]);
            
            if (hook != null)
            {
                hasFourthHook = true;
                logger.info(strings[3]);
            }
            
            hook = pluginManager.getPlugin(strings[8]);
            if (hook == null)
                return;
            
            hook = pluginManager.getPlugin(strings[8]);
        }
        else
        {
            hook = pluginManager.getPlugin(strings[6]);
        }
        
        // The cast fails fast when the hooked plugin is not Kingdoms
        final Kingdoms kingdoms = (Kingdoms) hook;
        CheckAPI.gameManagement = Kingdoms.getManagers();
        logger.info(strings[0]);
        
    }
    
    // Decodes the packed string table: two blocks of length-prefixed segments, each with its own key.
    static
    {
        final String[] decoded = new String[13];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '#';
        int position = -1;
        int key = 88;
        boolean secondBlock = false;
        
        while (dataLength > 0)
        {
            position++;
            final String segment = data.substring(position, position + segmentLength);
            decoded[count++] = decode(key, toChars(segment));
            if ((position += segmentLength) < dataLength)
            {
                segmentLength = data.charAt(position);
                continue;
            }
            
            if (secondBlock)
                break;
            
            data = "";
            dataLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            key = 40;
            secondBlock = true;
        }
        
        strings = decoded;
    }
    
    private static char[] toChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= (char)34;
        }
        return charArray;
    }
    
    private static String decode(final int key, final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            final int mask;
            switch (i % 7) {
                case 0: {
                    mask = 117;
                    break;
                }
                case 1: {
                    mask = 7;
                    break;
                }
                case 2: {
                    mask = 34;
                    break;
                }
                case 3: {
                    mask = 15;
                    break;
                }
                case 4: {
                    mask = 80;
                    break;
                }
                case 5: {
                    mask = 124;
                    break;
                }
                default: {
                    mask = 34;
                    break;
                }
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
