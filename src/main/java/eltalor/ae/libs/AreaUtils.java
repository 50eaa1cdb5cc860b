/*
 * Collects the online players within a radius of a given player, in the same world, excluding that
 * player. When damagePlayers is set, each candidate is also tested by firing a zero-damage custom
 * EntityDamageByEntityEvent from the player to them. Whether listeners cancel that event decides
 * inclusion.
 */
package eltalor.ae.libs;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class AreaUtils
{
  public static List<Player> getPlayersInArea(int radius, Player player, boolean damagePlayers, boolean ignoreInvulnerable) {
    List<Player> list = new ArrayList<>();
    String worldName = player.getWorld().getName();
    // Squared distances avoid a square root: radius 5 admits players up to distanceSquared 25,
    // inclusive.
    int radiusSquared = radius * radius;
    Location loc = player.getLocation();
    for (Player entity : Bukkit.getOnlinePlayers()) {
      if (player.getUniqueId().equals(entity.getUniqueId())) {
        continue;
      }
      // the world is checked first, distances cannot be measured across worlds
      if (!entity.getWorld().getName().equals(worldName)) {
        continue;
      }
      if (entity.getLocation().distanceSquared(loc) > radiusSquared) {
        continue;
      }
      if (damagePlayers) {
        // The event goes through the plugin manager, so every registered listener sees it as an
        // attack by player on entity.
        EntityDamageByEntityEvent victimEvent = new EntityDamageByEntityEvent(player, entity, EntityDamageEvent.DamageCause.CUSTOM, 0.0D);
        Bukkit.getPluginManager().callEvent(victimEvent);
        boolean cancelled = victimEvent.isCancelled();
        // kept only when the event's cancellation differs from ignoreInvulnerable
        if (cancelled == ignoreInvulnerable) {
          continue;
        }
      }
      list.add(entity);
    }
    return list;
  }
}
