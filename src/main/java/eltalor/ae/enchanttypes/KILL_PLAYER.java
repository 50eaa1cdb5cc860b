/*
 * Runs the KILL_PLAYER enchantment effects of a player who kills another player. For each item
 * that GetAllRollItems returns for the killer, an EnchantsReader collects the effects that apply,
 * with the dead player as the second party. Each effect then goes to a ProcessEnchantment along
 * with the death event and two name variables built from the messages table. The static
 * initializer sets the messages table and the enchantment type once, before any event is handled.
 */
package eltalor.ae.enchanttypes;

import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.RollItemType;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class KILL_PLAYER implements Listener {
	private static final AEnchantmentType enchantmentType;
	private static final String[] messages;
	static {
		// Decodes the string table with key 41
		String[] decoded = new String[2];
		// Filling the array with empty strings first keeps every slot non-null, so the handler's
		// concatenations never add "null" for a slot the loop leaves unset.
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u0010';
		int position = -1;
		while (length > 0) {
			position++;
			decoded[count++] = decode(41, toChars(data.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length) break;
			chunkLength = data.charAt(position);
		}
		messages = decoded;
		enchantmentType = AEnchantmentType.KILL_PLAYER;
	}

	/**
	 * MONITOR priority runs this after other listeners have acted, and ignoreCancelled skips
	 * deaths that one of them cancelled.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerDeath(final PlayerDeathEvent event) {
		// A death with no killing player has no killer items to roll, so the handler stops here.
		if (event.getEntity().getKiller() == null) return;
		final Player player = event.getEntity().getKiller();
		final Player dead = event.getEntity();


		GetAllRollItems.getStackItems(player).forEach(stackItem -> {
			ItemStack item = stackItem.item;
			RollItemType type = stackItem.type;

			new EnchantsReader(item, enchantmentType, player, dead, type, player)
					.getEffects()
					.forEach(effect ->
							new ProcessEnchantment(
									item,
									effect.enchantment,
									effect.level,
									event,
									enchantmentType,
									effect.effectLines)
									.setVariables(
											new String[]
													{messages[0] + player.getName(),
															messages[1] + dead.getName()}
									)
									.execute()
					);
		});
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x64;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, where mask cycles through seven values by index, so
	 * index 7 reuses the mask of index 0; the result is interned.
	 */
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 94;
					break;
				case 1:
					mask = 4;
					break;
				case 2:
					mask = 65;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 34;
					break;
				case 5:
					mask = 46;
					break;
				default:
					mask = 100;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
