/*
 * On join, passes each worn armor piece to EFFECT_STATIC.handleArmorSwap as a swap from null to
 * that piece, so armor already worn at login is handled like armor that was just put on.
 */
package eltalor.ae.listeners;

import eltalor.ae.enchanttypes.EFFECT_STATIC;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class JoinEvent implements Listener {
	
	public JoinEvent() {
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		int index = 0;
		ItemStack[] items;
		int length;
		items = event.getPlayer().getInventory().getArmorContents();
		for (length = items.length; index < length; index ++) {
			ItemStack armor = items[index];
			EFFECT_STATIC.handleArmorSwap(event.getPlayer(), null, armor);
		}
	}
	
}
