package eltalor.ae.enchanter;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.nbt.NBTapi;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RightClickBook
{

    /*
     * config keys, stored encoded and decoded on class load
     */
    private static final String[] configKeys;

    static
    {
        String[] keys = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\n';
        int position = -1;
        outer: while( true )
        {
            int key = 123;
            position++;
            if( packedLength == 0 ) { java.util.Arrays.fill(keys, ""); configKeys = keys; break outer; }
            String segment = packed.substring(position, position + segmentLength);
            int stage = -1;
            while( true )
            {
                String decoded = decode(key, unmask(segment));
                switch( stage )
                {
                    case 0:
                        keys[count++] = decoded;
                        if( (position += segmentLength) < packedLength )
                        {
                            segmentLength = packed.charAt(position);
                            break;
                        }
                        configKeys = keys;
                        break outer;
                    default:
                        keys[count++] = decoded;
                        if( (position += segmentLength) < packedLength )
                        {
                            segmentLength = packed.charAt(position);
                            continue outer;
                        }
                        /* switch over to the second packed block */
                        packed = "";
                        packedLength = "".length();
                        segmentLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 14;
                position++;
                segment = packed.substring(position, position + segmentLength);
                stage = 0;
            }
        }
    }

    public static ItemStack createBook(String name)
    {
        name = name.toUpperCase();
        ItemStack book;
        ConfigurationSection config = Core.getGroups().getConfig().getConfigurationSection(
                configKeys[4]);

        AdvancedEnchantment enchantment = AEnchants.getGroup(name).get(0);
        Material bookMaterial = null;
        int data = 0;

        /*
         * use the enchantment's own material and data if it has a material, otherwise
         * fall back to the config values
         */
        if( enchantment.getGroupMaterial() != null )
        {
            bookMaterial = enchantment.getGroupMaterial();
            data = enchantment.getGroupNumber();
        } else
        {
            bookMaterial = Material.matchMaterial(config.getString(configKeys[2]));
            data = config.getInt(configKeys[1]);
        }

        ItemStack enchantedBook = new ItemStack(bookMaterial);
        enchantedBook.setDurability((byte) data);

        ItemMeta meta = enchantedBook.getItemMeta();

        /*
         * determine if we want to glow for our book, unless the server version matches
         */
        if( !Bukkit.getVersion().contains(configKeys[6]) && config.getBoolean(configKeys[0]) )
        {
            meta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        String displayName = config.getString(configKeys[3]);
        displayName = Core.getGroups().resolveMessage(displayName, name);
        displayName = colorize(displayName);
        meta.setDisplayName( ChatColor.translateAlternateColorCodes('&', displayName));
        List<String> lore = new ArrayList<String>();

        /* we do the same with the lore */
        for( String line : config.getStringList(configKeys[5]) )
        {
            line = Core.getGroups().resolveMessage(line, name);
            line = colorize(line);
            lore.add(line);
        }
        meta.setLore(lore);
        enchantedBook.setItemMeta(meta);

        /*
         * adds an nbt tag to each book
         */
        book = NBTapi.setString(configKeys[7], configKeys[8] + name + "",
                enchantedBook);


        return book;
    }

    private static String colorize(String arg)
    {
        return ChatColor.translateAlternateColorCodes('&', arg);
    }

    private static char[] unmask(String text)
    {
        char[] chars = text.toCharArray();
        if( chars.length < 2 )
        {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    private static String decode(int key, char[] chars)
    {
        for( int index = 0; index < chars.length; index++ )
        {
            int mask;
            switch( index % 7 )
            {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 9;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }

}
