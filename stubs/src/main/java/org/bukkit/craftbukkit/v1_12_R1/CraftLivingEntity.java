// Stand-in for CraftBukkit's CraftLivingEntity: a mob with health, potion effects, damage events, death, drops and XP.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private double health;
    private final double maxHealth;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<PotionEffectType, Integer> remaining = new LinkedHashMap<>();
    private Player killer;
    int deaths;

    public CraftLivingEntity(CraftServer server, EntityType type, Location location, UUID uuid) {
        super(server, type, location, uuid);
        // Max health is fixed per entity type here and cannot change, whereas Bukkit reads it from
        // the entity's max-health attribute.
        switch (type) {
            case CHICKEN: case BAT: maxHealth = 4; break;
            case SHEEP: case WOLF: case SILVERFISH: case ENDERMITE: maxHealth = 8; break;
            case COW: case PIG: case MUSHROOM_COW: case SQUID: case OCELOT: maxHealth = 10; break;
            case SPIDER: case SLIME: case MAGMA_CUBE: maxHealth = 16; break;
            case ENDERMAN: maxHealth = 40; break;
            case IRON_GOLEM: maxHealth = 100; break;
            case ENDER_DRAGON: maxHealth = 200; break;
            case WITHER: maxHealth = 300; break;
            default: maxHealth = 20;
        }
        health = maxHealth;
    }

    @Override public double getHealth() { return health; }
    @Override public double getMaxHealth() { return maxHealth; }

    @Override public void setHealth(double health) {
        if (health < 0 || health > maxHealth) throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
        this.health = health;
        if (health == 0 && !isDead()) die();
    }

    @Override public Player getKiller() { return killer; }

    @Override public void damage(double amount) { damage(amount, null, DamageCause.CUSTOM); }

    @Override public void damage(double amount, Entity source) {
        damage(amount, source, source instanceof LivingEntity ? DamageCause.ENTITY_ATTACK : DamageCause.CUSTOM);
    }

    // Fires the damage event (by-entity when there is a source) and applies the final damage unless it is cancelled.
    public boolean damage(double amount, Entity source, DamageCause cause) {
        if (isDead()) return false;
        // No invulnerability time after a hit and no armour or potion reduction apply here, so the
        // final damage is the amount unless a handler changes it; in the game both apply.
        EntityDamageEvent event = source == null ? new EntityDamageEvent(this, cause, amount) : new EntityDamageByEntityEvent(source, this, cause, amount);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        setLastDamageCause(event);
        if (source instanceof Player) killer = (Player) source;
        health = Math.max(0, health - event.getFinalDamage());
        if (health <= 0) die();
        return true;
    }

    protected void die() {
        setDead(true);
        deaths++;
        // Drops and XP are fixed per type here, with none of the game's loot tables or randomness,
        // and the XP is only recorded as a note, not spawned as orbs.
        EntityDeathEvent event = new EntityDeathEvent(this, new ArrayList<>(mobDrops()), mobXp());
        server.getPluginManager().callEvent(event);
        dropAll(event.getDrops(), event.getDroppedExp());
        ((CraftWorld) getWorld()).removeEntity(this);
    }

    void dropAll(List<ItemStack> drops, int xp) {
        for (ItemStack drop : drops) if (drop != null && drop.getType() != Material.AIR) getWorld().dropItemNaturally(getLocation(), drop);
        if (xp > 0) server.note("xp " + xp);
    }

    private List<ItemStack> mobDrops() {
        switch (getType()) {
            case ZOMBIE: case HUSK: case PIG_ZOMBIE: return List.of(new ItemStack(Material.ROTTEN_FLESH));
            case SKELETON: case STRAY: return List.of(new ItemStack(Material.BONE), new ItemStack(Material.ARROW));
            case CREEPER: return List.of(new ItemStack(Material.SULPHUR));
            case SPIDER: case CAVE_SPIDER: return List.of(new ItemStack(Material.STRING));
            case ENDERMAN: return List.of(new ItemStack(Material.ENDER_PEARL));
            case BLAZE: return List.of(new ItemStack(Material.BLAZE_ROD));
            case COW: return List.of(new ItemStack(Material.RAW_BEEF), new ItemStack(Material.LEATHER));
            case PIG: return List.of(new ItemStack(Material.PORK));
            case CHICKEN: return List.of(new ItemStack(Material.RAW_CHICKEN), new ItemStack(Material.FEATHER));
            case SHEEP: return List.of(new ItemStack(Material.WOOL));
            default: return List.of();
        }
    }

    private int mobXp() {
        switch (getType()) {
            case COW: case PIG: case CHICKEN: case SHEEP: case MUSHROOM_COW: case RABBIT: case HORSE: case LLAMA: case WOLF: case OCELOT: return 2;
            case VILLAGER: case IRON_GOLEM: case SNOWMAN: case BAT: case SQUID: case ARMOR_STAND: return 0;
            case BLAZE: case GUARDIAN: case EVOKER: return 10;
            case WITHER: return 50;
            case ENDER_DRAGON: return 12000;
            default: return 5;
        }
    }

    @Override public boolean addPotionEffect(PotionEffect effect) { return addPotionEffect(effect, false); }

    @Override public boolean addPotionEffect(PotionEffect effect, boolean force) {
        PotionEffect old = effects.get(effect.getType());
        // An existing effect is replaced here when the new one is stronger or, at equal level,
        // longer, whereas Bukkit refuses any effect whose type is already active unless force is
        // set.
        if (old != null && !force && (old.getAmplifier() > effect.getAmplifier()
                || old.getAmplifier() == effect.getAmplifier() && remaining.get(effect.getType()) > effect.getDuration())) return false;
        effects.put(effect.getType(), effect);
        remaining.put(effect.getType(), effect.getDuration());
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
        remaining.remove(type);
    }

    @Override public Collection<PotionEffect> getActivePotionEffects() {
        List<PotionEffect> out = new ArrayList<>();
        for (PotionEffect e : effects.values()) {
            out.add(new PotionEffect(e.getType(), remaining.get(e.getType()), e.getAmplifier(), e.isAmbient(), e.hasParticles()));
        }
        return out;
    }

    @Override void tick() {
        super.tick();
        for (PotionEffectType t : new ArrayList<>(remaining.keySet())) {
            int left = remaining.get(t) - 1;
            if (left <= 0) removePotionEffect(t); else remaining.put(t, left);
        }
    }
}
