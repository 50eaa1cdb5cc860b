/*
 * Handles clicks in the player's own inventory where a named item held on the cursor is dropped
 * onto another item, and runs the first of several branches that matches the cursor. In order,
 * these are: turning a tagged book into a new book with fresh chances, pulling a random custom
 * enchantment off an item into a book, marking an item through the souls API, raising a book's
 * success chance with a dust value, adding a whitescroll lore line, and applying or upgrading an
 * enchantment book. Each branch cancels the click and writes its result through setCurrentItem and
 * the cursor setters. Config paths, NBT keys and messages are all read by index from the static
 * strings table, which is built when the class loads. The applyBlocked field is shared by the
 * conflict checks in the book branch and is reset before they run.
 */
package eltalor.ae.listeners;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import javax.xml.crypto.NoSuchMechanismException;

import eltalor.ae.Core;
import eltalor.ae.api.AEAPI;
import eltalor.ae.api.EnchantApplyEvent;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.APloppableEnchantment;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.books.BookMaker;
import eltalor.ae.enchantments.books.RandomChances;
import eltalor.ae.interact.Item;
import eltalor.ae.libs.DecimalToRoman;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.souls.SoulsAPI;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.PlayAESound;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ClickListener implements Listener {

	// set when a conflicting or missing required enchantment blocks the application
	private boolean applyBlocked = false;

	/**
	 * Sends two table messages; only called for players in creative mode after a branch succeeds.
	 */
	private void sendHelp(Player p) {
		p.sendMessage(strings[45]);
		p.sendMessage(strings[18]);
	}
	
	/**
	 * Scans the whole content array for the first null slot and returns true only if one exists; a
	 * zero-length content array gives false.
	 */
	public static boolean hasEmptySlot(Player p) {
		Inventory pi = p.getInventory();
		int emptyslot = -1;
		for (int i = 0; i < pi.getContents().length;i++) {
			if (pi.getContents()[i] == null) {
				emptyslot = i;
				break;
			}
		}
		return emptyslot != -1;
		
	}
	
	@EventHandler(ignoreCancelled = true)
	public void onInventoryClick(InventoryClickEvent e) {
		ItemStack clicked = e.getCurrentItem();
		// Returns early when the cursor has no meta, since every branch below reads its name or
		// NBT.
		if (clicked == null || !e.getCursor().hasItemMeta())
			return;
		Player p = (Player) e.getWhoClicked();
		// Works on clones so the live stacks are only changed through the explicit setCurrentItem
		// and cursor calls below.
		ItemStack cursor = e.getCursor().clone();
		clicked = e.getCurrentItem().clone();
		
		if (cursor.getType() == Material.AIR || clicked.getType() == Material.AIR) return;
		
		if (!cursor.hasItemMeta()) return;
		if (!cursor.getItemMeta().hasDisplayName()) return;
		
		// Clicks in the top inventory of an open container are ignored, so only the player's own
		// inventory is affected.
		if (e.getClickedInventory().equals(e.getWhoClicked().getOpenInventory().getTopInventory())) return;

		String cursorName = ChatColor.stripColor(cursor.getItemMeta().getDisplayName());
		
		boolean matches = NBTapi.hasKey(strings[51], cursor);
		
		if (matches) {
			// The cursor's group tag is resolved into a configured name template, and the branch
			// only runs when the cursor's coloured display name equals that template.
			String l = NBTapi.getString(strings[51], cursor);
			matches = cursor.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',
					Core.getGroups().resolveMessage(Core.getMainConfig().getString(strings[66]), l)));
			
			if (matches) {
				if (!Core.isEnchantable(clicked.getType())) {
					e.setCancelled(true);
					p.sendMessage(strings[14]);
					return;
				}
				
				if (!NBTapi.hasKey(strings[13], clicked)) return;
				
				// The item's book data is split into parts: index 0 must equal a fixed marker,
				// index 1 names the enchantment, index 2 is the level and, where read, index 3 is
				// the fail chance.
				String[] parts = NBTapi.getString(strings[13], clicked).split("");
				
				if (parts.length < 3) return;
				
				if (!parts[0].equalsIgnoreCase(strings[23])) return;
				
				e.setCancelled(true);
				
				AdvancedEnchantment ench = new AdvancedEnchantment(parts[1]);
				
				// When the group check is on (default true), a book from another group is refused
				// and the cursor is left as it was.
				if (!ench.getGroup().equals(l) && Core.getGroups().getConfig().getBoolean(strings[52], true)) {
					p.sendMessage(strings[14]);
					p.updateInventory();
					e.setCursor(e.getCursor());
					return;
				}
				
				// Clears the cursor and hands any remaining items in the stack back through
				// giveItem, so exactly one item is used up.
				p.setItemOnCursor(null);
				
				if (cursor.getAmount() > 1) {
					cursor.setAmount(cursor.getAmount() - 1);
					AManager.giveItem(p, cursor);
				}
				
				int level = Integer.parseInt(parts[2]);
				// The replacement book keeps the enchantment and level but takes freshly rolled
				// success and fail chances.
				int[] chances = RandomChances.getChances();
				e.setCurrentItem(BookMaker.createBook(new APloppableEnchantment(chances[0], chances[1], ench, level)));
				return;
			}
		}

		// Matched by colour-stripped display name against the configured name, not by NBT.
		matches = cursorName.equals(ChatColor.stripColor(ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[30]))));
		
		if (matches) {
			
			if (!Core.isEnchantable(clicked.getType())) return;
			
			if (!hasEmptySlot(p)) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', strings[65]));
				return;
			}
			
			// Only custom enchantments from the NBT list are candidates; an item with none gets a
			// message and the click goes through.
			List<String> list = NBTapi.getEnchantments(clicked);
			if (list.size() == 0) {
				p.sendMessage(strings[16]);
				return;
			}
			e.setCancelled(true);
			// Picks one enchantment uniformly at random from the list.
			String value = list.get(new Random().nextInt(list.size()));
			
			int level = NBTapi.getLevel(value, clicked);
			
			AdvancedEnchantment ench;
			try {
				// An unknown enchantment name raises NoSuchMechanismException, which is turned
				// into a message instead of ending the click handler with an error.
				ench = new AdvancedEnchantment(value);
			} catch (NoSuchMechanismException exe) {
				p.sendMessage(strings[6] + value + strings[37]);
				return;
			}
			
			if (!ench.isOptionEnabled()) {
				p.sendMessage(ConfigValues.getOrSetString(strings[55], strings[0]).replaceAll(strings[19], ench.getDisplayName()));
				return;
			}
			
			p.setItemOnCursor(null);
			if (cursor.getAmount() > 1) {
				cursor.setAmount(cursor.getAmount() - 1);
				p.setItemOnCursor(null);
				p.setItemOnCursor(cursor);
			}
			
			// Removing the enchantment also gives the item one slot back.
			clicked = NBTapi.addSlots(NBTapi.removeEnchantment(value, clicked), 1);
			if (list.size() == 1) {
				e.getCurrentItem().setType(Material.AIR);
			}
			e.setCurrentItem(clicked);
			
			// Success chance comes from the cursor's NBT and defaults to 100; for a stored 70 the
			// book gets 70 success and 30 fail.
			int chance = NBTapi.hasKey(strings[20], cursor) ? Integer.parseInt(NBTapi.getString(strings[20], cursor)) : 100;
			int[] chances = {chance, 100 - chance};
			
			AManager.giveItem(p, BookMaker.createBook(new APloppableEnchantment(chances[0], chances[1],
					new AdvancedEnchantment(value), level)));
			if (p.getGameMode().equals(GameMode.CREATIVE)) sendHelp(p);
			return;
		}
		
		matches = NBTapi.hasKey(strings[62], cursor);
		
		if (matches) {
			if (!Core.isEnchantable(clicked.getType())) return;
			
			if (!SoulsAPI.isEnabled()) {
				p.sendMessage(strings[42]);
				return;
			}
			
			e.setCancelled(true);
			
			// Items that already carry the soul key are left alone, though the click stays
			// cancelled.
			if (NBTapi.hasKey(strings[28], clicked)) {
				e.setCancelled(true);
				return;
			}
			
			p.setItemOnCursor(null);
			e.setCurrentItem(new ItemStack(Material.AIR));
			// The item is cleared first and then replaced by the marked copy from the souls API.
			e.setCurrentItem(SoulsAPI.markSoulItem(clicked));
			
			if (p.getGameMode().equals(GameMode.CREATIVE)) sendHelp(p);
			
			if (cursor.getAmount() > 1) {
				cursor.setAmount(cursor.getAmount() - 1);
				AManager.giveItem(p, cursor);
			}
			
			for (String s : ConfigValues.getOrSetStringList(strings[43], Collections.singletonList(strings[41]))) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
			}
		}
		
		matches = NBTapi.hasKey(strings[69], cursor);
		
		if (matches) {
			if (!hasEmptySlot(p)) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', strings[65]));
				return;
			}
			
			if (!NBTapi.hasKey(strings[13], clicked)) return;
			
			String[] parts = NBTapi.getString(strings[13], clicked).split("");
			
			if (parts.length < 4) return;
			
			if (!parts[0].equalsIgnoreCase(strings[23])) return;
			
			e.setCancelled(true);
			
			// Only single books can be boosted; for a stack the click is cancelled with a message.
			if (clicked.getAmount() > 1) {
				p.sendMessage(strings[47]);
				return;
			}
			
			AdvancedEnchantment ench = new AdvancedEnchantment(parts[1]);
			
			if (!ench.getGroup().equals(NBTapi.getString(strings[51], cursor))
					&& Core.getGroups().getConfig().getBoolean(strings[44], true)) {
				e.setCancelled(true);
				return;
			}
			
			int level = Integer.parseInt(parts[2]);
			int failChance = Integer.parseInt(parts[3]);
			int dust = Integer.parseInt(NBTapi.getString(strings[69], cursor));
			
			// A book with a fail chance of 0 cannot be improved, so the branch stops.
			if (failChance == 0) return;
			
			// Dust adds to success and subtracts from fail, and both are clamped: fail 40 with
			// dust 15 gives 75 and 25; fail 10 with dust 30 gives 100 and 0.
			int successChance = 100 - failChance + dust;
			if (successChance > 100) successChance = 100;
			
			int newFailChance = failChance - dust;
			if (newFailChance < 0) newFailChance = 0;
			
			p.setItemOnCursor(null);
			
			if (cursor.getAmount() > 1) {
				cursor.setAmount(cursor.getAmount() - 1);
				p.setItemOnCursor(cursor);
			}
			
			e.setCurrentItem(BookMaker.createBook(new APloppableEnchantment(successChance, newFailChance, ench, level)));
			if (p.getGameMode().equals(GameMode.CREATIVE)) sendHelp(p);
			return;
		}
		
		matches = cursorName.equals(ChatColor.stripColor(Core.getWhiteScrollName()));
		
		// The cursor must match both the whitescroll name and the configured material.
		if (matches && cursor.getType().equals(Material.matchMaterial(Core.getMainConfig().getString(strings[7])))) {
			if (!Core.isEnchantable(clicked.getType())) return;
			
			if (!hasEmptySlot(p)) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', strings[65]));
				return;
			}
			
			// Items carrying any of these NBT keys, including book data, cannot take a
			// whitescroll.
			if (NBTapi.hasKey(strings[32], clicked)) return;
			if (NBTapi.hasKey(strings[13], clicked)) return;
			if (NBTapi.hasKey(strings[59], clicked)) return;
			if (NBTapi.hasKey(strings[13], clicked)) return;
			
			// a whitescroll cannot be applied to another whitescroll
			if (clicked.hasItemMeta() && clicked.getItemMeta().hasDisplayName()
					&& clicked.getItemMeta().getDisplayName().equalsIgnoreCase(Core.getWhiteScrollName())) return;
			
			List<String> ls = new ArrayList<>();
			if (clicked.getItemMeta().hasLore()) {
				ls = clicked.getItemMeta().getLore();
			}
			
			String st = ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[50]));
			// The configured lore line marks protection, so an item that already has it is left
			// unchanged and the scroll is kept.
			if (ls.contains(st)) return;
			ls.add(st);
			
			ItemMeta itM = clicked.getItemMeta();
			itM.setLore(ls);
			clicked.setItemMeta(itM);
			e.setCurrentItem(clicked);
			e.setCancelled(true);
			p.setItemOnCursor(null);
			
			if (cursor.getAmount() > 1) {
				cursor.setAmount(cursor.getAmount() - 1);
				e.setCursor(cursor);
			}
			
			for (String s : Core.getInstance().getConfig().getStringList(strings[63])) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
			}
			
			if (p.getGameMode().equals(GameMode.CREATIVE)) sendHelp(p);
			return;
		}
		
		// What remains is the enchantment book branch; the cursor must carry book data with at
		// least four parts.
		if (!NBTapi.hasKey(strings[13], cursor)) return;
		
		String[] parts = NBTapi.getString(strings[13], cursor).split("");
		
		if (parts.length < 4) return;
		
		if (!parts[0].equalsIgnoreCase(strings[23])) return;
		
		if (!hasEmptySlot(p)) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', strings[65]));
			return;
		}
		
		AdvancedEnchantment ench = AEnchants.getEnchantment(parts[1]);
		if (ench == null) return;
		
		int level = Integer.parseInt(parts[2]);
		int failChance = Integer.parseInt(parts[3]);
		
		// needed is the success threshold: a roll from 1 to 100 that is above it fails, so fail 30
		// gives needed 70 and rolls 71 to 100 fail (30%); fail 0 never fails.
		int needed = 100 - failChance;
		
		// An enchantment that does not apply to this material sends the configured list with the
		// name filled in and lets the click go through.
		if (!ench.appliesTo(clicked.getType())) {
			for (String s : Core.getInstance().getConfig().getStringList(strings[36])) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&',
						s.replace(strings[19], ench.getName())));
			}
			return;
		}
		
		// The item already has this enchantment, so the book is treated as an upgrade, subject to
		// a run of config checks.
		if (new Item(clicked, p).hasEnchantment(ench)) {
			
			if (!ConfigValues.getOrSetBoolean(strings[64], true)) {
				for (String s : Core.getInstance().getConfig().getStringList(strings[61])) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
				}
				return;
			}
			
			int current = NBTapi.getLevel(ench.getName(), clicked);
			
			// When the book's level differs from the current one, the upgrade only goes ahead if
			// mixed-level upgrades are allowed (default true).
			if (current != level && !ConfigValues.getOrSetBoolean(strings[27], true)) {
				e.setCancelled(true);
				return;
			}
			
			// A lower-level book never downgrades an item.
			if (level < current) {
				e.setCancelled(true);
				return;
			}
			
			// An equal-level book raises the level by one, so current 3 with max 3 is refused with
			// the max-level message, while current 2 with max 3 goes on.
			if (current == level && current + 1 > ench.getMaxLevel()) {
				for (String s : ConfigValues.getOrSetStringList(strings[8], Collections.singletonList(strings[10]))) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
				}
				return;
			}
			
			// Upgrades also need this flag, which defaults to false.
			if (!ConfigValues.getOrSetBoolean(strings[15], false)) return;
			
			// A failed upgrade roll uses up one book; if the destroy option is on, the item is
			// removed unless it holds the whitescroll line, which is stripped instead.
			if (needed < new Random().nextInt(100) + 1) {
				e.setCancelled(true);
				if (p.getItemOnCursor().getAmount() > 1) {
					p.getItemOnCursor().setAmount(p.getItemOnCursor().getAmount() - 1);
				}
				else p.setItemOnCursor(null);
				
				for (String s : ConfigValues.getOrSetStringList(strings[33], Collections.singletonList(strings[57]))) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
				}
				
				if (!ConfigValues.getOrSetBoolean(strings[40], false)) return;
				
				String ws = ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[50]));
				
				if (!clicked.hasItemMeta() || !clicked.getItemMeta().hasLore()) {
					e.setCurrentItem(new ItemStack(Material.AIR));
					p.updateInventory();
					return;
				}
				
				// a whitescroll saves the item and is used up
				if (clicked.getItemMeta().getLore().contains(ws)) {
					List<String> ls = new ArrayList<>();
					for (String s : clicked.getItemMeta().getLore()) {
						if (!s.contains(ws)) ls.add(s);
					}
					ItemMeta itM = clicked.getItemMeta();
					itM.setLore(ls);
					clicked.setItemMeta(itM);
					e.setCurrentItem(clicked);
					return;
				}
				
				e.setCurrentItem(new ItemStack(Material.AIR));
				p.updateInventory();
				return;
			}
			
			int newlev;
			
			// Equal levels step up by one (2 and 2 give 3); a higher book level replaces the
			// current one (2 with a 4 book gives 4).
			if (current == level) {
				newlev = current + 1;
			}
			else {
				if (current >= level) {
					p.sendMessage(strings[17]);
					return;
				}
				if (!ConfigValues.getOrSetBoolean(strings[27], true)) {
					p.sendMessage(strings[17]);
					return;
				}
				newlev = level;
			}
			
			e.setCancelled(true);
			if (p.getItemOnCursor().getAmount() > 1) {
				p.getItemOnCursor().setAmount(p.getItemOnCursor().getAmount() - 1);
			}
			else p.setItemOnCursor(null);
			
			ItemMeta itm = clicked.getItemMeta();
			List<String> lore = itm.getLore();
			// The old level is taken out of the NBT, the lore is rebuilt with the new level line
			// first and the old line for this enchantment dropped, and then the NBT is written
			// with the new level.
			ItemStack upgraded = NBTapi.removeEnchantment(ench.getName(), clicked);
			
			List<String> upgradedLore = new ArrayList<>();
			upgradedLore.add(ChatColor.translateAlternateColorCodes('&', ench.getDisplayName() + " " + DecimalToRoman.toRoman(newlev)));
			String coloredName = net.md_5.bungee.api.ChatColor.translateAlternateColorCodes('&', ench.getDisplayName());
			
			for (String s : lore) {
				if (!isLevelLine(s, coloredName)) {
					upgradedLore.add(s);
				}
			}
			
			itm.setLore(upgradedLore);
			upgraded.setItemMeta(itm);
			upgraded = NBTapi.addEnchantment(ench.getName(), newlev, upgraded);
			e.setCurrentItem(upgraded);
			
			for (String m : ConfigValues.getOrSetStringList(strings[58], Collections.singletonList(strings[11]))) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', m.replace(strings[19], ench.getDisplayName())
						.replace(strings[24], DecimalToRoman.toRoman(newlev) + "")));
			}
			return;
		}
		
		// When slots are on, an item with no free slots can only take an enchantment whose primary
		// list replaces one it already has.
		boolean slots = ConfigValues.getOrSetBoolean(strings[4], true);
		
		if (slots && Collections.disjoint(ench.getPrimaryList(), NBTapi.getEnchantments(clicked)) && NBTapi.getFreeSlots(clicked) == 0) {
			for (String s : ConfigValues.getOrSetStringList(strings[48], Collections.singletonList(strings[3]))) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
			}
			e.setCancelled(true);
			p.updateInventory();
			playFeedback(p, false);
			return;
		}
		
		e.setCancelled(true);
		
		// Failed roll; a second roll against failChance decides whether only the book is lost
		// (when the config key at index 9 is false) or the destroy handling below may run.
		if (needed < new Random().nextInt(100) + 1) {
			
			if (failChance > ThreadLocalRandom.current().nextInt(100) + 1 && !ConfigValues.getOrSetBoolean(strings[9], true)) {
				for (String s : ConfigValues.getOrSetStringList(strings[56], Arrays.asList(strings[49]))) {
					p.sendMessage(s);
				}
				e.setCursor(new ItemStack(Material.AIR));
				if (cursor.getAmount() > 1) {
					cursor.setAmount(cursor.getAmount() - 1);
					AManager.giveItem(p, cursor);
				}
				playFeedback(p, false);
				return;
			}
			
			// If neither failure option applies, the click is just cancelled and nothing is used
			// up.
			if (Core.getInstance().getConfig().getBoolean(strings[46])) {
				p.setItemOnCursor(null);
				
				for (String s : Core.getInstance().getConfig().getStringList(strings[53])) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', s.replace(strings[19], ench.getName())));
				}
				
				// With destroy enabled, an item without lore or without a whitescroll is removed;
				// one with a whitescroll survives and, if configured, loses the whitescroll line.
				if (Core.getInstance().getConfig().getBoolean(strings[29])) {
					String ws = ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[50]));
					
					if (!clicked.hasItemMeta() || !clicked.getItemMeta().hasLore()) {
						e.setCurrentItem(new ItemStack(Material.AIR));
						p.updateInventory();
					}
					else if (AEAPI.hasWhitescroll(clicked)) {
						if (Core.getMainConfig().getBoolean(strings[22])) {
							List<String> ls = new ArrayList<>();
							for (String s : clicked.getItemMeta().getLore()) {
								if (!s.equalsIgnoreCase(ws)) ls.add(s);
							}
							ItemMeta itM = clicked.getItemMeta();
							itM.setLore(ls);
							clicked.setItemMeta(itM);
							e.setCurrentItem(clicked);
							for (String s : Core.getInstance().getConfig().getStringList(strings[2])) {
								p.sendMessage(ChatColor.translateAlternateColorCodes('&', s));
							}
						}
					}
					else {
						e.setCurrentItem(new ItemStack(Material.AIR));
						p.updateInventory();
					}
				}
				playFeedback(p, false);
				return;
			}
			return;
		}
		
		this.applyBlocked = false;
		
		// Vanilla enchantments are added to the custom list by lower-cased name, so the checks
		// below see both kinds.
		List<String> list = NBTapi.getEnchantments(clicked);
		for (Enchantment en : clicked.getEnchantments().keySet()) {
			list.add(en.getName().toLowerCase());
		}
		
		// Entries in the secondary list conflict and block the apply if present on the item.
		ench.getSecondaryList().forEach(s -> {
			if (list.contains(s)) {
				e.setCancelled(true);
				p.sendMessage(ConfigValues.getOrSetString(strings[38], strings[67]).replaceAll(strings[19], s));
				this.applyBlocked = true;
			}
		});
		
		// Blocks when any enchantment already on the item lists the new one in its primary list;
		// the first match is reported.
		for (String name : list) {
			AdvancedEnchantment other = AEnchants.getEnchantment(name);
			if (other == null) continue;
			if (other.getPrimaryList().contains(ench.getName())) {
				this.applyBlocked = true;
				p.sendMessage(ConfigValues.getOrSetString(strings[35], strings[21])
						.replaceAll(strings[19], other.getDisplayName())
						.replaceAll(strings[1], other.getDisplayName()));
				break;
			}
		}
		
		// Entries in the tertiary list are required, and each one missing blocks the apply.
		ench.getTertiaryList().forEach(s -> {
			if (!list.contains(s)) {
				e.setCancelled(true);
				p.sendMessage(ConfigValues.getOrSetString(strings[35], strings[21])
						.replaceAll(strings[19], s)
						.replaceAll(strings[1], AEnchants.getEnchantment(s).getDisplayName()));
				this.applyBlocked = true;
			}
		});
		
		// The event is fired even when a conflict was found, so other listeners see every attempt;
		// cancellation by them or a block both end with failure feedback.
		EnchantApplyEvent ev = new EnchantApplyEvent(ench, clicked, level, p);
		Bukkit.getPluginManager().callEvent(ev);
		
		if (ev.isCancelled()) {
			playFeedback(p, false);
			return;
		}
		
		if (this.applyBlocked) {
			playFeedback(p, false);
			return;
		}
		
		// enchantments replaced by the new one are taken off the item
		boolean replaced = false;
		List<String> removed = new ArrayList<>();
		// Each primary-list enchantment is removed from the NBT; replaced records whether the item
		// actually had one, which decides slot use below.
		for (String s : ench.getPrimaryList()) {
			clicked = NBTapi.removeEnchantment(s, clicked);
			removed.add(s);
			replaced |= list.contains(s);
		}
		
		ItemMeta itemMeta = clicked.getItemMeta();
		List<String> newLore = new ArrayList<>();
		
		// Lore level lines for the removed enchantments are dropped, matched through isLevelLine
		// on their coloured display names.
		if (itemMeta.hasLore()) {
			for (String s : itemMeta.getLore()) {
				boolean found = false;
				for (String r : removed) {
					if (isLevelLine(s, ChatColor.translateAlternateColorCodes('&', AEnchants.getEnchantment(r).getDisplayName()))) {
						found = true;
						break;
					}
				}
				if (!found) newLore.add(s);
			}
		}
		
		itemMeta.setLore(newLore);
		newLore.clear();
		// The new enchantment's level line is put first, followed by the kept lore lines.
		newLore.add(ChatColor.translateAlternateColorCodes('&', ench.getDisplayName() + " " + DecimalToRoman.toRoman(level)));
		
		if (itemMeta.getLore() != null) {
			itemMeta.getLore().forEach(s -> newLore.add(s));
		}
		
		// keeps the whitescroll line at the end of the lore
		int index = 0;
		// The list is changed while it is iterated, so the loop has to break right after moving
		// the line or the iterator would throw.
		for (String s : newLore) {
			if (s.equals(ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[50])))) {
				newLore.remove(index);
				newLore.add(ChatColor.translateAlternateColorCodes('&', Core.getMainConfig().getString(strings[50])));
				break;
			}
			index++;
		}
		
		itemMeta.setLore(newLore);
		
		List<String> finalLore;
		if (removed.size() > 0) {
			finalLore = new ArrayList<>();
			for (String s : itemMeta.getLore()) {
				boolean found = false;
				for (String r : removed) {
					if (isLevelLine(s, ChatColor.translateAlternateColorCodes('&', AEnchants.getEnchantment(r).getDisplayName()))) {
						found = true;
						break;
					}
				}
				if (!found) finalLore.add(s);
			}
		}
		else finalLore = itemMeta.getLore();
		
		itemMeta.setLore(finalLore);
		clicked.setItemMeta(itemMeta);
		
		// A slot is used only when the new enchantment did not replace one the item already had.
		if (ConfigValues.getOrSetBoolean(strings[4], true) && !replaced) {
			clicked = NBTapi.useSlot(clicked);
		}
		
		// The glow is applied before the enchantment is written, and the result becomes the
		// clicked item.
		ItemStack glowing = AManager.applyGlow(clicked);
		clicked = NBTapi.addEnchantment(ench.getName(), level, glowing);
		e.setCurrentItem(clicked);
		p.setItemOnCursor(null);
		
		// One book is used; the rest of the stack stays on the cursor.
		if (cursor.getAmount() > 1) {
			cursor.setAmount(cursor.getAmount() - 1);
			e.setCursor(cursor);
		}
		
		if (Core.getMainConfig().getBoolean(strings[25])) {
			PlayAESound.playSound(Core.getMainConfig().getString(strings[26]), p);
		}
		
		if (Core.getMainConfig().getBoolean(strings[60])) {
			AManager.spawnParticle(Core.getMainConfig().getString(strings[5]), 1, 20, p.getLocation());
		}
		
		for (String s : Core.getInstance().getConfig().getStringList(strings[43])) {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', s.replace(strings[19], ench.getName())));
		}
		
		playFeedback(p, true);
		if (p.getGameMode().equals(GameMode.CREATIVE)) sendHelp(p);
	}
	
	// whether the lore line is the given colour-translated name followed by a level
	private static boolean isLevelLine(String line, String name) {
		return line.lastIndexOf(' ') >= 0 && line.substring(0, line.lastIndexOf(' ')).equals(name);
	}
	
	/**
	 * Spawns a particle and plays a sound, each read from config with a default; failure and
	 * success use different keys.
	 */
	private static void playFeedback(Player player, boolean success) {
		if (!success) {
		AManager.spawnParticle(ConfigValues.getOrSetString(strings[39], strings[54]), 1, 10, player.getLocation());
		PlayAESound.playSound(ConfigValues.getOrSetString(strings[31], strings[12]), player);
		}
		else {
			AManager.spawnParticle(ConfigValues.getOrSetString(strings[34], strings[54]), 1, 10, player.getLocation());
			PlayAESound.playSound(ConfigValues.getOrSetString(strings[68], strings[12]), player);
		}
	}
	
	/**
	 * Table read by index throughout the listener as config paths, NBT keys, placeholders and
	 * messages; filled once by the static initializer.
	 */
	private static final String[] strings;

	/**
	 * Returns the input as a char array; a one-character input is first XORed once more before
	 * decrypt runs.
	 */
	private static char[] prepareChars(String input) {
		char[] toEnc = input.toCharArray();
		if (toEnc.length < 2) {
			toEnc[0] ^= 119;
		}
		return toEnc;
	}

	/**
	 * XORs each char with param and then with one of seven fixed values picked by index modulo 7,
	 * and returns the interned result.
	 */
	private static String decrypt(int param, char[] toDecrypt) {
		int len = toDecrypt.length;
		for (int i = 0; i < len; i++) {
			int mapped = toDecrypt[i] ^ param;
			switch(i % 7) {
			case 0:
				mapped ^= 32;
				break;
			case 1:
				mapped ^= 110;
				break;
			case 2:
				mapped ^= 35;
				break;
			case 3:
				mapped ^= 121;
				break;
			case 4:
				mapped ^= 15;
				break;
			case 5:
				mapped ^= 92;
				break;
			default:
				mapped ^= 119;
				break;
			}
			toDecrypt[i] = (char) mapped;
		}
		return new String(toDecrypt).intern();
	}


	static {
		// Fills the 70-entry table in order: each entry is a slice of the source text passed
		// through decrypt, and the character after each slice gives the next slice's length.
		String[] ops = new String[70];
		int x = 0;
		String m = "";
		int length = "".length();
		char chunk = '*';
		int i = -1;
		outer: while (true) {
			int key = 2;
			i++;
			if (length == 0) { Arrays.fill(ops, ""); break outer; }
			String part = m.substring(i, i + chunk);
			int stage = -1;
			while (true) {
				String value = decrypt(key, prepareChars(part));
				switch (stage) {
				case 0:
					ops[x++] = value;
					if ((i += chunk) < length) {
						chunk = m.charAt(i);
						break;
					}
					break outer;
				default:
					ops[x++] = value;
					if ((i += chunk) < length) {
						chunk = m.charAt(i);
						continue outer;
					}
					m = "";
					length = "".length();
					chunk = ' ';
					i = -1;
					break;
				}
				// A second slice in the same outer pass is decoded with key 84 instead of 2.
				key = 84;
				i++;
				part = m.substring(i, i + chunk);
				stage = 0;
			}
		}
		strings = ops;
	}
}
