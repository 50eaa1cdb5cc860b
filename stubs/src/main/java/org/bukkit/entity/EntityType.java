// Stand-in for the Bukkit API's EntityType enum (legacy 1.12 names).
package org.bukkit.entity;

import java.util.Locale;

public enum EntityType {
    DROPPED_ITEM(false), EXPERIENCE_ORB(false), ARROW(false), SNOWBALL(false), EGG(false), ENDER_PEARL(false),
    FIREBALL(false), SMALL_FIREBALL(false), WITHER_SKULL(false), SPLASH_POTION(false), THROWN_EXP_BOTTLE(false),
    FIREWORK(false), ITEM_FRAME(false), PRIMED_TNT(false), FALLING_BLOCK(false), MINECART(false), BOAT(false),
    LIGHTNING(false), ARMOR_STAND(true),
    PLAYER(true), ZOMBIE(true), SKELETON(true), WITHER_SKELETON(true), STRAY(true), HUSK(true), ZOMBIE_VILLAGER(true),
    CREEPER(true), SPIDER(true), CAVE_SPIDER(true), ENDERMAN(true), BLAZE(true), WITCH(true), PIG_ZOMBIE(true),
    SLIME(true), MAGMA_CUBE(true), GHAST(true), WITHER(true), ENDER_DRAGON(true), GUARDIAN(true), SHULKER(true),
    SILVERFISH(true), ENDERMITE(true), VINDICATOR(true), EVOKER(true), VEX(true), ILLUSIONER(true),
    IRON_GOLEM(true), SNOWMAN(true), WOLF(true), PIG(true), COW(true), MUSHROOM_COW(true), SHEEP(true),
    CHICKEN(true), VILLAGER(true), HORSE(true), SQUID(true), BAT(true), RABBIT(true), OCELOT(true),
    POLAR_BEAR(true), LLAMA(true), PARROT(true), UNKNOWN(false);

    private final boolean living;

    EntityType(boolean living) { this.living = living; }

    public boolean isAlive() { return living; }
    /**
     * This stub lowercases the constant name, so DROPPED_ITEM gives dropped_item, whereas Bukkit
     * returns the game's own entity name (item) and null for UNKNOWN.
     */
    public String getName() { return name().toLowerCase(Locale.ENGLISH); }
}
