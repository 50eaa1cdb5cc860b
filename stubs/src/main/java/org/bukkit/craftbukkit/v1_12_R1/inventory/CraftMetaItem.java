// Stand-in for CraftBukkit's CraftMetaItem: the server's ItemMeta (name, lore, enchants, flags, unbreakable, custom NBT tag).
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraft.server.v1_12_R1.NBTTagCompound;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class CraftMetaItem implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchantments;
    private EnumSet<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;
    /**
     * This stub holds the custom data as one NBT compound, whereas CraftBukkit keeps the tags it
     * does not handle in a map keyed by tag name.
     */
    NBTTagCompound tag;

    CraftMetaItem() {}

    // Copies the common part of another meta (used when an item changes to a type with another meta class).
    CraftMetaItem(CraftMetaItem other) {
        if (other == null) return;
        displayName = other.displayName;
        lore = other.lore == null ? null : new ArrayList<>(other.lore);
        enchantments = other.enchantments == null ? null : new LinkedHashMap<>(other.enchantments);
        flags = EnumSet.copyOf(other.flags);
        unbreakable = other.unbreakable;
        tag = other.tag == null ? null : other.tag.clone();
    }

    boolean applicableTo(Material type) { return type != Material.AIR; }

    @Override public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public boolean hasEnchants() { return enchantments != null && !enchantments.isEmpty(); }
    @Override public boolean hasEnchant(Enchantment ench) { return hasEnchants() && enchantments.containsKey(ench); }

    @Override public int getEnchantLevel(Enchantment ench) {
        Integer level = hasEnchants() ? enchantments.get(ench) : null;
        return level == null ? 0 : level;
    }

    @Override public Map<Enchantment, Integer> getEnchants() {
        return hasEnchants() ? Collections.unmodifiableMap(new LinkedHashMap<>(enchantments)) : Collections.emptyMap();
    }

    @Override public boolean addEnchant(Enchantment ench, int level, boolean ignoreRestrictions) {
        if (enchantments == null) enchantments = new LinkedHashMap<>(4);
        if (ignoreRestrictions || level >= ench.getStartLevel() && level <= ench.getMaxLevel()) {
            Integer old = enchantments.put(ench, level);
            return old == null || old != level;
        }
        return false;
    }

    @Override public boolean removeEnchant(Enchantment ench) { return hasEnchants() && enchantments.remove(ench) != null; }
    @Override public void addItemFlags(ItemFlag... itemFlags) { Collections.addAll(flags, itemFlags); }

    @Override public Spigot spigot() {
        return new Spigot() {
            @Override public void setUnbreakable(boolean value) { unbreakable = value; }
            @Override public boolean isUnbreakable() { return unbreakable; }
        };
    }

    boolean isEmpty() {
        return !hasDisplayName() && !hasLore() && !hasEnchants() && flags.isEmpty() && !unbreakable && (tag == null || tag.isEmpty());
    }

    boolean equalsCommon(CraftMetaItem that) {
        return Objects.equals(hasDisplayName() ? displayName : null, that.hasDisplayName() ? that.displayName : null)
                && Objects.equals(hasLore() ? lore : null, that.hasLore() ? that.lore : null)
                && getEnchants().equals(that.getEnchants()) && flags.equals(that.flags) && unbreakable == that.unbreakable
                && Objects.equals(tag == null || tag.isEmpty() ? null : tag, that.tag == null || that.tag.isEmpty() ? null : that.tag);
    }

    // True when the other meta has none of this class's own fields set differently.
    boolean notUncommon(CraftMetaItem that) { return true; }

    @Override public final boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CraftMetaItem)) return false;
        CraftMetaItem that = (CraftMetaItem) o;
        return equalsCommon(that) && notUncommon(that) && that.notUncommon(this);
    }

    @Override public int hashCode() {
        return Objects.hash(hasDisplayName() ? displayName : null, hasLore() ? lore : null, getEnchants(), flags, unbreakable,
                tag == null || tag.isEmpty() ? null : tag);
    }

    @Override public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            if (lore != null) c.lore = new ArrayList<>(lore);
            if (enchantments != null) c.enchantments = new LinkedHashMap<>(enchantments);
            c.flags = EnumSet.copyOf(flags);
            if (tag != null) c.tag = tag.clone();
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    /**
     * This stub prints its own meta{...} layout, whereas CraftBukkit builds toString from the
     * meta's serialized map.
     */
    @Override public String toString() {
        StringBuilder b = new StringBuilder("meta{");
        if (hasDisplayName()) b.append("name=").append(displayName).append(' ');
        if (hasLore()) b.append("lore=").append(lore).append(' ');
        if (hasEnchants()) {
            b.append("enchants={");
            enchantments.forEach((e, l) -> b.append(e.getName()).append('=').append(l).append(','));
            b.setCharAt(b.length() - 1, '}');
            b.append(' ');
        }
        if (!flags.isEmpty()) b.append("flags=").append(flags).append(' ');
        if (unbreakable) b.append("unbreakable ");
        if (tag != null && !tag.isEmpty()) b.append("tag=").append(tag).append(' ');
        extraToString(b);
        if (b.charAt(b.length() - 1) == ' ') b.setLength(b.length() - 1);
        return b.append('}').toString();
    }

    void extraToString(StringBuilder b) {}
}
