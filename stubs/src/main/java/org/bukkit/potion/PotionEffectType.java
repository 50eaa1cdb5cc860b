// Stand-in for the Bukkit API's PotionEffectType class with the legacy (1.12) constants.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Unlike Bukkit's PotionEffectType, has no getById, getId, isInstant or getColor.
 */
public abstract class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of(1, "SPEED");
    public static final PotionEffectType SLOW = of(2, "SLOW");
    public static final PotionEffectType FAST_DIGGING = of(3, "FAST_DIGGING");
    public static final PotionEffectType SLOW_DIGGING = of(4, "SLOW_DIGGING");
    public static final PotionEffectType INCREASE_DAMAGE = of(5, "INCREASE_DAMAGE");
    public static final PotionEffectType HEAL = of(6, "HEAL");
    public static final PotionEffectType HARM = of(7, "HARM");
    public static final PotionEffectType JUMP = of(8, "JUMP");
    public static final PotionEffectType CONFUSION = of(9, "CONFUSION");
    public static final PotionEffectType REGENERATION = of(10, "REGENERATION");
    public static final PotionEffectType DAMAGE_RESISTANCE = of(11, "DAMAGE_RESISTANCE");
    public static final PotionEffectType FIRE_RESISTANCE = of(12, "FIRE_RESISTANCE");
    public static final PotionEffectType WATER_BREATHING = of(13, "WATER_BREATHING");
    public static final PotionEffectType INVISIBILITY = of(14, "INVISIBILITY");
    public static final PotionEffectType BLINDNESS = of(15, "BLINDNESS");
    public static final PotionEffectType NIGHT_VISION = of(16, "NIGHT_VISION");
    public static final PotionEffectType HUNGER = of(17, "HUNGER");
    public static final PotionEffectType WEAKNESS = of(18, "WEAKNESS");
    public static final PotionEffectType POISON = of(19, "POISON");
    public static final PotionEffectType WITHER = of(20, "WITHER");
    public static final PotionEffectType HEALTH_BOOST = of(21, "HEALTH_BOOST");
    public static final PotionEffectType ABSORPTION = of(22, "ABSORPTION");
    public static final PotionEffectType SATURATION = of(23, "SATURATION");
    public static final PotionEffectType GLOWING = of(24, "GLOWING");
    public static final PotionEffectType LEVITATION = of(25, "LEVITATION");
    public static final PotionEffectType LUCK = of(26, "LUCK");
    public static final PotionEffectType UNLUCK = of(27, "UNLUCK");

    private final int id;
    private final String name;

    protected PotionEffectType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Each constant is registered under its lower-cased name as the class loads, so getByName and
     * values work with no server running. In Bukkit the constants are wrappers, and the lookup
     * stays empty until the server registers its types.
     */
    private static PotionEffectType of(int id, String name) {
        PotionEffectType t = new PotionEffectType(id, name) {};
        BY_NAME.put(name.toLowerCase(Locale.ENGLISH), t);
        return t;
    }

    public String getName() { return name; }

    public static PotionEffectType getByName(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null");
        return BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
    }

    public static PotionEffectType[] values() { return BY_NAME.values().toArray(new PotionEffectType[0]); }

    @Override public boolean equals(Object o) { return o instanceof PotionEffectType && ((PotionEffectType) o).id == id; }
    @Override public int hashCode() { return id; }
    @Override public String toString() { return "PotionEffectType[" + id + ", " + name + "]"; }
}
