package eltalor.ae.gkits;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class GClick implements Listener {

    public static String menuTitle;

    private static final String[] strings;

    // Decodes the string table from its encoded chunks
    static {
        String[] table = new String[10];
        java.util.Arrays.fill(table, "");
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0011';
        int offset = -1;
        outer:
        while (true) {
            int key = 110;
            offset++;
            String chunk = offset < encodedLength ? encoded.substring(offset, offset + chunkLength) : "";
            int stage = -1;
            while (true) {
                String decoded = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            break;
                        }
                        strings = table;
                        menuTitle = "";
                        break outer;
                    default:
                        table[count++] = decoded;
                        if ((offset += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(offset);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u000f';
                        offset = -1;
                        break;
                }
                key = 17;
                offset++;
                chunk = offset < encodedLength ? encoded.substring(offset, offset + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public static void handleClick(InventoryClickEvent e) {
        if (e.getInventory() == null) {
            return;
        }
        if (e.getCurrentItem() == null) {
            return;
        }
        Inventory inventory = e.getInventory();
        if (!inventory.getName().contains(colorize(menuTitle))) {
            return;
        }
        if (e.getInventory() != e.getClickedInventory()) {
            return;
        }

        e.setCancelled(true);
        FileConfiguration data = Core.getKitsFile().getConfig();
        ItemStack clickedItem = e.getCurrentItem();
        Player p = (Player) e.getWhoClicked();
        if (clickedItem.hasItemMeta()) {
            String kitName = NBTapi.getString(strings[6], clickedItem);
            if (!Gapi.hasKit(kitName)) {
                return;
            }

            // Right click opens the preview when previews are enabled
            if (e.getClick().equals(ClickType.RIGHT) && data.getBoolean(strings[8])) {
                if (Gapi.hasKit(kitName)) {
                    Gpreview.openPreview(p, kitName);
                }
                return;
            }

            String permission = data.getString(strings[9] + kitName + strings[2]);
            if (!p.hasPermission(permission)) {
                String message = colorize(data.getString(strings[5]).replace(strings[1], kitName));
                p.sendMessage(message);
                p.closeInventory();
                return;
            }

            if (!Gapi.isOnCooldown(p, kitName)) {
                String message = colorize(data.getString(strings[0]).replace(strings[1], kitName)
                        .replace(strings[3], Gapi.getRemainingTime(p, kitName)));
                p.sendMessage(message);
                p.closeInventory();
                return;
            }

            p.sendMessage(colorize(data.getString(strings[4]).replace(strings[1], kitName)));
            ItemStack[] kitItems = GKitBuilder.buildKit(kitName, p);
            for (ItemStack item : kitItems) {
                if (!NBTapi.hasKey(strings[7], item)) {
                    AManager.giveItem(p, item);
                }
            }
            Gapi.setCooldown(p, kitName);
            Core.getPlayerFile().save();
            p.closeInventory();
        }
    }

    private static String colorize(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 51;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
