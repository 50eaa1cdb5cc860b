package eltalor.ae.gkits;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.libs.EnchantUtils;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class GKitBuilder {

    private static final Random random;
    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0005';
        int index = -1;
        // first block of packed strings, decoded with key 73
        while (packedLength > 0) {
            index++;
            String part = packed.substring(index, index + partLength);
            decoded[count++] = decodeString(73, prepareChars(part));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
            } else {
                break;
            }
        }
        packed = "";
        packedLength = "".length();
        partLength = '\f';
        index = -1;
        // second block of packed strings, decoded with key 105
        while (packedLength > 0) {
            index++;
            String part = packed.substring(index, index + partLength);
            decoded[count++] = decodeString(105, prepareChars(part));
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
            } else {
                break;
            }
        }
        strings = decoded;
        random = new Random();
    }

    public static ItemStack[] buildKit(String kitName, Player player) {
        List<ItemStack> list = new ArrayList<>();
        FileConfiguration config = Core.getKitsFile().getConfig();
        ConfigurationSection configurationSection = config.getConfigurationSection(strings[8] + kitName + strings[1]);
        List<String> itemLore = new ArrayList<>();

        for (String key : configurationSection.getKeys(false)) {
            if (configurationSection.contains(key + strings[5])) {
                int chance = configurationSection.getInt(key + strings[5]);
                int roll = random.nextInt(100) + 1;
                if (roll > chance) {
                    continue;
                }
            }

            boolean fromCommand = false;
            if (configurationSection.contains(key + strings[21])) {
                fromCommand = true;
                if (player != null) {
                    ConsoleCommandSender consoleSender = Bukkit.getConsoleSender();
                    Bukkit.dispatchCommand(consoleSender,
                            configurationSection.getString(key + strings[21])
                                    .replace(strings[13], player.getName()).replace(strings[10], kitName));
                    continue;
                }
                if (!configurationSection.contains(key + strings[14])) {
                    continue;
                }
            }

            // set when a custom enchantment line asks for the item to be worn directly
            boolean autoEquip = false;
            ItemStack item = new ItemStack(Material.matchMaterial(configurationSection.getString(key + strings[14])));
            if (configurationSection.contains(key + strings[12])) {
                item.setAmount(configurationSection.getInt(key + strings[12]));
            }
            if (configurationSection.contains(key + strings[11])) {
                item.setDurability((short) configurationSection.getInt(key + strings[11]));
            }
            if (configurationSection.contains(key + strings[4])) {
                String[] rgb = configurationSection.getString(key + strings[4]).split("");
                LeatherArmorMeta leatherMeta = (LeatherArmorMeta) item.getItemMeta();
                leatherMeta.setColor(Color.fromRGB(Integer.parseInt(rgb[0]),
                        Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
                item.setItemMeta(leatherMeta);
            }

            ItemMeta itemMeta = item.getItemMeta();
            if (configurationSection.contains(key + strings[0])) {
                itemMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',
                        configurationSection.getString(key + strings[0])));
                item.setItemMeta(itemMeta);
            }
            if (configurationSection.contains(key + strings[19])) {
                itemMeta.spigot().setUnbreakable(true);
                itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
                item.setItemMeta(itemMeta);
            }
            item.setItemMeta(itemMeta);

            // custom enchantments
            if (configurationSection.contains(key + strings[16])) {
                for (String line : configurationSection.getStringList(key + strings[16])) {
                    if (line.contains(strings[22])) {
                        autoEquip = true;
                        continue;
                    }
                    String[] parts = line.split("");
                    if (parts[0].startsWith("")) {
                        int lineChance = Integer.parseInt(parts[0].replace("", ""));
                        if (new Random().nextInt(100) + 1 > lineChance) {
                            continue;
                        }
                        parts = new String[]{parts[1], parts[2]};
                    }
                    if (!LocalAPI.isValidName(parts[0]) && player != null && !LocalAPI.isValidName(parts[1])) {
                        player.sendMessage(strings[7] + parts[0] + strings[20]);
                        continue;
                    }
                    AdvancedEnchantment enchantment = LocalAPI.getEnchantmentByName(parts[0]);
                    if (enchantment == null) {
                        continue;
                    }
                    int level;
                    if (parts[1].contains("")) {
                        String[] range = parts[1].replace("", "").split("");
                        level = randomInRange(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
                    } else {
                        level = Integer.parseInt(parts[1]);
                    }
                    ItemStack glowingItem = AManager.applyGlow(item);
                    itemLore.add(ChatColor.translateAlternateColorCodes('&',
                            enchantment.getDisplayName() + " " + DecimalToRoman.toRoman(level)));
                    item = NBTapi.addEnchantment(enchantment.getName(), level, glowingItem);
                }
            }

            // vanilla enchantments
            itemMeta = item.getItemMeta();
            if (configurationSection.contains(key + strings[6])) {
                for (String line : configurationSection.getStringList(key + strings[6])) {
                    String[] parts = line.split("");
                    if (parts[0].startsWith("")) {
                        int lineChance = Integer.parseInt(parts[0].replace("", ""));
                        if (new Random().nextInt(100) + 1 > lineChance) {
                            continue;
                        }
                        parts = new String[]{parts[1], parts[2]};
                    }
                    int level;
                    if (parts[1].contains("")) {
                        String[] range = parts[1].replace("", "").split("");
                        level = randomInRange(Integer.parseInt(range[0]), Integer.parseInt(range[1]));
                    } else {
                        level = Integer.parseInt(parts[1]);
                    }
                    itemMeta.addEnchant(EnchantUtils.findByName(parts[0]), level, true);
                }
            }

            if (configurationSection.contains(key + strings[23])) {
                for (String line : configurationSection.getStringList(key + strings[23])) {
                    itemLore.add(ChatColor.translateAlternateColorCodes('&', line));
                }
            }
            item.setItemMeta(itemMeta);
            itemMeta = item.getItemMeta();
            itemMeta.setLore(itemLore);
            item.setItemMeta(itemMeta);
            itemLore.clear();

            if (autoEquip && player != null) {
                String typeName = String.valueOf(item.getType());
                if (typeName.contains(strings[15])) {
                    player.getInventory().setLeggings(item);
                } else if (typeName.contains(strings[2])) {
                    player.getInventory().setHelmet(item);
                } else if (typeName.contains(strings[18])) {
                    player.getInventory().setChestplate(item);
                } else if (typeName.contains(strings[3])) {
                    player.getInventory().setBoots(item);
                }
                continue;
            }

            item = NBTapi.tagItem(item);
            if (fromCommand) {
                item = NBTapi.setString(strings[9], strings[17], item);
            }
            list.add(item);
        }
        return list.toArray(new ItemStack[0]);
    }

    // random value in [min, max]; min when the range is empty or a single value
    private static int randomInRange(int min, int max) {
        if (min < max) {
            return new Random().nextInt(max - min + 1) + min;
        }
        return min;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3b;
        }
        return chars;
    }

    private static String decodeString(int k, char[] v) {
        {
            int i = 0;
            for (int len = v.length; i < len; ++i) {
                v[i] ^= k ^ (
                        i % 7 == 0 ? 'e' :
                                i % 7 == 1 ? 'U' :
                                        i % 7 == 2 ? 'G' :
                                                i % 7 == 3 ? 'P' :
                                                        i % 7 == 4 ? '\u0003' :
                                                                i % 7 == 5 ? 'E' :
                                                                        ';');
            }
        }
        return (new String(v)).intern();
    }

}
