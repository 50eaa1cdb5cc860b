/*
 * Stops a mob listed in entityOwners from targeting the player recorded as its owner, and switches
 * the mob to the nearest other player in the same world within 32 blocks. The static map links a
 * mob's UUID to its owner's UUID, and this class only reads it. A separate MONITOR-priority spawn
 * handler forces spawns of listed mobs to go ahead.
 */
package eltalor.ae.effects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import eltalor.ae.Core;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityTargetEvent;

public class SpawnGuard implements Listener {

   /**
    * Key is the mob's UUID and value is the owner's UUID, so entries must be present before the
    * mob spawns or picks a target for either handler to act.
    */
   public static final HashMap<UUID, UUID> entityOwners = new HashMap<>();


   @EventHandler
   private void onEntityTarget(EntityTargetEvent event) {
      Core[] cores = Combo.getCores();
      Entity target = event.getTarget();
      if(cores != null) {
         if(!(target instanceof Player)) {
            return;
         }
         target = event.getTarget();
      }

      Player player = (Player)target;
      boolean guarded = entityOwners.containsKey(event.getEntity().getUniqueId());
      if(cores != null) {
         if(!guarded) {
            return;
         }
         // Guarded only if the mob is listed and the new target is exactly its recorded owner;
         // other players stay valid targets.
         guarded = player.getUniqueId().equals(entityOwners.get(event.getEntity().getUniqueId()));
      }

      if(guarded) {
         event.setCancelled(true);
         // Starts at the 32-block limit, and a candidate replaces the current choice only if
         // strictly nearer, so on ties the player found first is kept.
         double closestDistance = 32.0D;
         Player closest = null;
         Iterator<Player> iterator = event.getTarget().getWorld().getPlayers().iterator();
         boolean hasNext = iterator.hasNext();

         while(true) {
            Player candidate;
            if(hasNext) {
               candidate = iterator.next();
            } else {
               // all players checked: retarget to the nearest other player in range
               if(cores != null) {
                  if(closest != null) {
                     // If no other player is within range, the event stays cancelled and the mob
                     // gets no target.
                     event.setTarget(closest);
                  }
                  return;
               }
               candidate = closest;
            }

            double distance = candidate.getLocation().distance(player.getLocation());
            // Players are matched by name here, which keeps the owner out of the retarget choice.
            boolean samePlayer = candidate.getName().equals(player.getName());
            if(cores == null) {
               hasNext = samePlayer;
               continue;
            }

            if(!samePlayer && distance < closestDistance) {
               closest = candidate;
               closestDistance = distance;
            }
            hasNext = iterator.hasNext();
         }
      }
   }

   @EventHandler(
      priority = EventPriority.MONITOR
   )
   public void onCreatureSpawn(CreatureSpawnEvent event) {
      if(entityOwners.containsKey(event.getEntity().getUniqueId())) {
         // MONITOR runs after other handlers, so this undoes any cancellation they set for a
         // listed mob.
         event.setCancelled(false);
      }

   }
}
