/*
 * Builds a configurable scroll item and applies it when a player drops a scroll from the cursor
 * onto an enchantable item in their own inventory. The constructor reads material, data value,
 * name, lore and a prefix line through ConfigValues, tags the item with an NBT key and keeps it in
 * static fields that createScroll clones and the click handler reads. The handler runs a chain of
 * checks, then tags the clicked item, appends the prefix to its lore, consumes one scroll and
 * sends configured messages. createScroll needs the constructor to have run first, since scroll is
 * only assigned there.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.listeners.ClickListener;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HolyWhiteScroll implements Listener {
    /**
     * Shared template, replaced each time the constructor runs; callers get clones, never this
     * instance.
     */
    private static ItemStack scroll;
    public static String prefix;
    private static final String[] strings;

    static {
        // the string table is stored in two packed parts, each entry prefixed by its length
        String[] decoded = new String[20];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char entryLength = '\u0018';
        int position = -1;
        // The outer loop walks the first part with the key set just below; the inner loop walks
        // the second part with a different key. Each entry starts with its length character, which
        // position steps past before the substring is taken.
        outer:
        while (true) {
            int key = 12;
            position++;
            // With no packed characters, every slot is set to the empty string and decoding stops
            // at once.
            if (packedLength == 0) { Arrays.fill(decoded, ""); strings = decoded; break outer; }
            String entry = packed.substring(position, position + entryLength);
            int part = -1;
            while (true) {
                String value = decode(key, toChars(entry));
                // part starts at -1, so first-part entries go through the default branch; when
                // that part is used up, the second part is loaded with position reset to -1 so the
                // next increment lands on its first length character.
                switch (part) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += entryLength) < packedLength) {
                            entryLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += entryLength) < packedLength) {
                            entryLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        entryLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 112;
                position++;
                entry = packed.substring(position, position + entryLength);
                part = 0;
            }
        }
    }

    public HolyWhiteScroll() {
        // Every config lookup falls back to a table entry, or to 0 for the data value.
        scroll = new ItemStack(Material.matchMaterial(ConfigValues.getOrSetString(strings[14], strings[10])), 1, (byte) ConfigValues.getOrSetInt(strings[0], 0));
        ItemMeta scrollMeta = scroll.getItemMeta();
        scrollMeta.setDisplayName(ConfigValues.getOrSetString(strings[2], strings[15]));
        scrollMeta.setLore(ConfigValues.getOrSetStringList(strings[3], Arrays.asList(new String[]{
                strings[9], strings[19], strings[13], strings[1]
        })));
        scroll.setItemMeta(scrollMeta);
        // The handler recognises a scroll by this NBT key, not by its name or lore.
        scroll = NBTapi.setString(strings[17], strings[4], scroll);
        prefix = ChatColor.translateAlternateColorCodes('&', ConfigValues.getOrSetString(strings[7], strings[5]));
    }

    public static ItemStack createScroll(int amount) {
        ItemStack clonedScroll = scroll.clone();
        clonedScroll.setAmount(amount);
        return clonedScroll;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (TransmogScroll.getSessionText() == null || event.getCurrentItem() == null || !event.getCursor().hasItemMeta()) {
            return;
        } else {
            Player player = (Player) event.getWhoClicked();
            ItemStack cursor = event.getCursor().clone();
            ItemStack clickedItem = event.getCurrentItem().clone();
            if (!NBTapi.hasKey(strings[17], cursor)) {
                return;
            }
            // Clicks in the open container's top inventory are ignored, so only the player's own
            // inventory slots qualify.
            if (cursor.getType() == Material.AIR || clickedItem.getType() == Material.AIR || !cursor.hasItemMeta() || !cursor.getItemMeta().hasDisplayName() || event.getClickedInventory().equals(event.getWhoClicked().getOpenInventory().getTopInventory()) || !Core.isEnchantable(clickedItem.getType())) {
                return;
            }
            // The player is warned and nothing changes when ClickListener reports no empty slot.
            if (!ClickListener.hasEmptySlot(player)) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', strings[11]));
                return;
            }
            // Items carrying any of these three keys are refused outright.
            if (NBTapi.hasKey(strings[16], clickedItem) || NBTapi.hasKey(strings[6], clickedItem) || NBTapi.hasKey(strings[8], clickedItem)) {
                return;
            }
            List<String> clickedLore = new ArrayList<>();
            if (clickedItem.getItemMeta().hasLore()) {
                clickedLore = clickedItem.getItemMeta().getLore();
            }
            String actualPrefix = ChatColor.translateAlternateColorCodes('&', prefix);
            // An item that already shows the prefix is left alone and no scroll is consumed.
            if (!clickedLore.contains(actualPrefix)) {
                clickedItem = NBTapi.setString(strings[18], strings[4], clickedItem);
                clickedLore.add(actualPrefix);
            } else {
                return;
            }
            ItemMeta clickedMeta = clickedItem.getItemMeta();
            clickedMeta.setLore(clickedLore);
            clickedItem.setItemMeta(clickedMeta);
            event.setCurrentItem(clickedItem);

            // Cancelling stops the normal cursor-slot swap; the cursor is then emptied, and the
            // remainder restored below.
            event.setCancelled(true);
            player.setItemOnCursor(null);

            // hand back the rest of the scroll stack
            if (cursor.getAmount() > 1) {
                cursor.setAmount(cursor.getAmount() - 1);
                event.setCursor(cursor);
            }

            // These messages are read straight from the plugin config, not through ConfigValues.
            for (String message : Core.getInstance().getConfig().getStringList(strings[12])) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
            }
        }
    }

    /**
     * Only a one-character string has its character altered here; longer strings pass through
     * unchanged.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with one of seven masks chosen by index modulo
     * 7, and the result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }

        return new String(chars).intern();
    }
}
