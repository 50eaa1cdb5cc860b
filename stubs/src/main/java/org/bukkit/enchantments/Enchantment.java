// Stand-in for the Bukkit API's Enchantment class with the legacy (1.12) constants.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Enchantment {
    private static final Map<String, Enchantment> BY_NAME = new LinkedHashMap<>();

    public static final Enchantment PROTECTION_ENVIRONMENTAL = of(0, "PROTECTION_ENVIRONMENTAL", 4);
    public static final Enchantment PROTECTION_FIRE = of(1, "PROTECTION_FIRE", 4);
    public static final Enchantment PROTECTION_FALL = of(2, "PROTECTION_FALL", 4);
    public static final Enchantment PROTECTION_EXPLOSIONS = of(3, "PROTECTION_EXPLOSIONS", 4);
    public static final Enchantment PROTECTION_PROJECTILE = of(4, "PROTECTION_PROJECTILE", 4);
    public static final Enchantment OXYGEN = of(5, "OXYGEN", 3);
    public static final Enchantment WATER_WORKER = of(6, "WATER_WORKER", 1);
    public static final Enchantment THORNS = of(7, "THORNS", 3);
    public static final Enchantment DEPTH_STRIDER = of(8, "DEPTH_STRIDER", 3);
    public static final Enchantment FROST_WALKER = of(9, "FROST_WALKER", 2);
    public static final Enchantment BINDING_CURSE = of(10, "BINDING_CURSE", 1);
    public static final Enchantment DAMAGE_ALL = of(16, "DAMAGE_ALL", 5);
    public static final Enchantment DAMAGE_UNDEAD = of(17, "DAMAGE_UNDEAD", 5);
    public static final Enchantment DAMAGE_ARTHROPODS = of(18, "DAMAGE_ARTHROPODS", 5);
    public static final Enchantment KNOCKBACK = of(19, "KNOCKBACK", 2);
    public static final Enchantment FIRE_ASPECT = of(20, "FIRE_ASPECT", 2);
    public static final Enchantment LOOT_BONUS_MOBS = of(21, "LOOT_BONUS_MOBS", 3);
    public static final Enchantment SWEEPING_EDGE = of(22, "SWEEPING_EDGE", 3);
    public static final Enchantment DIG_SPEED = of(32, "DIG_SPEED", 5);
    public static final Enchantment SILK_TOUCH = of(33, "SILK_TOUCH", 1);
    public static final Enchantment DURABILITY = of(34, "DURABILITY", 3);
    public static final Enchantment LOOT_BONUS_BLOCKS = of(35, "LOOT_BONUS_BLOCKS", 3);
    public static final Enchantment ARROW_DAMAGE = of(48, "ARROW_DAMAGE", 5);
    public static final Enchantment ARROW_KNOCKBACK = of(49, "ARROW_KNOCKBACK", 2);
    public static final Enchantment ARROW_FIRE = of(50, "ARROW_FIRE", 1);
    public static final Enchantment ARROW_INFINITE = of(51, "ARROW_INFINITE", 1);
    public static final Enchantment LUCK = of(61, "LUCK", 3);
    public static final Enchantment LURE = of(62, "LURE", 3);
    public static final Enchantment MENDING = of(70, "MENDING", 1);
    public static final Enchantment VANISHING_CURSE = of(71, "VANISHING_CURSE", 1);

    private final int id;
    private final String name;
    private final int maxLevel;

    protected Enchantment(int id, String name, int maxLevel) {
        this.id = id;
        this.name = name;
        this.maxLevel = maxLevel;
    }

    /**
     * Each constant here is an anonymous subclass with a fixed name and max level, put into
     * BY_NAME while the class loads, so getByName and values work with no server running. In
     * Bukkit the constants are wrappers that take their name and max level from enchantments the
     * server registers later.
     */
    private static Enchantment of(int id, String name, int maxLevel) {
        Enchantment e = new Enchantment(id, name, maxLevel) {};
        BY_NAME.put(name, e);
        return e;
    }

    public String getName() { return name; }
    public int getMaxLevel() { return maxLevel; }
    public int getStartLevel() { return 1; }

    public static Enchantment getByName(String name) { return name == null ? null : BY_NAME.get(name); }
    public static Enchantment[] values() { return BY_NAME.values().toArray(new Enchantment[0]); }

    @Override public boolean equals(Object o) { return o instanceof Enchantment && ((Enchantment) o).id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "Enchantment[" + id + ", " + name + "]"; }
}
