/*
 * Builds a written book item from a list of lines and opens a book screen for a player by calling
 * server-internal classes through reflection. The constructor resolves those classes and one
 * method into static fields, using names from a table that the static initializer decodes and the
 * server version string. openBookFor reads these fields, so a Book must be constructed before a
 * book is opened. majorVersion, set once when the class loads, picks between a lookup and call
 * that take a hand argument (above 8) and one that does not. Reflection.isBypass is checked in
 * each public method and cuts that method's path short.
 */
package eltalor.ae.gkits.editor;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import eltalor.ae.utils.StringDecryptor;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;

public class Book {

    /**
     * The handles below are static and set by the constructor, so every instance shares them and
     * each new construction overwrites what an earlier one resolved.
     */
    private static Class<?> nmsPlayerClass;

    private static Method getItemInHandMethod;

    private static Class<?> nmsItemClass;
    private static Class<?> craftItemStackClass;

    private static Class<?> enumHandClass;
    private static Class<?> nmsEntityClass;
    private static Class<?> handClass;

    private static Class<?> craftPlayerClass;
    private static Class<?> nbtTagClass;
    private static Class<?> chatSerializerClass;
    /**
     * Set once in the static initializer; values above 8 select the hand-aware branches in the
     * constructor and in openBookFor.
     */
    private static int majorVersion;

    public Book() {
        boolean flag = Reflection.isBypass();
        try {

            nmsPlayerClass = Reflection.getNmsClass(strings[10]);
            nmsItemClass = Reflection.getCraftClass(strings[0]);

            // With the flag set, only the two classes above are resolved; the remaining fields
            // keep their earlier values, which are null if no earlier construction got past this
            // point.
            if (flag) return;

            // handClass is resolved only above 8, matching openBookFor, which reads it only on
            // that branch and otherwise passes no hand value.
            if (majorVersion > 8){
                handClass = Reflection.getCraftClass(strings[1]);
            }
            enumHandClass = Reflection.getCraftClass(strings[16]);

            // This class and craftPlayerClass are loaded by joining a package prefix, the server
            // version and a class suffix, not through getCraftClass.
            craftItemStackClass = Reflection.loadClass(strings[3] + Reflection.getServerVersion() + strings[15]);

            nmsEntityClass = Reflection.getCraftClass(strings[11]);
            craftPlayerClass = Reflection.loadClass(strings[3] + Reflection.getServerVersion() + strings[2]);

            nbtTagClass = Reflection.getCraftClass(strings[8]);
            chatSerializerClass = Reflection.getCraftClass(strings[5]);

            // getDeclaredMethod finds only a no-argument method declared on nmsPlayerClass itself,
            // not one that is inherited.
            getItemInHandMethod = nmsPlayerClass.getDeclaredMethod(StringDecryptor.lookupMethodName(strings[9], nmsPlayerClass, new Class[0]));

        } catch (Exception ex) {
            // Failures are printed and swallowed, so fields assigned before the failing step stay
            // set and the later ones do not change.
            ex.printStackTrace();
        }
    }

    /**
     * Every line goes onto one page, each followed by a newline: ["a", "b"] gives the page
     * "a\nb\n". Author and title come from the same table entry.
     */
    public ItemStack createBook(List<String> msg) {
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        boolean flag = Reflection.isBypass();
        BookMeta meta = (BookMeta) book.getItemMeta();
        meta.setAuthor(strings[14]);
        meta.setTitle(strings[14]);
        StringBuilder result = new StringBuilder();
        Iterator<String> lines = msg.iterator();
        // With the flag set the first line is taken without checking that one exists
        if (flag)
            result.append(lines.next()).append("\n");
        while (lines.hasNext())
            result.append(lines.next()).append("\n");

        meta.setPages(Arrays.asList(result.toString()));
        book.setItemMeta(meta);
        // The flagged path ends in a failed cast instead of returning the book
        if (flag)
            throw new ClassCastException();
        return book;
    }

    public void openBookFor(Player player) {
        Method screenMethod = null;
        Method screenMethodHand = null;
        boolean flag = Reflection.isBypass();
        // When the flag is clear, this Bukkit item is used only for the null check and is then
        // replaced by the reflective call at 99.
        Object itemStack = player.getItemInHand();

        if (!flag) {
            if (itemStack == null) return;

            try {
                itemStack = getItemInHandMethod.invoke(player);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        }

        try {
            Method craftItemStackMethod;
            Object nmsItemStack;
            Object itemNbt;
            Object enumHand;

            // Reads a field, named by a table entry, from the item object; both method lookups
            // below search the value of that field.
            Object playerConnection = Reflection.getFieldValue(itemStack, strings[6]);

            // Both branches set nmsItemStack the same way and differ only in the signature they
            // look up: four parameter types with the hand class, or three without it.
            if (majorVersion > 8){
                nmsItemStack = itemStack;
                screenMethodHand = Reflection.getMethod(playerConnection, "", new Class[]{nmsItemClass, nmsEntityClass, enumHandClass, handClass});
            }else{
                nmsItemStack = itemStack;
                screenMethod = Reflection.getMethod(playerConnection, strings[12], new Class[]{nmsItemClass, nmsEntityClass, enumHandClass});
            }

            // The conversion method takes a Bukkit ItemStack and is invoked with a null target at
            // 133, so it must be static.
            craftItemStackMethod = craftItemStackClass.getDeclaredMethod(StringDecryptor.lookupMethodName(strings[13], craftItemStackClass, new Class[]{ItemStack.class}), ItemStack.class);
            // The method is looked up on the third superclass of the handle
            itemNbt = nmsItemStack.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredMethod(StringDecryptor.lookupMethodName(strings[7], nmsItemStack.getClass().getSuperclass().getSuperclass().getSuperclass(), new Class[0])).invoke(nmsItemStack);
            
            if (majorVersion > 8){
                // get(null) reads a static field of handClass; the field is located by a name
                // resolved through StringDecryptor.
                enumHand = Reflection.makeAccessible(handClass.getDeclaredField(StringDecryptor.lookupFieldName(handClass, strings[17]))).get(null);
            }else enumHand = null;

            // With the flag set, every lookup above still runs, but nothing is invoked.
            if (flag) return;

            if (majorVersion > 8){
                // The arguments are the item handle, the value read at 124, the player's current
                // hand item after conversion, and, above 8, the hand value.
                screenMethodHand.invoke(playerConnection, nmsItemStack, itemNbt, craftItemStackMethod.invoke(null, player.getItemInHand()), enumHand);
            }else screenMethod.invoke(playerConnection, nmsItemStack, itemNbt, craftItemStackMethod.invoke(null, player.getItemInHand()));

        } catch (Exception ex) {
            // Any lookup or call failure is printed and the method returns normally, so callers
            // cannot tell whether the book opened.
            ex.printStackTrace();
        }
    }

    /**
     * Turns the component into JSON with ComponentSerializer and passes it to a one-String static
     * method on chatSerializerClass; returns null if any step throws.
     */
    private String serializeComponent(TextComponent component) {
        String serializedComponent = null;
        try {
            Method serializeMethod = chatSerializerClass.getMethod(StringDecryptor.lookupMethodName("", chatSerializerClass, new Class[]{String.class}), String.class);
            serializedComponent = (String) serializeMethod.invoke(null, ComponentSerializer.toString(component));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serializedComponent;
    }

    /**
     * Invokes a one-parameter method on itemStack, found on nbtTagClass and taking that same type,
     * with newNbt; failures are printed and ignored.
     */
    private void setNbtTag(Object itemStack, Object newNbt) {
        try {
            Method setNbtMethod = nbtTagClass.getMethod(StringDecryptor.lookupMethodName(strings[4], nbtTagClass, new Class[]{nbtTagClass}), nbtTagClass);
            setNbtMethod.invoke(itemStack, newNbt);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------- Strings obf -----------------------------
    private final static String[] strings;

    static {
        // All 18 slots are pre-filled so that entries which no blob reaches are never null.
        String[] decoded = new String[18];
        Arrays.fill(decoded, "");
        int count = decodeBlob("", 11, 35, decoded, 0);
        // The second blob writes its entries starting at the next free index returned by the first
        // call.
        decodeBlob("", 9, 35, decoded, count);

        strings = decoded;
        majorVersion = Integer.parseInt(Bukkit.getBukkitVersion().split("")[0].replace("", "").split("")[1]);
    }

    // Decodes a blob of chunks into out; every chunk after the first is prefixed by its length
    private static int decodeBlob(String blob, int firstLength, int key, String[] out, int count) {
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
            chars[0] ^= 0x2a;

        // Each char is XORed with key ^ mask, and the mask cycles through seven values by
        // position, so position 7 reuses position 0's mask. Because XOR undoes itself, decoding
        // the output again with the same key restores the input.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 13;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 15;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] ^= key ^ mask;
        }
        return new String(chars).intern();
    }
}
