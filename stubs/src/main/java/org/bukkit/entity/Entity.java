// Stand-in for the Bukkit API's Entity interface.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    UUID getUniqueId();
    EntityType getType();
    Location getLocation();
    World getWorld();
    boolean teleport(Location location);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    void remove();
    boolean isDead();
    int getTicksLived();
    EntityDamageEvent getLastDamageCause();
    void setLastDamageCause(EntityDamageEvent event);
}
