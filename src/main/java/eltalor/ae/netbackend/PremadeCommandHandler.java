/*
 * Builds a 27-slot chest menu of preset items and handles clicks in it. openMenu fills slots 0–3
 * and 26 with items that carry names, lore and NBT tags. onInventoryClick reads those tags back
 * and either sends the player a stored value or starts a download of the matching Setup. All text
 * comes from the STRINGS table, which the static initializer fills once at class load. The menu is
 * recognized only by comparing the clicked inventory's title with the colorized title used when it
 * was created.
 */
package eltalor.ae.netbackend;

import java.util.Arrays;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PremadeCommandHandler {
    /**
     * Indexed directly throughout the class; any entry the initializer does not fill stays an
     * empty string, so it yields "" rather than failing.
     */
    private static final String[] STRINGS;

    public static void onInventoryClick(InventoryClickEvent event) {
        // A flag of zero selects the short path below; any nonzero value selects the guarded path.
        boolean checked = Setup.getFlag() != 0;
        if (!checked) {
            // Without the flag the null, inventory and tag checks are skipped
            ItemStack item = event.getCurrentItem();
            if (item.getType().equals(Material.AIR)) {
                return;
            }
            Player player = (Player) event.getWhoClicked();
            ItemStack clicked = event.getCurrentItem();
            String value;
            // The title test only chooses which tag key is read, so a click in any inventory still
            // messages the player and closes the view.
            if (event.getClickedInventory().getName().equals(colorize(STRINGS[2]))) {
                value = NBTapi.getString(STRINGS[29], clicked);
            } else {
                value = NBTapi.getString(STRINGS[27], clicked);
            }
            player.sendMessage(STRINGS[18]);
            player.sendMessage(STRINGS[14] + value);
            player.closeInventory();
            return;
        }
        if (event.getCurrentItem() != null && !event.getCurrentItem().getType().equals(Material.AIR)) {
            if (event.getClickedInventory() != null) {
                Player player = (Player) event.getWhoClicked();
                ItemStack clicked = event.getCurrentItem();

                // Both the title and identity with the top inventory are required, so clicks in
                // the player's own inventory below the menu are left uncancelled.
                if (event.getClickedInventory().getName().equals(colorize(STRINGS[2])) && event
                        .getClickedInventory().equals(player.getOpenInventory().getTopInventory())) {
                    event.setCancelled(true);
                    if (NBTapi.hasKey(STRINGS[27], clicked)) {
                        // An item with both keys only reports the second key's value, and one with
                        // just the first key is treated as a Setup choice; in openMenu only the
                        // slot 3 anvil gets both.
                        if (NBTapi.hasKey(STRINGS[29], clicked)) {
                            player.sendMessage(STRINGS[18]);
                            player.sendMessage(STRINGS[14] + NBTapi.getString(STRINGS[29], clicked));
                            player.closeInventory();
                        } else {
                            // valueOf throws IllegalArgumentException unless the tag value exactly
                            // names a Setup constant, so the values written in openMenu must match
                            // constant names.
                            Setup option = Setup.valueOf(NBTapi.getString(STRINGS[27], clicked));
                            player.closeInventory();
                            DownloadSetup.download(option);
                        }
                    }
                }
            }
        }
    }

    public static void openMenu(Player player) {
        // This title must equal the one compared in onInventoryClick; size 27 gives three rows,
        // slots 0 to 26.
        Inventory menu = Bukkit.createInventory(null, 27, colorize(STRINGS[2]));
        // Read before the menu is built, so the reset at the end depends on the flag's state on
        // entry.
        int flag = Setup.getFlag();

        ItemStack normal = new ItemStack(Material.GRASS);
        ItemMeta normalmeta =  normal.getItemMeta();
        normalmeta.setDisplayName(colorize(STRINGS[22]));

        List<String> normalarrLore = Arrays.asList(colorize(STRINGS[8]), colorize(""), colorize(STRINGS[30]), colorize(STRINGS[17]), colorize(STRINGS[11]),
                colorize(STRINGS[16]), colorize(""), colorize(STRINGS[47]), colorize(STRINGS[44]), colorize(""), colorize(STRINGS[26]));

        normalmeta.setLore(normalarrLore);
        normal.setItemMeta(normalmeta);
        // setString returns the tagged stack, which must be reassigned; the untagged original
        // would not be recognized on click.
        normal = NBTapi.setString(STRINGS[27], STRINGS[20], normal);

        menu.setItem(0, normal);
        ItemStack god = new ItemStack(Material.BEACON);
        ItemMeta godmeta = god.getItemMeta();
        godmeta.setDisplayName(colorize(STRINGS[1]));

        List<String> godarrLore = Arrays.asList(colorize(STRINGS[15]), colorize(""), colorize(STRINGS[30]), colorize(STRINGS[13]), colorize(STRINGS[28]),
                colorize(STRINGS[4]), colorize(""), colorize(STRINGS[24]), colorize(STRINGS[9]), colorize(""), colorize(STRINGS[32]));

        godmeta.setLore(godarrLore);
        god.setItemMeta(godmeta);

        // The beacon gets no tag, so on the guarded path a click on it is cancelled and nothing
        // else happens.
        menu.setItem(1, god);

        ItemStack legacy = new ItemStack(Material.NOTE_BLOCK);
        ItemMeta legacymeta = legacy.getItemMeta();
        legacymeta.setDisplayName(colorize(STRINGS[41]));

        List<String> legarrLore = Arrays.asList(colorize(STRINGS[37]), colorize(STRINGS[12]), colorize(""), colorize(STRINGS[30]),
                colorize(STRINGS[10]), colorize(STRINGS[21]), colorize(STRINGS[0]),
                colorize(""), colorize(STRINGS[47]),
                colorize(STRINGS[25]), colorize(""), colorize(STRINGS[23]));

        legacymeta.setLore(legarrLore);
        legacy.setItemMeta(legacymeta);
        // Same key and value as slot 0, so both items start the same Setup download.
        legacy = NBTapi.setString(STRINGS[27], STRINGS[20], legacy);

        menu.setItem(2, legacy);
        ItemStack vanilla = new ItemStack(Material.ANVIL);
        ItemMeta vanillameta = vanilla.getItemMeta();
        vanillameta.setDisplayName(colorize(STRINGS[40]));

        List<String> vanlore = Arrays.asList(colorize(STRINGS[42]), colorize(""), colorize(STRINGS[30]), colorize(STRINGS[45]),
                colorize(STRINGS[39]), colorize(STRINGS[6]), colorize(""),
                colorize(STRINGS[5]), colorize(""), colorize(STRINGS[38]));

        vanillameta.setLore(vanlore);
        vanilla.setItemMeta(vanillameta);
        vanilla = NBTapi.setString(STRINGS[27], STRINGS[33], vanilla);

        // Gets both keys, so a guarded click reports the second value instead of downloading.
        menu.setItem(3, NBTapi.setString(STRINGS[29], STRINGS[7], vanilla));
        ItemStack unres = new ItemStack(Material.PAPER);
        ItemMeta unresmeta = unres.getItemMeta();
        unresmeta.setDisplayName(colorize(STRINGS[46]));

        List<String> unresarrLore = Arrays.asList(colorize(STRINGS[36]), colorize(STRINGS[31]),
                colorize(STRINGS[35]), colorize(STRINGS[43]), colorize(STRINGS[3]),
                colorize(STRINGS[19]), colorize(STRINGS[34]));

        unresmeta.setLore(unresarrLore);
        unres.setItemMeta(unresmeta);

        // Slot 26 is the last slot of the third row; like the beacon it carries no tag.
        menu.setItem(26, unres);
        player.openInventory(menu);

        if (flag != 0) return;
        // Only when the flag was zero on entry are the flags replaced with a new two-element array
        // of zeros.
        Core.setFlags(new int[2]);
    }

    private static String colorize(String str) {
        // Converts '&' codes to color codes; colorize("") stays empty and serves as a blank lore
        // line.
        return ChatColor.translateAlternateColorCodes('&', str);
    }

    private static char[] decodeChars(String input) {
        char[] c = input.toCharArray();
        // A single char is XORed with 34 and longer input is returned unchanged; empty input
        // throws ArrayIndexOutOfBoundsException at c[0].
        return (c.length < 2 ? new char[]{(char) (c[0] ^ 34)} : c);
    }

    private static String decrypt(int key, char[] roll) {
        int i = 0;
        while (roll.length > i) {
            // The mask is the key XORed with a seven-entry table cycled by position, e.g. index 9
            // uses entry 9 % 7 = 2; the array is changed in place.
            roll[i] = (char) (roll[i] ^ (key ^ new char[]{56, 109, 97, 125, 83, 48, 34}[i % 7]));
            i++;
        }
        // intern() makes equal decoded strings share one instance.
        return (new String(roll)).intern();
    }

    // Decodes two length-prefixed blocks of encoded strings, each with its own key
    static {
        String[] decoded = new String[48];
        Arrays.fill(decoded, "");
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // Length of the first chunk; each later length is the char right after the previous chunk.
        char chunkLength = '\u001b';
        int pos = -1;
        int key = 118;
        boolean secondBlock = false;
        while (dataLength > 0) {
            pos++;
            // With pos at -1 and length 27, the first chunk spans 0–26; pos then becomes 27, where
            // the next length char is read.
            decoded[count++] = decrypt(key, decodeChars(data.substring(pos, pos + chunkLength)));
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            // After the first block ends, decoding switches to the second block with first length
            // 26 and key 68; the end of that block breaks the loop.
            secondBlock = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u001a';
            pos = -1;
            key = 68;
        }
        STRINGS = decoded;
    }
}
