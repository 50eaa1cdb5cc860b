// Stand-in for CraftBukkit's CraftInventory: a slot array; getItem hands out the stored stack itself (a live mirror), setItem stores a copy.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
    protected final ItemStack[] items;
    private final String title;
    private final InventoryType type;
    private final List<HumanEntity> viewers = new ArrayList<>();

    public CraftInventory(int size, String title, InventoryType type) {
        this.items = new ItemStack[size];
        this.title = title;
        this.type = type;
    }

    @Override public int getSize() { return items.length; }
    /**
     * Fixed at 64 and private here, while Bukkit's Inventory has a public getMaxStackSize that
     * setMaxStackSize can change.
     */
    private int getMaxStackSize() { return 64; }
    @Override public String getName() { return title; }
    @Override public String getTitle() { return title; }
    @Override public InventoryType getType() { return type; }
    @Override public List<HumanEntity> getViewers() { return viewers; }

    // The storage part that addItem, contains, first and all work on.
    protected int storageSize() { return items.length; }

    static boolean empty(ItemStack item) { return item == null || item.getType() == Material.AIR || item.getAmount() <= 0; }

    @Override public ItemStack getItem(int index) { return empty(items[index]) ? null : items[index]; }
    @Override public void setItem(int index, ItemStack item) { items[index] = empty(item) ? null : item.clone(); }

    @Override public ItemStack[] getContents() {
        ItemStack[] out = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) out[i] = getItem(i);
        return out;
    }

    private int maxStack(ItemStack item) { return Math.min(item.getMaxStackSize(), getMaxStackSize()); }

    @Override public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            ItemStack item = stacks[i];
            if (item == null) throw new IllegalArgumentException("Item cannot be null");
            int toAdd = item.getAmount();
            while (toAdd > 0) {
                int slot = firstPartial(item);
                if (slot == -1) {
                    slot = firstEmpty();
                    if (slot == -1) {
                        ItemStack rest = item.clone();
                        rest.setAmount(toAdd);
                        leftover.put(i, rest);
                        break;
                    }
                    ItemStack put = item.clone();
                    put.setAmount(Math.min(toAdd, maxStack(item)));
                    toAdd -= put.getAmount();
                    setItem(slot, put);
                } else {
                    ItemStack partial = getItem(slot);
                    int moved = Math.min(toAdd, maxStack(partial) - partial.getAmount());
                    partial.setAmount(partial.getAmount() + moved);
                    toAdd -= moved;
                }
            }
        }
        return leftover;
    }

    private int firstPartial(ItemStack item) {
        for (int i = 0; i < storageSize(); i++) {
            ItemStack s = getItem(i);
            if (s != null && s.getAmount() < maxStack(s) && s.isSimilar(item)) return i;
        }
        return -1;
    }

    @Override public boolean contains(Material material) { return first(material) != -1; }
    @Override public boolean contains(ItemStack item) { return item != null && first(item) != -1; }

    @Override public boolean containsAtLeast(ItemStack item, int amount) {
        if (item == null) return false;
        if (amount <= 0) return true;
        int found = 0;
        for (int i = 0; i < storageSize(); i++) {
            ItemStack s = getItem(i);
            if (s != null && item.isSimilar(s) && (found += s.getAmount()) >= amount) return true;
        }
        return false;
    }

    @Override public HashMap<Integer, ItemStack> all(Material material) {
        HashMap<Integer, ItemStack> out = new HashMap<>();
        for (int i = 0; i < storageSize(); i++) if (getItem(i) != null && getItem(i).getType() == material) out.put(i, getItem(i));
        return out;
    }

    @Override public HashMap<Integer, ItemStack> all(ItemStack item) {
        HashMap<Integer, ItemStack> out = new HashMap<>();
        if (item != null) for (int i = 0; i < storageSize(); i++) if (item.equals(getItem(i))) out.put(i, getItem(i));
        return out;
    }

    /**
     * Private here, though Bukkit's Inventory exposes first(Material) and first(ItemStack) as
     * public methods.
     */
    private int first(Material material) {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) != null && getItem(i).getType() == material) return i;
        return -1;
    }

    private int first(ItemStack item) {
        if (item != null) for (int i = 0; i < storageSize(); i++) if (item.equals(getItem(i))) return i;
        return -1;
    }

    @Override public int firstEmpty() {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) == null) return i;
        return -1;
    }

    @Override public void remove(Material material) {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) != null && getItem(i).getType() == material) clear(i);
    }

    @Override public void remove(ItemStack item) {
        for (int i = 0; i < storageSize(); i++) if (getItem(i) != null && getItem(i).equals(item)) clear(i);
    }

    @Override public void clear(int index) { items[index] = null; }
    @Override public void clear() { Arrays.fill(items, null); }
    /**
     * Unlike CraftBukkit's inventory iterator, whose set writes back into the slot, set here only
     * changes a copied array and leaves the inventory as it was.
     */
    @Override public ListIterator<ItemStack> iterator() { return Arrays.asList(getContents()).listIterator(); }
}
