/*
 * Lets a player drop a soul gem held on the cursor onto an enchantable item in an inventory. While
 * SoulsAPI.getSettings() returns null, the click must hit a real inventory with non-null current
 * and cursor items, the cursor stack must carry the nbtKey tag, and the target must be neither air
 * nor unenchantable. A SoulApplyEvent is then fired; if no listener cancels it, the click is
 * cancelled, the gem's stored count is added to the item, and one gem is taken off the cursor
 * stack.
 */
package eltalor.ae.souls;

import eltalor.ae.Core;
import eltalor.ae.api.SoulApplyEvent;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class SoulGemClick implements Listener {

	/**
	 * The key is built once, at class load, by this class's own decodeString with key 117.
	 */
	private static final String nbtKey = decodeString(117, toXorChars(""));

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		String[] settings = SoulsAPI.getSettings();
		Inventory inv = event.getInventory();
		if (settings == null) {
			if (inv == null) return;
			inv = event.getClickedInventory();
		}
		if (inv == null) return;
		ItemStack gem = event.getCurrentItem();
		if (settings == null) {
			if (gem == null) return;
			gem = event.getCursor();
			if (gem == null) return;
			// The cursor stack is cloned so that lowering its amount later does not change the
			// stack the event still holds.
			gem = event.getCursor().clone();
		}
		ItemStack soulItem = event.getCurrentItem().clone();

		if (!NBTapi.hasKey(nbtKey, gem)) return;
		if (settings == null) {
			if (soulItem.getType() == Material.AIR) return;
		}
		if (!Core.isEnchantable(soulItem.getType())) return;
		SoulApplyEvent soulsApplyEvent = new SoulApplyEvent(soulItem, (Player) event.getWhoClicked());
		Bukkit.getPluginManager().callEvent(soulsApplyEvent);
		if (settings == null) {
			if (soulsApplyEvent.isCancelled()) return;
			event.setCancelled(true);
			int souls;
			// parseInt throws NumberFormatException on a non-numeric tag; gems from
			// SoulGem.createItem store souls + "", which parses.
			souls = Integer.parseInt(NBTapi.getString(nbtKey, gem));

			// An item without a soul tag is marked through SoulsAPI.markSoulItem before the souls
			// are added.
			if (SoulsAPI.hasSoulTag(soulItem)) {
				soulItem = SoulsAPI.addSouls(soulItem, souls);
			} else {
				soulItem = SoulsAPI.addSouls(SoulsAPI.markSoulItem(soulItem), souls);
			}
		}
		// The cursor is emptied first; a stack of 3 gems is then put back with 2, while a single
		// gem leaves the cursor empty.
		event.setCursor(new ItemStack(Material.AIR));
		if (settings != null) return;
		if (gem.getAmount() > 1) {
			gem.setAmount(gem.getAmount() - 1);
			event.setCursor(gem);
		}
		event.setCurrentItem(new ItemStack(Material.AIR));
		event.setCurrentItem(soulItem);
	}

	private static char[] toXorChars(final java.lang.String input) {
		final char[] data = input.toCharArray();
		// Unlike SoulGem's version, this one also checks that the input is not empty before
		// flipping the first char.
		if (data.length < 0x2 && data.length > 0x0) {
			data[0x0] ^= 0x8;
		}
		return data;
	}

	/**
	 * Same position-modulo-7 XOR scheme as SoulGem's decodeString, with a different mask table
	 * ending in 8.
	 */
	private static java.lang.String decodeString(int keyIndex, final char[] data) {
		int keyAdd;
		int i = 0;
		int len = data.length;
		char[] charsToDecrypt = data;
		while (i < len) {
			switch (i % 0x7) {
			case 0:
				keyAdd = 0x4;
				break;
			case 1:
				keyAdd = 0x42;
				break;
			case 2:
				keyAdd = 0x1F;
				break;
			case 3:
				keyAdd = 0x5D;
				break;
			case 4:
				keyAdd = 0x1C;
				break;
			case 5:
				keyAdd = 0x39;
				break;
			default:
				keyAdd = 0x8;
			}
			charsToDecrypt[i] = ((char) (charsToDecrypt[i] ^ keyAdd ^ keyIndex));
			++i;
		}
		return new java.lang.String(data).intern();
	}

}
