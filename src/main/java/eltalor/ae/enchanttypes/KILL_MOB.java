package eltalor.ae.enchanttypes;

import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.RollItemType;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class KILL_MOB implements Listener {
	private static final AEnchantmentType enchantmentType;
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityDeath(final EntityDeathEvent event) {
		if (event.getEntity().getKiller() == null) return;
		if (!(event.getEntity().getKiller() instanceof Player)) return;
		if (!(event.getEntity() instanceof LivingEntity)) return;
		final Player player = event.getEntity().getKiller();
		
		GetAllRollItems.getStackItems(player).forEach(stackItem -> {
			ItemStack item = stackItem.item;
			RollItemType type = stackItem.type;
			
			new EnchantsReader(item, enchantmentType, player, null, type, player)
			.setVariables(messages[0] + event.getEntity().getType().name())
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
							{messages[1] + player.getName(), 
							 messages[3] + player.getName(), 
							 messages[2] + event.getDroppedExp()}
				)
				.execute()
			);
		});
	}

	private static final String[] messages;
	static {
		// Decodes the string table: the first segment uses key 34, the second key 1
		String[] decoded = new String[4];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int length = "".length();
		char chunkLength = '\u000b';
		int position = -1;
		while (length > 0) {
			position++;
			decoded[count++] = decode(34, toChars(data.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length) break;
			chunkLength = data.charAt(position);
		}
		data = "";
		length = "".length();
		chunkLength = '\u0006';
		position = -1;
		while (length > 0) {
			position++;
			decoded[count++] = decode(1, toChars(data.substring(position, position + chunkLength)));
			if ((position += chunkLength) >= length) break;
			chunkLength = data.charAt(position);
		}
		messages = decoded;
		enchantmentType = AEnchantmentType.KILL_MOB;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x43;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 12;
					break;
				case 1:
					mask = 96;
					break;
				case 2:
					mask = 23;
					break;
				case 3:
					mask = 79;
					break;
				case 4:
					mask = 52;
					break;
				case 5:
					mask = 5;
					break;
				default:
					mask = 67;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
