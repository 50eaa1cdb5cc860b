package eltalor.ae.listeners;

import eltalor.ae.enchanttypes.HELD;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.Material;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ItemFrameInteractEvent implements Listener {
	
	@EventHandler(ignoreCancelled=true)
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		if (event.getPlayer() == null) return;
		// Only clicks on item frames matter; other entities are ignored.
		if (event.getRightClicked() == null || !(event.getRightClicked() instanceof ItemFrame)) return;
		ItemFrame frame = (ItemFrame) event.getRightClicked();
		// A frame that already holds an item is rotated, not filled, so the player's hand does not
		// change.
		if (!frame.getItem().getType().equals(Material.AIR)) return;
		final Player p = event.getPlayer();
		ItemStack hand = new ItemInHand(p).getItemInHand();
		// Placing the last held item empties the hand, so the swap goes to null; with more in the
		// stack the hand keeps the rest.
		if (hand != null && hand.getAmount() > 1) return;
		HELD.processSwap(p, hand, null);
	}
	
}
