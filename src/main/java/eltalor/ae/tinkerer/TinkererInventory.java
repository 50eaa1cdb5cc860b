/*
 * create builds one 54-slot menu, held in a static field and shared by every viewer, with a filler
 * column, a filler bottom row and an accept button. Clicking an item with custom enchantments, or
 * an enchanted book, in the player's own inventory moves it into the first free item slot. The
 * reward from TinkererItems goes five slots to its right. Accept gives out the rewards and empties
 * both sides. Closing the menu schedules the return of any items still in the item slots one tick
 * later.
 */
package eltalor.ae.tinkerer;

import eltalor.ae.Core;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ItemBuilder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

// The tinkerer menu: the player's items on the left four columns, the reward for each five slots to its right.
public class TinkererInventory implements Listener {

	public static Inventory inventory;
	/**
	 * Columns 0 to 3 of the top five rows, 20 slots; each slot + 5 is its reward slot, in columns
	 * 5 to 8 of the same row.
	 */
	static int[] slots = {0, 1, 2, 3, 9, 10, 11, 12, 18, 19, 20, 21, 27, 28, 29, 30, 36, 37, 38, 39};
	private static final int ACCEPT = 49;

	public static void create() {
		FileConfiguration config = new TFile().getConfig();
		inventory = Bukkit.createInventory(null, 54, color(config.getString("inventory.title", "&8Tinkerer")));
		ItemStack filler = button(config, "filler", 15, " ");
		// Column 4 of every row: slots 4, 13, 22, 31, 40 and 49.
		for (int slot = 4; slot < 54; slot += 9) {
			inventory.setItem(slot, filler);
		}
		for (int slot = 45; slot < 54; slot++) {
			inventory.setItem(slot, filler);
		}
		// Set last, so it replaces the filler at slot 49, the middle of the bottom row.
		inventory.setItem(ACCEPT, button(config, "accept", 5, "&aAccept trade"));
	}

	private static ItemStack button(FileConfiguration config, String name, int data, String title) {
		String key = "inventory." + name + ".";
		// Material, data value and name come from inventory.<name>.* in the tinkerer config,
		// falling back to a stained glass pane with the given data value and title.
		return new ItemBuilder(Material.matchMaterial(config.getString(key + "material", "STAINED_GLASS_PANE")), 1,
				(byte) config.getInt(key + "data", data)).setName(color(config.getString(key + "name", title))).build();
	}

	private static String color(String text) {
		return ChatColor.translateAlternateColorCodes('&', text);
	}

	public static void onInventoryClick(InventoryClickEvent event) {
		// Only clicks in a view whose top inventory is this menu are handled.
		if (inventory == null || !inventory.equals(event.getInventory())) {
			return;
		}
		// Every click in this view is cancelled, including those in the player's own inventory
		// below, so items move only through this code.
		event.setCancelled(true);
		Player p = (Player) event.getWhoClicked();
		// Accept hands out each reward and clears both the item slot and the reward slot, so the
		// items given in stay with the menu. By the time the close task runs, those slots are
		// empty and nothing is returned.
		if (event.getRawSlot() == ACCEPT) {
			for (int slot : slots) {
				if (inventory.getItem(slot + 5) != null) {
					AManager.giveItem(p, inventory.getItem(slot + 5));
				}
				inventory.setItem(slot, null);
				inventory.setItem(slot + 5, null);
			}
			p.closeInventory();
			return;
		}
		ItemStack item = event.getCurrentItem();
		// Raw slots below the menu size belong to the menu itself, so clicks there other than
		// accept do nothing. From the player's inventory, only items with custom enchantments or
		// enchanted books are taken.
		if (event.getRawSlot() < inventory.getSize()
				|| !NBTapi.hasCustomEnchantments(item) && item.getType() != Material.ENCHANTED_BOOK) {
			return;
		}
		// The item goes to the first empty slot in slots order, with its reward five slots to the
		// right, and its own slot in the player's inventory is cleared. With all 20 slots full,
		// the click does nothing.
		for (int slot : slots) {
			if (inventory.getItem(slot) == null) {
				// The reward is built from the clicked stack before that stack is moved.
				ItemStack reward = TinkererItems.createPlayerItem(p, item);
				inventory.setItem(slot, item);
				inventory.setItem(slot + 5, reward);
				event.getClickedInventory().setItem(event.getSlot(), null);
				p.updateInventory();
				return;
			}
		}
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent event) {
		if (event.getInventory().equals(inventory)) {
			// Runs one tick after the close, through the plug-in's scheduler.
			new ReturnItemsTask((Player) event.getPlayer(), event).runTaskLater(Core.getInstance(), 1);
		}
	}

	// Run a tick after the menu closes: hands the player back the items still in the menu's item slots.
	private static class ReturnItemsTask extends BukkitRunnable {
		private final InventoryCloseEvent event;
		private final Player player;

		ReturnItemsTask(Player player, InventoryCloseEvent event)
		{
			super();
			this.player = player;
			this.event = event;
		}

		public void run() {
			// A player who left during that tick gets nothing back.
			if(!this.player.isOnline()) return;
			int[] slots = TinkererInventory.slots;
			for(int i = 0; i < slots.length; i++) {
				int slot = slots[i];
				if(this.event.getInventory().getItem(slot) != null)
					AManager.giveItem(this.player, this.event.getInventory().getItem(slot));
			}
		}
	}
}
