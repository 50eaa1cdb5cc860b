package eltalor.ae.listeners;

import eltalor.ae.Values;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;

public class LeaveEvent implements Listener {

	public LeaveEvent() {
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		final Player p = event.getPlayer();
		// When Values.clearEffectsOnQuit is set, every active potion effect is stripped on quitting, including
		// those from other sources.
		if (Values.clearEffectsOnQuit) {
			for (PotionEffect fx : p.getActivePotionEffects()) {
				p.removePotionEffect(fx.getType());
			}
		}
	}

}
