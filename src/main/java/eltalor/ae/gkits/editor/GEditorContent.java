/*
 * Builds a 36-slot menu for one player and one kit name, titled with a table prefix followed by
 * the kit name, and opens it. The bottom row is filled completely: stained glass panes with data
 * value 15 on six slots, panes with data values 5 and 14 at slots 28 and 29, and a paper item with
 * four lore lines at 34. The labels come from a string table that the static initializer decodes.
 * When Reflection.isBypass is set, open calls Core.setFlags and then throws before the menu is
 * shown.
 */
package eltalor.ae.gkits.editor;

import java.util.Arrays;
import java.util.List;

import eltalor.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GEditorContent {

    /**
     * These are six of the bottom row's nine slots (27–35); open fills the other three, 28, 29 and
     * 34, so no bottom slot stays empty.
     */
    private static final List<Integer> fillSlots = Arrays.asList(27, 30, 31, 32, 33, 35);

    private final Player player;
    private final String kitName;

    public GEditorContent(Player player, String kitName) {
        this.kitName = kitName;
        this.player = player;
    }

    public void open() {
        // 36 slots is four rows of nine; the kit name is appended to the table prefix to form the
        // title.
        Inventory menu = Bukkit.createInventory(null, 36, strings[3] + this.kitName);

        boolean flag = Reflection.isBypass();

        ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
        ItemMeta meta = glass.getItemMeta();
        // A single-space display name makes the filler panes show no readable name.
        meta.setDisplayName(" ");
        glass.setItemMeta(meta);

        // The flagged path passes an array of three zeros to Core.setFlags before it throws below.
        if (flag)
            Core.setFlags(new int[3]);

        for (int i : fillSlots)
            menu.setItem(i, glass);

        ItemStack saveGlass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 5);
        meta = saveGlass.getItemMeta();
        // The flagged path ends in a failed cast instead of opening the menu
        if (flag)
            throw new ClassCastException();
        meta.setDisplayName(strings[2]);
        saveGlass.setItemMeta(meta);

        ItemStack cancelGlass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 14);
        meta = cancelGlass.getItemMeta();
        meta.setDisplayName(strings[6]);
        cancelGlass.setItemMeta(meta);

        ItemStack book = new ItemStack(Material.PAPER);
        meta = book.getItemMeta();
        meta.setDisplayName(strings[5]);
        // Four lore lines: a first literal line followed by three table entries.
        meta.setLore(Arrays.asList(
                "",
                strings[0],
                strings[1],
                strings[4]
        ));

        book.setItemMeta(meta);

        menu.setItem(34, book);
        menu.setItem(28, saveGlass);
        menu.setItem(29, cancelGlass);

        player.openInventory(menu);
    }

    //----------------- Strings obf -----------------------------

    private final static String[] strings;

    static {
        // Seven slots, pre-filled so that any entry no blob reaches is non-null; the second call
        // continues at the index the first returns.
        String[] decoded = new String[7];
        Arrays.fill(decoded, "");
        int count = decodeBlob("", 35, 114, decoded, 0);
        decodeBlob("", 15, 77, decoded, count);

        strings = decoded;
    }

    // Decodes a blob of chunks into out; every chunk after the first is prefixed by its length
    private static int decodeBlob(String blob, int firstLength, int key, String[] out, int count) {
        // The same chunk layout as in Book: the first length is given, and each later length is
        // the char value that follows the previous chunk.
        int chunkLength = firstLength;
        int index = 0;
        while (true) {
            if (blob.isEmpty()) return count;
            out[count++] = decode(key, blob.substring(index, index + chunkLength));
            index += chunkLength;
            if (index >= blob.length()) return count;
            chunkLength = blob.charAt(index++);
        }
    }

    private static String decode(int key, String chunk) {
        char[] chars = chunk.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x56;

        // The same position-cycled XOR as in Book, with this class's own seven masks and the key
        // passed by the caller.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 121;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }

}
