/*
 * Cancels fall damage for players whose UUID is in fallProtected. The entry is removed on the
 * cancelled fall, so each entry covers exactly one fall.
 */
package eltalor.ae.effects;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class Boost implements Listener {
	public static List<UUID> fallProtected = new ArrayList<UUID>();

	@EventHandler
	public void onEntityDamage(EntityDamageEvent event) {
		// Events with a null cause or entity are ignored before any of the later checks call
		// methods on them.
		if ((event.getCause() == null) || (event.getEntity() == null)) {
			return;
		} else if (!event.getEntity().getType().equals(EntityType.PLAYER)) {
			return;
		} else if (!event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
			return;
		} else if (!fallProtected.contains(event.getEntity().getUniqueId())) {
			return;
		}
		event.setCancelled(true);
		// Removing the entry after cancelling makes the protection one-shot. A later fall by the
		// same player takes normal damage.
		fallProtected.remove(event.getEntity().getUniqueId());
	}
}
