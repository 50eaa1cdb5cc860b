/*
 * Builds a 27-slot chest menu for editing one named kit and opens it for one player. A static
 * initializer fills a shared message table once, at class load, by passing chunks of two packed
 * strings through a XOR decoder. openEditor reads that table for the menu title and for the names
 * and lore of four buttons. It places glass panes in fixed slots and the buttons in slots 10, 13,
 * 14 and 15, then fills every slot still empty with a pane set to durability 15 before showing the
 * menu.
 */
package eltalor.ae.gkits.editor;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorInventory {

    /**
     * Slots that get the first, unaltered pane. It is assigned only when the static decode loop
     * finishes.
     */
    private static final List<Integer> paneSlots;
    private final Player player;
    private final String kitName;
    /**
     * Table of 14 entries that openEditor and the button builders read by index. It is assigned
     * once, after the last chunk is decoded.
     */
    private static final String[] messages;

    // Unpacks the message table from two packed strings
    static {
        String[] decoded = new String[14];
        Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        // Length of the first chunk. The length of each later chunk is read from the packed string
        // itself, from the char just before that chunk.
        char chunkLength = '\u001e';
        int index = -1;
        // The outer loop decodes chunks of the first packed string with key 48. After its last
        // chunk, the default branch loads the second string and breaks into the inner
        // continuation, which decodes with key 10 as stage 0.
        outer:
        while (true) {
            int key = 48;
            index++;
            String chunk = index < packedLength ? packed.substring(index, index + chunkLength) : "";
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Moves the index past the chunk just read. If text remains, the char
                        // there gives the next chunk length.
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            break;
                        }
                        // Reached only after the final chunk of the second string, so both static
                        // fields are set exactly once.
                        messages = decoded;
                        // Two slots per row of the 9-wide grid (3 and 7, 12 and 16, 21 and 25).
                        paneSlots = Arrays.asList(3, 7, 12, 16, 21, 25);
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(index);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\r';
                        index = -1;
                        break;
                }
                key = 10;
                index++;
                chunk = index < packedLength ? packed.substring(index, index + chunkLength) : "";
                stage = 0;
            }
        }
    }

    public GEditorInventory(final Player player, final String kitName) {
        this.kitName = kitName;
        this.player = player;
    }

    /**
     * Open gkits ui
     */
    public void openEditor() {
        // The title is messages[10] followed by the kit name, so the kit name can be recovered
        // from the title.
        final Inventory inventory = Bukkit.createInventory(null, 27, GEditorInventory.messages[10] + this.kitName);
        final ItemStack itemStack = new ItemStack(Material.STAINED_GLASS_PANE);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(" ");
        itemStack.setItemMeta(itemMeta);
        for (final int n : GEditorInventory.paneSlots) {
            inventory.setItem(n, itemStack);
        }
        // The buttons sit in the middle row, with slot 10 apart from the block of 13 to 15.
        inventory.setItem(10, this.createChestButton());
        inventory.setItem(13, this.createEnderChestButton());
        inventory.setItem(14, this.createAnvilButton());
        inventory.setItem(15, this.createRedstoneButton());
        // Done after the fixed panes and buttons are placed. The loop below writes this stack only
        // into slots that are still null.
        itemStack.setDurability((short) 15);
        for (int i = 0; i < 27; ++i) {
            if (inventory.getItem(i) == null) {
                inventory.setItem(i, itemStack);
            }
        }
        this.player.openInventory(inventory);
    }

    /**
     * Chest gkit button
     *
     * @return ItemStack
     */
    private ItemStack createChestButton() {
        final ItemStack itemStack = new ItemStack(Material.CHEST);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(GEditorInventory.messages[4] + this.kitName);
        // The lore starts with a blank line, followed by four table entries.
        itemMeta.setLore(Arrays.asList("", GEditorInventory.messages[9], GEditorInventory.messages[2], GEditorInventory.messages[8], GEditorInventory.messages[7]));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * EnderChest gkit button
     *
     * @return ItemStack
     */
    private ItemStack createEnderChestButton() {
        final ItemStack itemStack = new ItemStack(Material.ENDER_CHEST);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(GEditorInventory.messages[1]);
        itemMeta.setLore(Arrays.asList("", GEditorInventory.messages[5], GEditorInventory.messages[11]));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Anvil gkit button
     *
     * @return ItemStack
     */
    private ItemStack createAnvilButton() {
        final ItemStack itemStack = new ItemStack(Material.ANVIL);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(GEditorInventory.messages[6]);
        itemMeta.setLore(Arrays.asList("", GEditorInventory.messages[3]));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * Delete gkit button
     *
     * @return ItemStack
     */
    private ItemStack createRedstoneButton() {
        final ItemStack itemStack = new ItemStack(Material.REDSTONE_BLOCK);
        final ItemMeta itemMeta = itemStack.getItemMeta();
        itemMeta.setDisplayName(GEditorInventory.messages[12]);
        itemMeta.setLore(Arrays.asList("", GEditorInventory.messages[13], GEditorInventory.messages[0]));
        itemStack.setItemMeta(itemMeta);
        return itemStack;
    }

    /**
     * A one-char input has that char XORed with 0x74 before decoding. Longer inputs, and inputs
     * with no chars, pass through unchanged.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    /**
     * XORs each char with key XOR a mask chosen by index mod 7, so the masks repeat every seven
     * chars. For example, with key 48 the char at index 0 is XORed with 48^7 = 55, and the one at
     * index 7 is XORed with 55 again. The result is interned.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 43;
                    break;
                case 3:
                    mask = 110;
                    break;
                case 4:
                    mask = 10;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
