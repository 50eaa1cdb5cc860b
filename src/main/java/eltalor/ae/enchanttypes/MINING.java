/*
 * Runs the MINING enchantment effects of the item in a player's hand when that player breaks a
 * block. The handler reads the item's effects with the block's coordinates and material as
 * variables. It then gathers the effect lines of all those effects into one list and executes each
 * effect with that combined list and the block's material. The public brokenBlocks list is shared
 * state: a block added to it has its next break event skipped, and it is then removed from the
 * list.
 */
package eltalor.ae.enchanttypes;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class MINING implements Listener {
	private static final AEnchantmentType enchantmentType;
	private static final String[] messages;
	static {
		// Decodes the string table: the first segment uses key 67, the second key 10
		String[] decoded = new String[6];
		// Filling the array with empty strings keeps every slot non-null for the handler's
		// concatenations.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\n';
		int position = -1;
		while (length > 0) {
			position++;
			decoded[count++] = decode(67, toChars(data.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length) break;
			chunkLength = data.charAt(position);
		}
		data = "";
		length = "".length();
		chunkLength = '\n';
		position = -1;
		while (length > 0) {
			position++;
			decoded[count++] = decode(10, toChars(data.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length) break;
			chunkLength = data.charAt(position);
		}
		messages = decoded;
		enchantmentType = AEnchantmentType.MINING;
	}

	/**
	 * Entries match by Block equality and only one is removed per break, so a block added twice
	 * skips two break events.
	 */
	public static List<Block> brokenBlocks;
	static {
		brokenBlocks = new ArrayList<Block>();
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onBlockBreak(final BlockBreakEvent event) {
		if (event.isCancelled()) return;
		final Player player = event.getPlayer();
		ItemStack item = new ItemInHand(player).getItemInHand();
		Block block = event.getBlock();
		// remove returns true only if the block was listed; that single entry is used up, and this
		// break runs no effects.
		if (brokenBlocks.remove(block)) return;
		
		// effectStrings collects the lines of every effect in order, so each ProcessEnchantment
		// sees the full set and not only its own lines.
		List<String> effectStrings = new ArrayList<String>();
		List<Effect> effects = new ArrayList<Effect>();
		EnchantsReader reader = new EnchantsReader(
				item, 
				enchantmentType, 
				player, 
				null, 
				RollItemType.HAND, 
				player);
		
		// Four variables reach the reader: the block's z, y and x coordinates and its material
		// name, each appended to an entry of the messages table.
		reader.setVariables(messages[4] + block.getZ(), messages[2] 
				+ block.getY(), 
				messages[0] + block.getX(), 
				messages[1] + block.getType().name())
		.getEffects().forEach(effect -> {
			effects.add(effect);
			effect.effectLines.forEach(eff -> effectStrings.add(eff));
		});
		
		// Effects run only after the first pass has filled effectStrings. Running them inside that
		// pass would give early effects a partial list.
		effects.forEach(effect ->
			new ProcessEnchantment(
					item, 
					effect.enchantment, 
					effect.level, 
					event, 
					enchantmentType, 
					effect.effectLines, 
					event.getBlock().getType(), 
					effectStrings)
			.setVariables(
				new String[] 
						{messages[3] + player.getName(), 
						 messages[5] + player.getName()})
			.execute()
		);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6e;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven values by index (index 7
	 * reuses the mask of index 0), and the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 32;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 119;
					break;
				case 3:
					mask = 120;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 110;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
