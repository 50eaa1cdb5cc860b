/*
 * Listens for clicks and closes on anvil inventories and passes items going into or sitting in the
 * anvil's first slot to NBTapi.checkItem. On a click, a shift-left-click from the player's
 * inventory into an empty first slot checks the clicked item. A click on raw slot 0 checks the
 * cursor item and, if the slot is filled, the item there too. On close, each non-null item is
 * checked, and those for which the check returns true go through AManager.applyGlow into a list.
 */
package eltalor.ae.listeners;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AnvilClick implements Listener {
	
	public AnvilClick() {
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (event.getCurrentItem() == null) { return; }
		final Player p = (Player) event.getWhoClicked();
		Inventory inv = p.getOpenInventory().getTopInventory();
		if (inv instanceof AnvilInventory) {
			inv = p.getOpenInventory().getTopInventory();
		} else return;
		final AnvilInventory anvil = (AnvilInventory) inv;
		// Only SHIFT_LEFT counts here, so a shift-right click gets only the plain slot handling
		// below.
		boolean isShiftClick = event.getClick().equals(ClickType.SHIFT_LEFT);
		int slot;
		if (isShiftClick) {
			slot = event.getRawSlot();
			if (slot != 0) {
				slot = event.getRawSlot();
			}
			// Raw slots up to 2 are the anvil's; higher numbers are the player's own inventory.
			if (slot > 2) {
				// shift-click into an empty first anvil slot
				if (anvil.getItem(0) == null) {
					NBTapi.checkItem(event.getCurrentItem());
				}
			} else {
				slot = event.getRawSlot();
				// Shift-clicking out of a filled slot 0 checks the item that is leaving it.
				if (slot == 0 && anvil.getItem(0) != null) {
					NBTapi.checkItem(anvil.getItem(0));
				}
			}
		}
		slot = event.getRawSlot();
		if (slot > 3) return;
		slot = event.getRawSlot();
		// Past this point only raw slot 0, the anvil's first input, is handled, and any other slot
		// returns.
		if (slot != 0) return;
		ItemStack item = anvil.getItem(0);
		// With slot 0 empty, the cursor item is what would be placed, so only it is checked.
		if (item == null) {
			NBTapi.checkItem(event.getCursor());
			return;
		}
		item = event.getCursor();
		if (item == null) return;
		NBTapi.checkItem(event.getCursor());
		// With slot 0 filled, both the cursor item and the current item are checked, since the
		// click can swap them.
		item = event.getCurrentItem();
		NBTapi.checkItem(item);
	}
	
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		if (event.getInventory() == null) return;
		Inventory inv = event.getInventory();
		if (inv instanceof AnvilInventory) {
			inv = event.getInventory();
		} else return;
		AnvilInventory anvil = (AnvilInventory) inv;
		List<ItemStack> list = new ArrayList<ItemStack>();
		for (ItemStack is : anvil.getContents()) {
			if (is != null) {
				// The boolean result decides whether the item is added with a glow applied or as
				// it is.
				boolean enchanted = NBTapi.checkItem(is);
				if (enchanted) {
					list.add(AManager.applyGlow(is));
				} else {
					list.add(is);
				}
			}
		}
		int size;
		if (list.size() != 0) {
			size = list.size();
		} else return;
		ItemStack[] items = list.toArray(new ItemStack[size]);
	}
	
}
