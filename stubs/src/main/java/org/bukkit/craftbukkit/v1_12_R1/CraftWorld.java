// Stand-in for CraftBukkit's CraftWorld: a flat world of air with the blocks that were set, its entities and dropped items.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
    private final CraftServer server;
    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public CraftWorld(CraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override public String getName() { return name; }

    Material getType(int x, int y, int z) { return blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

    void setType(int x, int y, int z, Material type) {
        if (type == Material.AIR) blocks.remove(List.of(x, y, z)); else blocks.put(List.of(x, y, z), type);
    }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    @Override public List<Player> getPlayers() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player) out.add((Player) e);
        return out;
    }

    @Override public List<Entity> getEntities() { return new ArrayList<>(entities); }

    void addEntity(Entity e) { entities.add(e); }
    void removeEntity(Entity e) { entities.remove(e); }

    @Override public Item dropItem(Location location, ItemStack item) {
        CraftItem drop = new CraftItem(server, location, item);
        entities.add(drop);
        server.note("drop " + CraftServer.describe(item));
        return drop;
    }

    /**
     * Unlike CraftBukkit, which scatters a naturally dropped item by a small random offset, this
     * stub drops it exactly at the location, as dropItem does.
     */
    @Override public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    @Override public Entity spawnEntity(Location loc, EntityType type) {
        Location at = loc.clone();
        at.setWorld(this);
        switch (type) {
            case LIGHTNING: return strikeLightning(at);
            case ITEM_FRAME: { CraftItemFrame f = new CraftItemFrame(server, at); entities.add(f); return f; }
            case DROPPED_ITEM: case PLAYER: throw new IllegalArgumentException("Cannot spawn an entity for " + type);
            default:
        }
        if (!type.isAlive()) {
            CraftEntity e = new CraftEntity(server, type, at, null);
            entities.add(e);
            return e;
        }
        CraftLivingEntity mob = new CraftLivingEntity(server, type, at, null);
        entities.add(mob);
        CreatureSpawnEvent event = new CreatureSpawnEvent(mob, CreatureSpawnEvent.SpawnReason.CUSTOM);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) mob.remove();
        return mob;
    }

    /**
     * Unlike CraftBukkit, the bolt is never added to the world's entities, deals its damage at
     * once instead of on a tick, and sets no fire.
     */
    @Override public LightningStrike strikeLightning(Location loc) {
        CraftLightningStrike bolt = new CraftLightningStrike(server, loc, false);
        for (Entity e : getEntities()) {
            if (e instanceof CraftLivingEntity && !e.isDead() && e.getLocation().distanceSquared(loc) <= 9) {
                ((CraftLivingEntity) e).damage(5, bolt, DamageCause.LIGHTNING);
            }
        }
        return bolt;
    }

    /**
     * Empty body: unlike CraftBukkit, no effect reaches any player.
     */
    @Override public <T> void playEffect(Location location, Effect effect, T data) {}
    @Override public Spigot spigot() { return new Spigot(); }

    void tick() {
        for (Entity e : getEntities()) ((CraftEntity) e).tick();
    }

    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
