/*
 * Builds and opens a chest menu listing the kits defined in the kits configuration file. Every
 * configuration path is assembled from entries of STRINGS, which the static initializer fills once
 * at class load through toChars and decrypt. For each kit key, openKitInventory picks one of three
 * icon styles by permission and by Gapi's cooldown check. It colors the icon's name and lore, tags
 * the item with the kit name through NBTapi, and places it at the kit's configured slot before
 * opening the menu for the player.
 */
package eltalor.ae.gkits;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.PlayAESound;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GInventory {

    private static final String[] STRINGS;

    // decodes the string table
    static {
        // Slots are filled in the order chunks are read, so no more than 31 chunks may be taken.
        String[] decoded = new String[31];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u001c';
        int pos = -1;
        // Each pass reads one chunk whose length is the char just before it; pos++ steps past that
        // length char, and the first chunk uses the preset chunkLength.
        outer: while (true) {
            int key = 125;
            pos++;
            // If the source has no characters, every slot is set to an empty string, so later
            // lookups never see null.
            if (packedLength == 0) { java.util.Arrays.fill(decoded, ""); STRINGS = decoded; break outer; }
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decrypt(key, toChars(chunk));
                // Stage -1 (key 125) walks the first packed source. When it runs out, source,
                // length and position are reset, and decoding goes on with key 122 at stage 0
                // until that source ends, at which point STRINGS is assigned.
                switch (stage) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        STRINGS = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001f';
                        pos = -1;
                        break;
                }
                key = 122;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
    }

    public static void openKitInventory(Player p) {

        FileConfiguration config = Core.getKitsFile().getConfig();
        // The configured row count times 9 gives the slot count, so 3 rows make a 27-slot menu;
        // the title has its & color codes translated.
        Inventory invGKits = Bukkit.createInventory(null, 9*config.getInt(STRINGS[27]), colorize(config.getString(STRINGS[22])));

//      SOUND
        PlayAESound.playSound(config.getString(STRINGS[1]), p);

//      CHECK IF THERE ARE KITS IN THE CONFIG
        if (config.getConfigurationSection(STRINGS[21]).getKeys(false).size() == 0) {
            // With no kits the player only gets this message, and no inventory is opened.
            p.sendMessage(STRINGS[19]);
            return;
        }

        // getKeys(false) yields only the direct child keys, one per kit; each path below is a
        // prefix, the kit name and a suffix joined together.
        for (String uKit : config.getConfigurationSection(STRINGS[21]).getKeys(false)) {

            List<String> lore = new ArrayList<>();
            boolean globalKit = config.getBoolean(STRINGS[26] + uKit + STRINGS[12]);
            // kits with this option set are left out of the menu
            if (globalKit) {
                continue;
            }
            boolean perm = p.hasPermission(config.getString(STRINGS[26] + uKit + STRINGS[8]));

            ItemStack kitIcon;
            ItemMeta kitIconMeta;

            // Permission is checked first, so a player lacking it sees the locked style even while
            // on cooldown; only permitted players reach the cooldown test.
            if (!perm) {

                // The configured data value is cast to byte, so numbers above 127 wrap, e.g. 200
                // becomes -56.
                kitIcon = new ItemStack(Material.getMaterial(config.getString(STRINGS[26]+uKit+STRINGS[29])), 1, (byte) config.getInt(STRINGS[26]+uKit+STRINGS[25]));
                kitIconMeta = kitIcon.getItemMeta();
                // A level-1 enchant with the level limit ignored, plus HIDE_ENCHANTS, makes the
                // icon glow without an enchantment line; this is skipped when the server version
                // string contains STRINGS[17].
                if (!Bukkit.getVersion().contains(STRINGS[17]) && config.getBoolean(STRINGS[26]+uKit+STRINGS[13])) {
                    kitIconMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
                    kitIconMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                // STRINGS[10] in the name and in each lore line is replaced with the kit name.
                kitIconMeta.setDisplayName(colorize(config.getString(STRINGS[26]+uKit+STRINGS[15]).replace(STRINGS[10], uKit)));
                for (String lockLore : config.getStringList(STRINGS[26]+uKit+STRINGS[6])) {
                    lore.add(colorize(lockLore.replace(STRINGS[10], uKit)));
                }
            } else if (Gapi.isOnCooldown(p, uKit)) {

                kitIcon = new ItemStack(Material.getMaterial(config.getString(STRINGS[26]+uKit+STRINGS[28])), 1, (byte) config.getInt(STRINGS[26]+uKit+STRINGS[30]));
                kitIconMeta = kitIcon.getItemMeta();
                if (!Bukkit.getVersion().contains(STRINGS[17]) && config.getBoolean(STRINGS[26]+uKit+STRINGS[24])) {
                    kitIconMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
                    kitIconMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                kitIconMeta.setDisplayName(colorize(config.getString(STRINGS[26]+uKit+STRINGS[20]).replace(STRINGS[10], uKit)));
                for (String kitLore : config.getStringList(STRINGS[26]+uKit+STRINGS[23])) {
                    lore.add(colorize(kitLore.replace(STRINGS[10], uKit)));
                }
            } else {

                kitIcon = new ItemStack(Material.getMaterial(config.getString(STRINGS[26]+uKit+STRINGS[16])), 1, (byte) config.getInt(STRINGS[26]+uKit+STRINGS[11]));
                kitIconMeta = kitIcon.getItemMeta();
                if (!Bukkit.getVersion().contains(STRINGS[17]) && config.getBoolean(STRINGS[26]+uKit+STRINGS[0])) {
                    kitIconMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
                    kitIconMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                }
                // Only this branch also replaces STRINGS[5] with Gapi.getRemainingTime for this
                // player and kit.
                kitIconMeta.setDisplayName(colorize(config.getString(STRINGS[26]+uKit+STRINGS[7]).replace(STRINGS[10], uKit).replace(STRINGS[5], Gapi.getRemainingTime(p, uKit))));
                for (String kitCoolLore : config.getStringList(STRINGS[26]+uKit+STRINGS[9])) {
                    lore.add(colorize(kitCoolLore.replace(STRINGS[10], uKit).replace(STRINGS[5], Gapi.getRemainingTime(p, uKit))));
                }
            }
            // lore is created fresh on each pass, so lines never carry over between kits.
            kitIconMeta.setLore(lore);
            kitIcon.setItemMeta(kitIconMeta);
            // The item returned by NBTapi.setString, carrying the kit name under STRINGS[2], is
            // the one placed in the menu.
            kitIcon = NBTapi.setString(STRINGS[2], uKit, kitIcon);
            // Kits sharing a slot overwrite each other, and the last one in key order wins.
            invGKits.setItem(config.getInt(STRINGS[26] + uKit + STRINGS[18]), kitIcon);
        }
        p.openInventory(invGKits);
    }

    /**
     * Builds a locked-style icon for kit u, with the material read from a path that includes p. It
     * glows when the matching flag is true, with no version check, and its name and lore reuse the
     * locked entries with STRINGS[10] replaced by u.
     */
    private ItemStack buildKitItem(String u, String p, FileConfiguration c) {
        ItemStack kitIcon = new ItemStack(Material.getMaterial(c.getString(STRINGS[26]+u+STRINGS[3]+p+STRINGS[4])), 1, (byte) c.getInt(STRINGS[26]+u+STRINGS[25]));
        ItemMeta kitIconMeta = kitIcon.getItemMeta();
        boolean globalPerm = c.getBoolean(STRINGS[26]+u+STRINGS[3]+p+STRINGS[14]);
        if (globalPerm) {
            kitIconMeta.addEnchant(Enchantment.DAMAGE_ALL, 1, true);
            kitIconMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }

        List<String> lore = new ArrayList<>();
        kitIconMeta.setDisplayName(colorize(c.getString(STRINGS[26]+u+STRINGS[15]).replace(STRINGS[10], u)));
        for (String lockLore : c.getStringList(STRINGS[26]+u+STRINGS[6])) {
            lore.add(colorize(lockLore.replace(STRINGS[10], u)));
        }
        kitIconMeta.setLore(lore);

        kitIcon.setItemMeta(kitIconMeta);
        return kitIcon;
    }

    private static String colorize(String msg) {
        // Converts & codes to Minecraft color codes, e.g. "&aReady" shows "Ready" in green.
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-char chunk has that char XORed with 0x4f before decrypt runs.
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles by position mod 7 and is combined with key; at i = 8, i % 7 is 1, so
            // the mask is 32, and with key 125 the char is XORed with 93.
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 32;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 117;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        // Results are interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }

}
