/*
 * Reacts to one player damaging another and runs each matching ATTACK enchantment effect on the
 * attacker's roll items. The handler filters the event and raises the attacker's combo counter.
 * Then, for each item from GetAllRollItems, it asks EnchantsReader for effects and hands each one
 * to ProcessEnchantment along with a set of prefixed variables. The prefixes come from messages,
 * which the static initializer fills together with enchantmentType when the class loads.
 */
package eltalor.ae.enchanttypes;

import eltalor.ae.effects.Combo;
import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.enchanttypes.utils.StackItem;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class ATTACK implements Listener{
	
	private static final AEnchantmentType enchantmentType;
	private static final String[] messages;
	
	/**
	 * MONITOR priority runs this after listeners of every other priority, and ignoreCancelled
	 * keeps cancelled hits out.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		if ((HELD.getCores() == null) && (e.isCancelled())) return;
        if (e.getDamager() == null) return;
        if (e.getEntity() == null) return;
        if (!(e.getDamager() instanceof Player)) return;
        if (!(e.getEntity() instanceof Player)) return;
        // Hits that deal zero damage are ignored, so they neither raise the combo nor trigger
        // effects.
        if (e.getDamage() == 0.0) return;
        Player entity = (Player)e.getEntity();
        Player damager = (Player)e.getDamager();
        // Nothing happens on a killing blow
        if (entity.getHealth() - e.getFinalDamage() <= 0.0) return;
        // The combo is raised before any effects run, and only for hits that passed every check
        // above, including the non-lethal one.
        int combo = Combo.incrementCount(damager.getUniqueId());
        for (StackItem stackItem : GetAllRollItems.getStackItems(damager)) {
	          ItemStack item = stackItem.item;
	          RollItemType rollItemType = stackItem.type;
	          for (Effect effectSettings : new EnchantsReader(item, enchantmentType, damager, entity, rollItemType, damager).getEffects()) {
	            // Each prefix is joined with its value, and the final damage is cast to int, so
	            // 7.8 becomes 7. The indexes into messages do not follow the order of the array
	            // entries.
	            new ProcessEnchantment(item, effectSettings.effectLines, effectSettings.level, e, enchantmentType, effectSettings.enchantment).setVariables(new String[] { messages[1] + combo,
	              messages[5] + Combo.getCount(damager.getUniqueId()),
	              messages[3] + Combo.getCount(entity.getUniqueId()),
	              messages[4] + damager.getName(),
	              messages[2] + entity.getName(),
	              messages[0] + (int)e.getFinalDamage() }).execute();
	          }
	    }
	}

	// Decodes the message prefixes from two packed tables of length-prefixed parts
	static {
		// Six slots, filled in advance so that any slot the decoding does not reach holds an empty
		// string rather than null.
		String[] msg = new String[6];
		java.util.Arrays.fill(msg, "");
		int i = 0;
		String message1 = "";
		int cntStr = message1.length();
		int ch = 9;
		int loc1 = -1;
		int key = 72;
		boolean secondTable = false;
		while (cntStr > 0) {
			// Parts are length-prefixed: ch gives the first length, and after a read, loc1 points
			// at the char holding the next length. With ch 9 and loc1 -1, the first part is chars
			// 0 to 8, loc1 becomes 9, and charAt(9) gives the next length, read from index 10.
			String str = message1.substring(++loc1, loc1 + ch);
			msg[i++] = decode(key, toChars(str));
			if ((loc1 += ch) < cntStr) {
				ch = message1.charAt(loc1);
				continue;
			}
			// When the first table runs out, the loop switches once to the second table with its
			// own first length and key; i keeps counting, so the second table's parts fill the
			// later slots.
			if (secondTable) {
				break;
			}
			secondTable = true;
			message1 = "";
			cntStr = message1.length();
			ch = 16;
			loc1 = -1;
			key = 109;
		}
		messages = msg;
		enchantmentType = AEnchantmentType.ATTACK;
	}
	/**
	 * XORs each char with key and a constant chosen by its index modulo 7, changing the passed
	 * array in place.
	 */
	private static String decode(int key, char[] chars) {
	    int length = chars.length;
	    for (int i = 0; i < length; i = i + 1) {
	      switch (i % 7) {
	      case 0: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x73)); break;
	      case 1: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x5B)); break;
	      case 2: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x12)); break;
	      case 3: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x4D)); break;
	      case 4: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x60)); break;
	      case 5: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x3A)); break;
	      default: 
	    	chars[i] = ((char)(chars[i] ^ key ^ 0x6C));
	      }
	    }
	    return new String(chars).intern();
	}
	
	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		// A one-character part has its char XORed with 0x6C before decode applies its own mask.
		if (chars.length < 2) chars[0] ^= 0x6C;
		return chars;
	}
	}
