/*
 * Implements a one-use rename tag item. handleInteract, which has no @EventHandler and must be
 * called from elsewhere, uses up one tag on a main-hand right click and adds the player to
 * pendingPlayers. handleChat then takes that player's next chat message as the display name for
 * the held enchanted item, or hands the tag back when a check fails. The constructor loads the tag
 * and messages from config into shared static and instance fields, so it must run before any tag
 * can match. Chat arrives off the server thread, so item changes are scheduled back onto it.
 */
package eltalor.ae.items;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.Values;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.useful.AManager;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class RenameTag implements Listener
{
	public static ItemStack renameItem;
	private static String displayName;
	private static List<String> useMessages;
	/**
	 * Players who used a tag and are waiting to type a name. It is synchronized because the
	 * interact side and the async chat side both add and remove entries.
	 */
	private static final List<UUID> pendingPlayers;

	private boolean strictMode = false;
	private boolean allowColor = false;
	private List<String> renameCommands = null;
	private List<String> failMessages = null;

	/**
	 * Filled once by the static initializer and used by index for config paths, defaults and
	 * messages.
	 */
	private static final String[] strings;

	/**
	 * Every setting is read under the shared prefix strings[31] with a default supplied. The
	 * static fields are overwritten, so a second instance replaces the tag and use messages for
	 * all code.
	 */
	public RenameTag(JavaPlugin plugin)
	{
		displayName = ConfigValues.getOrSetString(strings[31] + strings[10], strings[14]);

		// The int setting is cast to a byte, so values outside -128..127 wrap; for example, 300
		// becomes 44.
		renameItem = new ItemStack(Material.matchMaterial(ConfigValues.getOrSetString(strings[31] + strings[18], strings[22])), 1,
				(byte) ConfigValues.getOrSetInt(strings[31] + strings[17], 0));
		ItemMeta meta = renameItem.getItemMeta();

		meta.setDisplayName(displayName);
		meta.setLore(ConfigValues.getOrSetStringList(strings[31] + strings[21], Collections.singletonList(strings[13])));

		renameItem.setItemMeta(meta);

		strictMode = ConfigValues.getOrSetBoolean(strings[31] + strings[4], true);
		allowColor = ConfigValues.getOrSetBoolean(strings[31] + strings[15], false);
		renameCommands = ConfigValues.getOrSetStringList(strings[31] + strings[7], Collections.singletonList(strings[23]));
		useMessages = ConfigValues.getOrSetStringList(strings[31] + strings[34], Collections.singletonList(strings[33]));
		failMessages = ConfigValues.getOrSetStringList(strings[31] + strings[28], Collections.singletonList(strings[6]));
	}

	public static void handleInteract(PlayerInteractEvent event)
	{
		Player player = event.getPlayer();
		ItemStack itemInHand = new ItemInHand(player).getItemInHand();

		if (itemInHand == null || !(event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK))
			return;

		// Bukkit ItemStack.equals also compares amount, so the copy is cut to 1 to let a stack of
		// several tags match the one-item template.
		ItemStack itemInHandClone = itemInHand.clone();
		itemInHandClone.setAmount(1);

		if (itemInHandClone.equals(renameItem))
		{
			// Server version number taken from the server implementation's package name
			int currentVersion = Integer.parseInt(
					Bukkit.getServer().getClass().getPackage().getName().replaceAll(strings[1], ""));

			boolean isOffhand = false;
			// Below 190 getHand is not called, and the click is treated as main hand.
			if (currentVersion >= 190)
			{
				isOffhand = event.getHand().equals(EquipmentSlot.OFF_HAND);
			}

			if (isOffhand)
			{
				player.sendMessage(ConfigValues.getOrSetString(strings[11], strings[16]));
			}
			else
			{
				// Cancelling stops the tag's normal right-click use.
				event.setCancelled(true);

				pendingPlayers.add(player.getUniqueId());
				for (String message : useMessages)
					player.sendMessage(message);

				// Takes one tag from the stack, for example 3 becomes 2. A last single tag clears
				// the held slot to air.
				if (event.getItem().getAmount() > 1)
					event.getItem().setAmount(event.getItem().getAmount() - 1);
				else
					player.getInventory().setItem(player.getInventory().getHeldItemSlot(), new ItemStack(Material.AIR));
			}
		}
	}

	@EventHandler
	private void handleChat(AsyncPlayerChatEvent event)
	{
		// Only players registered by handleInteract are handled, and every exit path removes them
		// from the pending list.
		if (event.isCancelled())
			return;
		if (!pendingPlayers.contains(event.getPlayer().getUniqueId()))
			return;

		Player player = event.getPlayer();
		ItemStack itemInHand = new ItemInHand(player).getItemInHand();

		// This keyword aborts the rename and gives the tag back.
		if (event.getMessage().equalsIgnoreCase(strings[8]))
		{
			event.setCancelled(true);
			pendingPlayers.remove(player.getUniqueId());
			player.sendMessage(strings[3]);
			// giveItem is scheduled with runTask because this handler runs off the server thread.
			Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));
			return;
		}

		if (itemInHand == null || itemInHand.getType().equals(Material.AIR))
		{
			event.setCancelled(true);
			pendingPlayers.remove(player.getUniqueId());

			for (String message : failMessages)
				player.sendMessage(message);
			Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));

			return;
		}

		// Items with no vanilla enchantments and no custom ones from NBTapi are refused.
		if (itemInHand.getEnchantments().size() == 0 && !NBTapi.hasCustomEnchantments(itemInHand))
		{
			event.setCancelled(true);
			pendingPlayers.remove(player.getUniqueId());
			player.sendMessage(strings[26]);
			Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));
			return;
		}

		String invalidWordsPath;
		// split("") gives one entry per character, so "Sword" counts as 5 against
		// Values.maxRenameLength.
		if (event.getMessage().split("").length > Values.maxRenameLength)
		{
			Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));
			player.sendMessage(strings[35]);
			event.setCancelled(true);
			pendingPlayers.remove(player.getUniqueId());
			return;
		}
		else
		{
			invalidWordsPath = strings[20];
		}

		List<String> invalidWords = ConfigValues.getOrSetStringList(invalidWordsPath,
				Arrays.asList(strings[19], strings[27], strings[12]));
		String message;
		if (Core.isEnchantable(itemInHand.getType()))
		{
			event.setCancelled(true);
			// & codes are translated before the banned-word check, so words are matched against
			// the translated text.
			message = ChatColor.translateAlternateColorCodes('&', event.getMessage());
		}
		else
		{
			Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));
			player.sendMessage(strings[26]);
			event.setCancelled(true);
			pendingPlayers.remove(player.getUniqueId());
			return;
		}

		// The first banned word found ends the attempt and the tag is returned.
		for (String word : invalidWords)
		{
			if (message.contains(word))
			{
				player.sendMessage(strings[32] + word + strings[24]);
				pendingPlayers.remove(player.getUniqueId());

				Bukkit.getScheduler().runTask(Core.getInstance(), () -> AManager.giveItem(player, renameItem));
				return;
			}
		}

		// Strict mode without colour removes six code strings. Strict mode then translates & codes
		// again whether or not colour is allowed.
		if (strictMode && !allowColor)
			message = message.replace(strings[9], "").replace(strings[25], "").replace(strings[5], "").replace(strings[2], "")
					.replace(strings[0], "").replace(strings[29], "");
		if (strictMode)
			message = ChatColor.translateAlternateColorCodes('&', message);

		// The meta is prepared now, but it is only applied in the main-thread task below.
		ItemMeta meta = itemInHand.getItemMeta();
		meta.setDisplayName(message);

		// the chat comes in off the server thread: the item is changed on it
		Bukkit.getScheduler().runTask(Core.getInstance(), () ->
		{
			itemInHand.setItemMeta(meta);
			// The held slot is read when the task runs, not when the message was typed.
			player.getInventory().setItem(player.getInventory().getHeldItemSlot(), itemInHand);
		});

		// Each configured line is sent as a message, with placeholder strings[30] replaced by the
		// final name.
		for (String command : renameCommands)
			player.sendMessage(command.replace(strings[30], message));
		pendingPlayers.remove(player.getUniqueId());
	}

	static
	{
		// Decodes the string table; every entry after the first of a block is prefixed by its length
		String[] data = new String[36];
		// Prefilling keeps any index a block leaves unset non-null.
		Arrays.fill(data, "");
		int index = 0;

		String input = "";
		int length = input.length();
		int partLength = 2;
		int position = 0;

		while (length > 0)
		{
			// The index carries on from the first block into the second, so the second block fills
			// the entries after it.
			data[index++] = decodeString(81, splitChars(input.substring(position, position + partLength)));
			position += partLength;
			if (position >= length)
				break;
			partLength = input.charAt(position++);
		}

		input = "";
		length = input.length();
		partLength = 19;
		position = 0;

		while (length > 0)
		{
			data[index++] = decodeString(49, splitChars(input.substring(position, position + partLength)));
			position += partLength;
			if (position >= length)
				break;
			partLength = input.charAt(position++);
		}

		strings = data;

		renameItem = null;
		displayName = "";
		useMessages = null;
		// Static fields get placeholders here, and the constructor replaces renameItem,
		// displayName and useMessages.
		pendingPlayers = Collections.synchronizedList(new ArrayList<UUID>());
	}

	/**
	 * A one-character part gets an extra XOR with 0x30 on its only char before decoding.
	 */
	private static char[] splitChars(String text)
	{
		char[] textChar = text.toCharArray();

		if (textChar.length < 2)
			textChar[0] ^= 0x30;
		return textChar;
	}

	/**
	 * Each char is XORed with key XOR a mask picked by position mod 7; for key 81 at position 0
	 * that is 81 ^ 0x70 = 33. The result is interned so that equal entries share one instance.
	 */
	private static String decodeString(int key, char[] message)
	{
		for (int i = 0; i < message.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 0x70;
					break;
				case 1:
					mask = 0x54;
					break;
				case 2:
					mask = 0x08;
					break;
				case 3:
					mask = 0x10;
					break;
				case 4:
					mask = 0x3F;
					break;
				case 5:
					mask = 0x50;
					break;
				default:
					mask = 0x30;
					break;
			}
			message[i] ^= key ^ mask;
		}
		return new String(message).intern();
	}
}
