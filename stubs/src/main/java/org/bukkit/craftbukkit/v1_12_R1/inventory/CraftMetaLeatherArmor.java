// Stand-in for CraftBukkit's CraftMetaLeatherArmor: ItemMeta of leather armour, with its colour.
package org.bukkit.craftbukkit.v1_12_R1.inventory;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
    static final Color DEFAULT_LEATHER_COLOR = Color.fromRGB(0xA06540);
    private Color color = DEFAULT_LEATHER_COLOR;

    CraftMetaLeatherArmor(CraftMetaItem other) {
        super(other);
        if (other instanceof CraftMetaLeatherArmor) color = ((CraftMetaLeatherArmor) other).color;
    }

    @Override boolean applicableTo(Material type) {
        return type == Material.LEATHER_HELMET || type == Material.LEATHER_CHESTPLATE || type == Material.LEATHER_LEGGINGS || type == Material.LEATHER_BOOTS;
    }

    @Override public Color getColor() { return color; }
    @Override public void setColor(Color color) { this.color = color == null ? DEFAULT_LEATHER_COLOR : color; }
    @Override boolean isEmpty() { return super.isEmpty() && color.equals(DEFAULT_LEATHER_COLOR); }

    @Override boolean notUncommon(CraftMetaItem that) {
        Color other = that instanceof CraftMetaLeatherArmor ? ((CraftMetaLeatherArmor) that).color : DEFAULT_LEATHER_COLOR;
        return color.equals(other);
    }

    @Override public int hashCode() { return super.hashCode() * 31 + color.hashCode(); }
    @Override public CraftMetaLeatherArmor clone() { return (CraftMetaLeatherArmor) super.clone(); }
    @Override void extraToString(StringBuilder b) { if (!color.equals(DEFAULT_LEATHER_COLOR)) b.append("color=#").append(Integer.toHexString(color.asRGB())).append(' '); }
}
