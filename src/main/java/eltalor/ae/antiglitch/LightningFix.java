package eltalor.ae.antiglitch;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LightningStrike;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class LightningFix implements Listener {

	public static List<UUID> pendingLightningUuids = new ArrayList<>();

	// Entities marked in the list are spared once from the next lightning strike that hits them
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		Entity entity = event.getEntity();
		Entity damager = event.getDamager();
		if (!(damager instanceof LightningStrike)) return;
		if (pendingLightningUuids.contains(entity.getUniqueId())) {
			// Cancel and remove
			event.setCancelled(true);
			event.setDamage(0);
			pendingLightningUuids.remove(entity.getUniqueId());
		}
	}

}
