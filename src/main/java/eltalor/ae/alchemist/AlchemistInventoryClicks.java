/*
 * Runs the alchemist trade screen: a click on a tradeable item in the player's own inventory moves
 * one unit into input slot 3 or 5, and once both inputs hold the same kind of item (enchanted book
 * or dust) with matching group, a price and a preview are built. The price is written into an
 * accept button at slot 22 and the preview goes to slot 13. Clicking slot 22 charges experience or
 * economy money, fires AlchemistTradeEvent, gives the slot-13 item and closes the screen. The
 * shared paidPlayers list tells the close handler whether to hand the inputs back.
 */
package eltalor.ae.alchemist;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.api.AlchemistTradeEvent;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.books.BookMaker;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.tinkerer.TinkererItems;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ExperienceManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AlchemistInventoryClicks implements Listener {

	public AlchemistInventoryClicks() {
	}

	// players who paid for a trade; their input items are not handed back on close
	private static final List<UUID> paidPlayers;
	/**
	 * Table of strings used, by index, as config keys, NBT keys and chat messages; filled once in
	 * the static block.
	 */
	private static final String[] messages;

	static {
		// decrypts the string table, stored as two blocks of length-prefixed chunks
		String[] decrypted = new String[24];
		java.util.Arrays.fill(decrypted, "");
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = ' ';
		int position = -1;
		// Position starts at -1 so the first step lands on the first chunk; each later step skips
		// the length character read at the end of the previous pass.
		while (packedLength > 0) {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			decrypted[count++] = decrypt(23, toChars(chunk));
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		packed = "";
		packedLength = "".length();
		chunkLength = ' ';
		position = -1;
		while (packedLength > 0) {
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			decrypted[count++] = decrypt(107, toChars(chunk));
			position += chunkLength;
			if (position >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(position);
		}
		messages = decrypted;
		paidPlayers = new ArrayList<>();
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		if (event.getInventory() == null) {
			return;
		}
		if (event.getClickedInventory() == null) {
			return;
		}
		if (event.getCurrentItem() == null) {
			return;
		}
		if (!event.getInventory().getName().equals(AlchemistInventory.title)) {
			return;
		}
		// Vanilla item movement is always blocked; every slot change below is done by hand.
		event.setCancelled(true);

		Player player = (Player) event.getWhoClicked();
		int rawSlot = event.getRawSlot();
		ItemStack currentItem = event.getCurrentItem();
		if (currentItem == null) {
			currentItem = event.getCursor();
		}

		// Shift-left clicks are ignored, and updateInventory resyncs the client so the cancelled
		// move does not show.
		if (event.getClick().equals(ClickType.SHIFT_LEFT)) {
			player.updateInventory();
			return;
		}

		// input slot holding the item the clicked one is combined with
		int otherSlot = 0;
		// Raw slots above 26 are treated as the player's own inventory below the trade screen.
		if (rawSlot > 26) {
			if (!isTradeableItem(currentItem)) {
				event.setCancelled(true);
				player.sendMessage(ConfigValues.getOrSetString(messages[0], messages[16]));
				return;
			}
			ItemStack firstInput = event.getInventory().getItem(3);
			// With both inputs full, further clicks from the player inventory do nothing.
			if (firstInput != null && event.getInventory().getItem(5) != null) {
				event.setCancelled(true);
				return;
			}

			// Only one unit moves into the screen: the player's slot keeps amount minus one, or
			// becomes air for a single item.
			if (currentItem.getAmount() > 1) {
				ItemStack rest = currentItem.clone();
				rest.setAmount(rest.getAmount() - 1);
				player.getInventory().setItem(event.getSlot(), rest);
			} else {
				player.getInventory().setItem(event.getSlot(), new ItemStack(Material.AIR));
			}

			int remaining = 0;
			if (currentItem.getAmount() > 1) {
				remaining = currentItem.getAmount() - 1;
				currentItem.setAmount(1);
			}

			if (event.getInventory().getItem(3) == null) {
				event.getInventory().setItem(3, currentItem);
				otherSlot = 5;
			} else {
				if (event.getInventory().getItem(5) != null) {
					return;
				}
				event.getInventory().setItem(5, currentItem);
				otherSlot = 3;
			}
			ItemStack leftover = currentItem.clone();
			leftover.setAmount(remaining);
		} else {
			// Clicking an input closes the screen; since no payment was recorded, the close
			// handler gives both inputs back.
			if (rawSlot == 5 || rawSlot == 3) {
				player.closeInventory();
				player.sendMessage(messages[7]);
				return;
			}
			// Slot 22 is the accept button; its price comes from the NBT value stored on it when
			// the preview was built.
			if (rawSlot == 22) {
				ItemStack input = event.getInventory().getItem(3);
				if (input == null) {
					input = event.getInventory().getItem(5);
					if (input == null) {
						return;
					}
				}
				if (!NBTapi.hasKey(messages[13], currentItem)) {
					event.setCancelled(true);
					return;
				}
				int cost = Integer.parseInt(NBTapi.getString(messages[13], currentItem));
				// This config flag, default true, selects experience as the currency; otherwise
				// the economy from Core is charged.
				if (ConfigValues.getOrSetBoolean(messages[5], true)) {
					ExperienceManager manager = new ExperienceManager(player);
					if (manager.getTotalExperience() < cost) {
						player.closeInventory();
						player.sendMessage(messages[19]);
						return;
					}
					manager.setTotalExperience(manager.getTotalExperience() - cost);
					player.sendMessage(new StringBuilder(messages[4])
							.append(NumberFormat.getInstance().format(cost))
							.append(messages[3]).toString());
					// Recorded before closeInventory so the close handler keeps the inputs instead
					// of refunding them.
					paidPlayers.add(player.getUniqueId());
				} else {
					double balance = Core.getEconomy().getBalance(player);
					if (balance < cost) {
						player.closeInventory();
						player.sendMessage(messages[2]);
						return;
					}
					Core.getEconomy().withdrawPlayer(player, cost);
					player.sendMessage(new StringBuilder(messages[15])
							.append(NumberFormat.getInstance().format(cost)).toString());
					paidPlayers.add(player.getUniqueId());
				}
				AlchemistTradeEvent tradeEvent = new AlchemistTradeEvent(player);
				Bukkit.getPluginManager().callEvent(tradeEvent);
				AManager.giveItem(player, event.getInventory().getItem(13));
				player.closeInventory();
				return;
			}
		}

		// For other top-slot clicks otherSlot is still 0, so slot 0 is what gets checked here.
		if (event.getInventory().getItem(otherSlot) == null) {
			return;
		}
		if (!isTradeableItem(currentItem)) {
			event.setCancelled(true);
			player.sendMessage(ConfigValues.getOrSetString(messages[0], messages[16]));
			return;
		}

		ItemType type = getItemType(event.getInventory().getItem(otherSlot));
		ItemType clickedType = getItemType(currentItem);
		if (!type.equals(clickedType)) {
			if (rawSlot == 3) {
				AManager.giveItem(player, currentItem);
				event.getInventory().setItem(rawSlot, new ItemStack(Material.AIR));
				return;
			}
			event.setCancelled(true);
			return;
		}
		// Both items must carry the same group string under this NBT key, compared ignoring case.
		if (!NBTapi.getString(messages[6], currentItem)
				.equalsIgnoreCase(NBTapi.getString(messages[6], event.getInventory().getItem(otherSlot)))) {
			event.setCancelled(true);
			player.sendMessage(ConfigValues.getOrSetString(messages[0], messages[16]));
			return;
		}
		if (NBTapi.hasKey(messages[21], currentItem)
				&& NBTapi.hasKey(messages[21], event.getInventory().getItem(otherSlot))
				&& !getBookKey(currentItem).equalsIgnoreCase(getBookKey(event.getInventory().getItem(otherSlot)))) {
			event.setCancelled(true);
			player.sendMessage(ConfigValues.getOrSetString(messages[0], messages[16]));
			return;
		}

		int cost = 0;
		// With computed pricing off, a second flag may apply a fixed price (default 250); with
		// both off the trade costs 0.
		if (ConfigValues.getOrSetBoolean(messages[14], true)) {
			switch (type) {
				case BOOK: {
					BookMaker maker = new BookMaker(currentItem);
					BookMaker otherMaker = new BookMaker(event.getInventory().getItem(otherSlot));
					int maxLevel = new AdvancedEnchantment(maker.getName()).getMaxLevel();
					// The result is one level higher, so e.g. two level-3 books of an enchantment
					// whose max is 3 are rejected.
					if (maker.getLevel() + 1 > maxLevel) {
						event.setCancelled(true);
						player.sendMessage(messages[18]);
						return;
					}
					if (maker.getLevel() != otherMaker.getLevel()) {
						event.setCancelled(true);
						player.sendMessage(ConfigValues.getOrSetString(messages[0], messages[16]));
						return;
					}
					// Example: two level-2 books with costs 40 and 60 give 10*(2+2)=40 times
					// average 50, so 2000.
					int levelCost = 10 * (maker.getLevel() + otherMaker.getLevel());
					int averageCost = (maker.getCost() + otherMaker.getCost()) / 2;
					cost = levelCost * averageCost;
					break;
				}
				case DUST:
					// Example: dust values 30 and 50 give 10*(30+50)=800.
					cost = 10 * (getDustValue(currentItem) + getDustValue(event.getInventory().getItem(otherSlot)));
					break;
				case OTHER:
					event.setCancelled(true);
					return;
				default:
					break;
			}
		} else if (ConfigValues.getOrSetBoolean(messages[8], false)) {
			cost = ConfigValues.getOrSetInt(messages[11], 250);
		}

		// The button is a copy of AlchemistInventory.cancelItem; its lore placeholder is swapped
		// for the price via a regex replace, and the price is also stored as NBT for the accept
		// click.
		ItemStack acceptItem = AlchemistInventory.cancelItem.clone();
		ItemMeta meta = acceptItem.getItemMeta();
		List<String> lore = new ArrayList<>();
		for (int i = 0; i < meta.getLore().size(); i++) {
			lore.add(i, meta.getLore().get(i).replaceAll(messages[23], Integer.toString(cost)));
		}
		meta.setLore(lore);
		acceptItem.setItemMeta(meta);
		acceptItem = NBTapi.setString(messages[13], Integer.toString(cost), acceptItem);
		event.getInventory().setItem(22, acceptItem);

		ItemStack result = null;
		switch (type) {
			case BOOK: {
				BookMaker maker = new BookMaker(currentItem);
				BookMaker otherMaker = new BookMaker(event.getInventory().getItem(otherSlot));
				int combinedCost = maker.getCost() + otherMaker.getCost();
				int combinedMaxLevel = maker.getMaxLevel() + otherMaker.getMaxLevel();
				// By default the result book takes half the summed cost and max level; a second
				// flag sets fixed values (default 50 each); with both off the sums are kept.
				if (ConfigValues.getOrSetBoolean(messages[10], true)) {
					combinedCost /= 2;
					combinedMaxLevel = combinedMaxLevel / 2;
				} else if (ConfigValues.getOrSetBoolean(messages[9], false)) {
					combinedCost = ConfigValues.getOrSetInt(messages[20], 50);
					combinedMaxLevel = ConfigValues.getOrSetInt(messages[1], 50);
				}
				result = BookMaker.createBook(new APloppableEnchantment(combinedCost, combinedMaxLevel,
						new AdvancedEnchantment(maker.getName()), maker.getLevel() + 1));
				break;
			}
			case DUST: {
				int dustValue = getDustValue(currentItem);
				int otherDustValue = getDustValue(event.getInventory().getItem(otherSlot));
				int amount = 0;
				// Default is the average of the two values, e.g. 30 and 50 give 40; the second
				// flag gives the sum, 80; with both off the amount is 0.
				if (ConfigValues.getOrSetBoolean(messages[22], true)) {
					amount = (otherDustValue + dustValue) / 2;
				} else if (ConfigValues.getOrSetBoolean(messages[12], true)) {
					amount = otherDustValue + dustValue;
				}
				// The result dust keeps the clicked item's group.
				String group = NBTapi.getString(messages[6], currentItem);
				result = TinkererItems.createValueItem(group, amount);
				break;
			}
			default:
				break;
		}
		event.getInventory().setItem(13, result);
	}

	/**
	 * An item can be traded only if it carries the book NBT key or the dust NBT key.
	 */
	private boolean isTradeableItem(ItemStack stack) {
		return NBTapi.hasKey(messages[21], stack) || NBTapi.hasKey(messages[17], stack);
	}

	/**
	 * Book is checked first, so an item with both keys counts as a book.
	 */
	private ItemType getItemType(ItemStack stack) {
		if (NBTapi.hasKey(messages[21], stack)) {
			return ItemType.BOOK;
		}
		if (NBTapi.hasKey(messages[17], stack)) {
			return ItemType.DUST;
		}
		return ItemType.OTHER;
	}

	private String getBookKey(ItemStack book) {
		String bookString = NBTapi.getString(messages[21], book);
		bookString = bookString.split("")[1];
		return bookString;
	}

	/**
	 * The dust NBT value must be a decimal integer, or parseInt throws NumberFormatException.
	 */
	private int getDustValue(ItemStack dustStack) {
		String dustString = NBTapi.getString(messages[17], dustStack);
		int dustValue = Integer.parseInt(dustString);
		return dustValue;
	}

	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		if (!e.getInventory().getName().equals(AlchemistInventory.title)) {
			return;
		}
		// A paid close consumes the inputs; the entry is removed so the next close refunds
		// normally.
		if (paidPlayers.contains(e.getPlayer().getUniqueId())) {
			paidPlayers.remove(e.getPlayer().getUniqueId());
			return;
		}

		// Unpaid closes return whatever still sits in either input slot.
		ItemStack firstInput = e.getInventory().getItem(3);
		ItemStack secondInput = e.getInventory().getItem(5);
		if (firstInput != null) {
			AManager.giveItem((Player) e.getPlayer(), firstInput);
		}
		if (secondInput != null) {
			AManager.giveItem((Player) e.getPlayer(), secondInput);
		}
	}

	/**
	 * Single-character chunks get an extra XOR with 6 before decrypt runs.
	 */
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * Each character is XORed with the key combined with a mask that cycles through seven values
	 * by index; the result is interned.
	 */
	private static String decrypt(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 48;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 5;
					break;
				case 3:
					mask = 111;
					break;
				case 4:
					mask = 67;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
