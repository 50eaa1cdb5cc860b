/*
 * Adds a block counter to tools. Dragging a scroll onto a tool in an inventory tags the tool with
 * an int under KEY set to zero and puts a counter line at the top of its lore. The scroll is
 * recognised by its configured display name. On each block break with a tagged tool in hand, the
 * tag is read, the matching lore line is rewritten with the count plus one, and the tag is raised
 * by one. The scroll's name, lore and material, the counter text, the messages and the allowed
 * tools all come from config, with the defaults given here.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BlockTrack implements Listener {

	private static final String KEY = "ae-blocktrack";

	/**
	 * The data value is cast to a byte for the three-argument ItemStack constructor. The scroll is
	 * later recognised only by its display name, so changing blocktrack.name leaves older scrolls
	 * unrecognised.
	 */
	public static ItemStack createScroll() {
		ItemStack item = new ItemStack(Material.matchMaterial(ConfigValues.getOrSetString("blocktrack.material", "PAPER")), 1,
				(byte) ConfigValues.getOrSetInt("blocktrack.data", 0));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(getName());
		meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
		meta.setLore(ConfigValues.getOrSetStringList("blocktrack.lore",
				Arrays.asList("&7Drag onto a tool to count", "&7the blocks it breaks.")));
		item.setItemMeta(meta);
		return item;
	}

	public static void onInventoryClick(InventoryClickEvent event) {
		ItemStack cursor = event.getCursor();
		ItemStack current = event.getCurrentItem();
		// Both the dragged stack and the clicked slot must hold a real item; null or AIR ends the
		// handler without cancelling the click.
		if (cursor == null || current == null || cursor.getType() == Material.AIR || current.getType() == Material.AIR) {
			return;
		}
		// The cursor counts as a scroll only when its display name equals getName() exactly, the
		// same text createScroll sets.
		if (!cursor.hasItemMeta() || !cursor.getItemMeta().hasDisplayName() || !cursor.getItemMeta().getDisplayName().equals(getName())) {
			return;
		}
		// Already tracked
		if (NBTapi.hasKey(KEY, current)) {
			return;
		}
		String type = current.getType().name();
		// The tool's material name must contain one of the configured words, so DIAMOND_PICKAXE
		// passes through PICKAXE (and also AXE); anything else leaves the click alone.
		if (ConfigValues.getOrSetStringList("blocktrack.items", Arrays.asList("PICKAXE", "SPADE", "AXE", "HOE", "SHEARS")).stream().noneMatch(type::contains)) {
			return;
		}
		// The click is cancelled so the server does not swap the scroll and the tool; the handler
		// places the results itself.
		event.setCancelled(true);
		Player player = (Player) event.getWhoClicked();
		ItemStack item = current.clone();
		ItemMeta meta = item.getItemMeta();
		// The counter is inserted at index 0, so it becomes the first lore line and any existing
		// lore shifts down.
		List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
		lore.add(0, counterLine(0));
		meta.setLore(lore);
		item.setItemMeta(meta);
		// NBTapi.setInt returns a new stack carrying the tag, so that returned stack, not item,
		// goes back into the slot.
		event.setCurrentItem(NBTapi.setInt(KEY, 0, item));
		// Only one scroll is used up: from a stack of 3, a stack of 2 is given back to the player,
		// and the cursor is cleared either way.
		if (cursor.getAmount() > 1) {
			ItemStack rest = cursor.clone();
			rest.setAmount(cursor.getAmount() - 1);
			AManager.giveItem(player, rest);
		}
		event.setCursor(null);
		ConfigValues.getOrSetStringList("blocktrack.applied", Arrays.asList("&aThis tool now counts the blocks it breaks.")).forEach(player::sendMessage);
	}

	@EventHandler(ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event) {
		Player player = event.getPlayer();
		ItemStack item = new ItemInHand(player).getItemInHand();
		// Only items that carry the KEY tag and have lore are counted; ignoreCancelled skips
		// breaks that other handlers already cancelled.
		if (item == null || item.getType() == Material.AIR || !item.hasItemMeta() || !item.getItemMeta().hasLore() || !NBTapi.hasKey(KEY, item)) {
			return;
		}
		int blocks = NBTapi.getInt(KEY, item);
		// The line to replace is found by comparing colour-stripped text, ignoring case: with a
		// count of 5, the lore line equal to counterLine(5) becomes counterLine(6). If no line
		// matches, as after the counter format changes, the lore stays the same but the tag still
		// rises.
		String old = ChatColor.stripColor(counterLine(blocks));
		ItemMeta meta = item.getItemMeta();
		List<String> lore = new ArrayList<>();
		// Replace the counter line with the incremented count, keep every other line
		for (String line : meta.getLore()) {
			lore.add(old.equalsIgnoreCase(ChatColor.stripColor(line)) ? counterLine(blocks + 1) : line);
		}
		meta.setLore(lore);
		item.setItemMeta(meta);
		// The stack returned by NBTapi.setInt, holding the new count, is put in the player's hand.
		player.setItemInHand(NBTapi.setInt(KEY, blocks + 1, item));
	}

	private static String getName() {
		return ConfigValues.getOrSetString("blocktrack.name", "&eBlock Tracker");
	}

	/**
	 * Fills %blocks% in the configured counter text; the new line and the lookup in onBlockBreak
	 * both use this, so they stay in step.
	 */
	private static String counterLine(int blocks) {
		return ConfigValues.getOrSetString("blocktrack.counter", "&7Blocks broken: &e%blocks%").replace("%blocks%", String.valueOf(blocks));
	}
}
