package eltalor.ae.alchemist;

import java.util.Arrays;

import eltalor.ae.Core;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class AlchemistInventory {
    private static ItemStack infoItem;
    private static ItemStack fillerItem;
    public static ItemStack cancelItem;
    private static ItemStack confirmItem;
    public static String title;
    private static final String keyPrefix;
    private static Core[] cores;
    private static final String[] texts;

    // Decodes the string table in chunks, switching key after the first block.
    static {
        String[] decoded = new String[16];
        Arrays.fill(decoded, "");
        int index = 0;
        String data = "";
        int length = "".length();
        setCores(null);
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 10;
            position++;
            String chunk = position < length ? data.substring(position, position + chunkLength) : "";
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        texts = decoded;
                        keyPrefix = AlchemistInventory.texts[10];
                        break outer;
                    default:
                        decoded[index++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u001b';
                        position = -1;
                        break;
                }
                key = 106;
                position++;
                chunk = position < length ? data.substring(position, position + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public AlchemistInventory(final JavaPlugin plugin) {
        AlchemistInventory.infoItem = this.createItem(AlchemistInventory.texts[6]);
        AlchemistInventory.fillerItem = this.createItem(AlchemistInventory.texts[15]);
        AlchemistInventory.cancelItem = this.createItem(AlchemistInventory.texts[7]);
        AlchemistInventory.confirmItem = this.createItem(AlchemistInventory.texts[3]);
        AlchemistInventory.title = ConfigValues.getOrSetString(AlchemistInventory.texts[14], AlchemistInventory.texts[11]);
    }
    
    public static void openMenu(final Player player) {
        final Inventory inventory = Bukkit.createInventory(null, 27, AlchemistInventory.title);
        final Core[] cores = getCores();
        if (cores != null) {
            Core.setFlags(new int[4]);
        }
        for (int i = 0; i < 27; i++) {
            inventory.setItem(i, AlchemistInventory.fillerItem);
        }
        while (true) {
            inventory.setItem(3, new ItemStack(Material.AIR));
            inventory.setItem(5, new ItemStack(Material.AIR));
            inventory.setItem(22, AlchemistInventory.confirmItem);
            inventory.setItem(13, AlchemistInventory.infoItem);
            player.openInventory(inventory);
            if (cores == null) {
                return;
            }
        }
    }
    
    private ItemStack createItem(final String name) {
        return new ItemBuilder(Material.matchMaterial(ConfigValues.getOrSetString(AlchemistInventory.keyPrefix + name + AlchemistInventory.texts[1], AlchemistInventory.texts[2])), 1, (byte)ConfigValues.getOrSetInt(AlchemistInventory.keyPrefix + name + AlchemistInventory.texts[5], 0)).setName(ConfigValues.getOrSetString(AlchemistInventory.keyPrefix + name + AlchemistInventory.texts[0], AlchemistInventory.texts[9])).setLore(ConfigValues.getOrSetStringList(AlchemistInventory.keyPrefix + name + AlchemistInventory.texts[13], Arrays.asList(AlchemistInventory.texts[4], AlchemistInventory.texts[8], AlchemistInventory.texts[12]))).build();
    }

    public static void setCores(Core[] cores) {
        AlchemistInventory.cores = cores;
    }

    public static Core[] getCores() {
        return cores;
    }

    // Single-character chunks get an extra XOR on their only character.
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 54;
                    break;
                case 3:
                    mask = 26;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 22;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
