// Stand-in for CraftBukkit's CraftEntity: an entity in a stand-in world.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public class CraftEntity implements Entity {
    protected final CraftServer server;
    private final EntityType type;
    private final UUID uuid;
    private Location location;
    private boolean dead;
    private int ticksLived;
    private EntityDamageEvent lastDamageCause;
    private Vector velocity = new Vector(0, 0, 0);

    public CraftEntity(CraftServer server, EntityType type, Location location, UUID uuid) {
        this.server = server;
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid == null ? UUID.randomUUID() : uuid;
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public EntityType getType() { return type; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }
    /**
     * Always succeeds here, whereas Bukkit returns false for a dead entity or one carrying
     * passengers.
     */
    @Override public boolean teleport(Location location) { this.location = location.clone(); return true; }
    /**
     * Hands out the stored Vector itself, so changing the result changes this entity's velocity,
     * whereas Bukkit returns a new Vector on each call.
     */
    @Override public Vector getVelocity() { return velocity; }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity; }
    @Override public boolean isDead() { return dead; }
    @Override public int getTicksLived() { return ticksLived; }
    @Override public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    @Override public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }
    @Override public Server getServer() { return server; }
    @Override public boolean isOp() { return false; }
    @Override public boolean hasPermission(String name) { return false; }
    @Override public void sendMessage(String message) {}
    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }

    @Override public String getName() {
        StringBuilder b = new StringBuilder();
        for (String word : type.name().split("_")) b.append(b.length() == 0 ? "" : " ").append(word.charAt(0)).append(word.substring(1).toLowerCase());
        return b.toString();
    }

    @Override public void remove() {
        dead = true;
        ((CraftWorld) getWorld()).removeEntity(this);
    }

    void setDead(boolean dead) { this.dead = dead; }

    void tick() { ticksLived++; }

    @Override public boolean equals(Object o) { return o instanceof CraftEntity && ((CraftEntity) o).uuid.equals(uuid); }
    @Override public int hashCode() { return uuid.hashCode(); }
    @Override public String toString() { return getClass().getSimpleName() + "{" + getName() + "}"; }
}
