/*
 * Runs ATTACK_MOB enchantment effects when a player damages a living entity that is not a player.
 * For each of the attacker's roll items, EnchantsReader gets the victim's type name and the final
 * damage as variables for choosing effects. Each chosen effect then goes to ProcessEnchantment
 * with combo and name variables. The message prefixes and the enchantment type are set by the
 * static initializer, which unpacks them the same way ATTACK does.
 */
package eltalor.ae.enchanttypes;

import eltalor.ae.Values;
import eltalor.ae.effects.Combo;
import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.enchanttypes.utils.StackItem;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ATTACK_MOB implements Listener {
	private static final AEnchantmentType enchantmentType;
	private static final String[] messages;

	/**
	 * HIGHEST priority with ignoreCancelled means this sees the hit after lower-priority listeners
	 * and skips hits they cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		if (e.getDamager() == null) return;
		if (!(e.getDamager() instanceof Player)) return;
		// Player victims are handled by ATTACK, and entities that are not living are skipped.
		if (e.getEntity() instanceof Player) return;
		if (!(e.getEntity() instanceof LivingEntity)) return;
		Player player = (Player) e.getDamager();
		// When combos are disabled, the counter is not raised and the combo variable is an empty
		// string.
		String combo = Values.comboEnabled ? String.valueOf(Combo.incrementCount(player.getUniqueId())) : "";
		for (StackItem stackItem : GetAllRollItems.getStackItems(player)) {
			ItemStack item = stackItem.item;
			RollItemType rollItemType = stackItem.type;
			// The victim argument is null; instead, the entity's type name, such as ZOMBIE, and
			// the untruncated double final damage are passed in as variables.
			for (Effect effectSettings : new EnchantsReader(item, enchantmentType, player, null, rollItemType, player)
					.setVariables(new String[] { messages[2] + e.getEntity().getType().name(), messages[6] + e.getFinalDamage() })
					.getEffects()) {
				// Combo.getCount is read even when combos are disabled, so those variables carry
				// whatever count is stored while the combo variable stays empty.
				new ProcessEnchantment(item, effectSettings.effectLines, effectSettings.level, e, enchantmentType, effectSettings.enchantment)
						.setVariables(new String[] {
								messages[3] + combo,
								messages[5] + Combo.getCount(player.getUniqueId()),
								messages[0] + Combo.getCount(player.getUniqueId()), messages[1] + player.getName(),
								messages[4] + player.getName() })
						.execute();
			}
		}
	}

	// Decodes the message prefixes from two packed tables of length-prefixed parts
	static {
		// Seven slots for the parts of both tables, filled in advance so that none is null.
		String[] msg = new String[7];
		java.util.Arrays.fill(msg, "");
		int i = 0;
		String message = "";
		int cntStr = message.length();
		int ch = 15;
		int loc1 = -1;
		int key = 116;
		boolean secondTable = false;
		while (cntStr > 0) {
			// Same length-prefixed walk as in ATTACK, but the first table starts with a 15-char
			// part under key 116, and the second with a 17-char part under key 126.
			String str = message.substring(++loc1, loc1 + ch);
			msg[i++] = decodeString(key, prepareKey(str));
			if ((loc1 += ch) < cntStr) {
				ch = message.charAt(loc1);
				continue;
			}
			if (secondTable) {
				break;
			}
			secondTable = true;
			message = "";
			cntStr = message.length();
			ch = 17;
			loc1 = -1;
			key = 126;
		}
		messages = msg;
		enchantmentType = AEnchantmentType.ATTACK_MOB;
	}

	/**
	 * Same in-place XOR scheme as ATTACK.decode, but with its own seven constants cycled by index
	 * modulo 7; index 9, for example, uses the case 2 constant 0x5C.
	 */
	private static String decodeString(int key, char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i = i + 1) {
			switch (i % 7) {
			case 0:
				chars[i] = ((char) (chars[i] ^ key ^ 0xF));
				break;
			case 1:
				chars[i] = ((char) (chars[i] ^ key ^ 0xE));
				break;
			case 2:
				chars[i] = ((char) (chars[i] ^ key ^ 0x5C));
				break;
			case 3:
				chars[i] = ((char) (chars[i] ^ key ^ 0x26));
				break;
			case 4:
				chars[i] = ((char) (chars[i] ^ key ^ 0x6D));
				break;
			case 5:
				chars[i] = ((char) (chars[i] ^ key ^ 0x59));
				break;
			default:
				chars[i] = ((char) (chars[i] ^ key ^ 0x15));
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepareKey(String message) {
		char chars[] = message.toCharArray();
		// A single-char part is masked first with 0x15, the same constant the default case uses.
		if (chars.length < 2) chars[0] ^= 0x15;
		return chars;
	}
}
