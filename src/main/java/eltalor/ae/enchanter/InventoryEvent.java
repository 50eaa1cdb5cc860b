/*
 * Handles clicks in the enchanter menu by cancelling the click and passing the clicker and raw
 * slot to Enchanter.purchase.
 */
package eltalor.ae.enchanter;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryEvent {

	public static void onInventoryClick(final InventoryClickEvent event) throws ReflectiveOperationException {
		if (!Enchanter.isMenu(event.getInventory())) {
			return;
		}
		// The click is cancelled before the purchase, so items in the menu are never moved,
		// whatever the purchase does.
		event.setCancelled(true);
		// The cast assumes the clicker is a Player; the raw slot counts across both the top and
		// bottom inventories.
		Enchanter.purchase((Player) event.getWhoClicked(), event.getRawSlot());
	}
}
