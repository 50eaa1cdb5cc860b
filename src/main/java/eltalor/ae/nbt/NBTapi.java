/*
 * Keeps custom enchantments, free enchant slots and a kit marker on items. A read copies the item
 * to a server stack through CraftItemStack, found by reflection, and queries that copy's compound.
 * Every write goes through edit and returns a new Bukkit stack, so a setter's result must be kept.
 * Slot counts build on the enchantment list: free slots plus used enchantments plus new ones are
 * capped by slots.max. Missing tags read as null or 0, and null or AIR items count as untagged.
 */
package eltalor.ae.nbt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

// Reads and writes the plug-in's tags in an item's NBT compound, reached through the server's internals.
public class NBTapi {

    private static final String ENCHANTMENTS = "ae-enchantments";
    private static final String SLOTS = "ae-slots";
    private static final String KIT_ITEM = "ae-kit-item";

    public static boolean hasKey(String key, ItemStack item) {
        // A null or AIR item gives false without any reflection. An item with no tag is read
        // through a fresh empty compound, which has no keys.
        return isSupported(item) && (Boolean) call(tag(item), "hasKey", key);
    }

    public static String getString(String key, ItemStack item) {
        // Returns null when the key is absent, so a missing string can be told apart from a stored
        // one.
        return hasKey(key, item) ? (String) call(tag(item), "getString", key) : null;
    }

    public static ItemStack setString(String key, String value, ItemStack item) {
        return edit(item, "setString", key, value);
    }

    public static ItemStack removeKey(String key, ItemStack item) {
        return edit(item, "remove", key);
    }

    public static ItemStack setInt(String key, int value, ItemStack item) {
        return edit(item, "setInt", key, value);
    }

    public static int getInt(String key, ItemStack item) {
        // A missing key reads as 0, the same as a stored 0.
        return hasKey(key, item) ? (Integer) call(tag(item), "getInt", key) : 0;
    }

    // Each custom enchantment is an int tag under its name holding its level; ENCHANTMENTS lists them in order.
    public static List<String> getEnchantments(ItemStack item) {
        List<String> names = new ArrayList<>();
        String stored = getString(ENCHANTMENTS, item);
        // An absent or empty list gives an empty, modifiable list; otherwise the names come back
        // in stored order, so "A;B" gives [A, B].
        if (stored != null && !stored.isEmpty()) {
            names.addAll(Arrays.asList(stored.split(";")));
        }
        return names;
    }

    public static int getLevel(String name, ItemStack item) {
        return getInt(name, item);
    }

    public static ItemStack addEnchantment(String name, int level, ItemStack item) {
        List<String> names = getEnchantments(item);
        // A name is appended only once, so adding an existing enchantment just overwrites its
        // level tag. For example, list A;B plus C at level 3 stores C=3 and the list A;B;C.
        if (!names.contains(name)) {
            names.add(name);
        }
        // setInt runs first and its returned stack feeds setString, so both changes land on a
        // single result.
        return setString(ENCHANTMENTS, String.join(";", names), setInt(name, level, item));
    }

    public static ItemStack removeEnchantment(String name, ItemStack item) {
        List<String> names = getEnchantments(item);
        // List.remove drops the first equal name. An absent name leaves the list as it was, and
        // the level tag is removed either way.
        names.remove(name);
        return setString(ENCHANTMENTS, String.join(";", names), removeKey(name, item));
    }

    public static boolean hasCustomEnchantments(ItemStack item) {
        return !getEnchantments(item).isEmpty();
    }

    public static boolean checkItem(ItemStack item) {
        return hasCustomEnchantments(item);
    }

    public static int getFreeSlots(ItemStack item) {
        // With no SLOTS tag, the configured default applies, which is 9 unless set otherwise.
        return hasKey(SLOTS, item) ? getInt(SLOTS, item) : ConfigValues.getOrSetInt("slots.default", 9);
    }

    public static boolean canAddSlots(ItemStack item, int amount) {
        // The cap counts free and used slots together: 9 free, 3 enchantments and 2 more make 14,
        // allowed under a max of 15; asking for 4 makes 16 and is refused.
        return getFreeSlots(item) + getEnchantments(item).size() + amount <= ConfigValues.getOrSetInt("slots.max", 15);
    }

    public static ItemStack addSlots(ItemStack item, int amount) {
        // When the cap would be passed, the item comes back as given.
        return canAddSlots(item, amount) ? setInt(SLOTS, getFreeSlots(item) + amount, item) : item;
    }

    public static ItemStack useSlot(ItemStack item) {
        // Never goes below 0. With no SLOTS tag, it writes the default minus one, so the tag
        // exists from then on.
        return setInt(SLOTS, Math.max(0, getFreeSlots(item) - 1), item);
    }

    public static boolean isSupported(ItemStack item) {
        return item != null && item.getType() != Material.AIR;
    }

    public static ItemStack tagItem(ItemStack item) {
        return setString(KIT_ITEM, "true", item);
    }

    public static ItemStack updateItem(ItemStack item) {
        // Only items with at least one custom enchantment get the glow from AManager.applyGlow.
        return hasCustomEnchantments(item) ? AManager.applyGlow(item) : item;
    }

    /**
     * Copies the item to a server stack and takes or creates its compound. It then calls the named
     * setter or remove on that compound, writes it back with setTag and returns a Bukkit copy. Any
     * reflection failure becomes an IllegalStateException.
     */
    private static ItemStack edit(ItemStack item, String method, Object... args) {
        try {
            Object nms = nmsCopy(item);
            Object tag = tagOf(nms);
            call(tag, method, args);
            nms.getClass().getMethod("setTag", tag.getClass()).invoke(nms, tag);
            return (ItemStack) craftItemStack().getMethod("asBukkitCopy", nms.getClass()).invoke(null, nms);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object tag(ItemStack item) {
        try {
            return tagOf(nmsCopy(item));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object nmsCopy(ItemStack item) throws ReflectiveOperationException {
        return craftItemStack().getMethod("asNMSCopy", ItemStack.class).invoke(null, item);
    }

    private static Object tagOf(Object nms) throws ReflectiveOperationException {
        // A stack with no tag gets a new empty NBTTagCompound; edit then attaches it with setTag,
        // while reads just see no keys.
        return (Boolean) call(nms, "hasTag") ? call(nms, "getTag") : nms("NBTTagCompound").newInstance();
    }

    /**
     * Picks the first public method with this name and argument count, in getMethods order,
     * without checking argument types. A name with no match throws an IllegalStateException
     * carrying that name.
     */
    private static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException(name);
    }

    private static String version() {
        // The server class sits in a package like org.bukkit.craftbukkit.v1_12_R1. Index 3 of its
        // dot-split name is the revision, v1_12_R1, which is used to build both class names below.
        return Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
    }

    private static Class<?> craftItemStack() throws ClassNotFoundException {
        return Class.forName("org.bukkit.craftbukkit." + version() + ".inventory.CraftItemStack");
    }

    private static Class<?> nms(String name) throws ClassNotFoundException {
        return Class.forName("net.minecraft.server." + version() + "." + name);
    }
}
