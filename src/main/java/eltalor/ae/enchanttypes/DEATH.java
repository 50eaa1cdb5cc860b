/*
 * Runs DEATH enchantment effects when one player deals a lethal hit to another. The handler
 * filters the damage event, then walks the victim's roll items that carry lore. For each item,
 * EnchantsReader collects the DEATH effects, passing the final damage as a variable. Each effect
 * then runs through its own ProcessEnchantment, which is given the attacker and victim names. The
 * prefixes for these variables come from the messages array, which the static block builds through
 * toChars and decode.
 */
package eltalor.ae.enchanttypes;

import java.util.Iterator;

import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.StackItem;
import eltalor.ae.interact.Item;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DEATH implements Listener {
  private static final AEnchantmentType enchantType;
  /**
   * Holds three prefixes: index 0 goes before the final damage, index 1 before the attacker name
   * and index 2 before the victim name.
   */
  private static final String[] messages;

  static {
    String[] decoded = new String[3];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int length = packed.length();
    // Sets the length of the first entry; each later length is read from the char that follows the
    // previous entry.
    char size = '\t';
    int pos = -1;
    // each entry is prefixed by its length
    while (length > 0) {
      pos++;
      // For a size of 9, the entry spans 0 to 8, the next length sits at 9, and the next entry
      // starts at 10 after pos++.
      decoded[index++] = decode(58, toChars(packed.substring(pos, pos + size)));
      if ((pos += size) >= length) {
        break;
      }
      size = packed.charAt(pos);
    }
    messages = decoded;
    enchantType = AEnchantmentType.DEATH;
  }
  
  @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
  public void handleDeathEnchant(EntityDamageByEntityEvent event) {
    if (event.isCancelled()) {
      return;
    }
    Entity damager = event.getDamager();
    if (damager == null || event.getEntity() == null) {
      return;
    }
    damager = event.getDamager();
    // Both sides must be players, so a hit whose damager is a projectile entity is ignored.
    if (!(damager instanceof Player) || !(event.getEntity() instanceof Player)) {
      return;
    }
    Player player = (Player)event.getEntity();
    Player attacker = (Player)event.getDamager();
    if (event.getDamage() == 0.0D) {
      return;
    }
    // only fires when the hit is lethal
    if (player.getHealth() - event.getFinalDamage() > 0.0D) {
      // With health 4.0, a final damage of 3.5 leaves 0.5 and returns here, while 4.0 leaves 0 and
      // continues.
      return;
    }
    Iterator<?> items = GetAllRollItems.getStackItems(player).iterator();
    while (items.hasNext()) {
      StackItem stackItem = (StackItem)items.next();
      if (!new Item(stackItem.item, player).hasLore()) {
        continue;
      }
      // The victim is passed twice, and the damage variable uses the unrounded double value.
      Iterator<?> effects = new EnchantsReader(stackItem.item, enchantType, player, attacker, stackItem.type, player).setVariables(new StringBuilder().append(messages[0]).append(event.getFinalDamage()).toString()).getEffects().iterator();
      while (effects.hasNext()) {
        Effect effect = (Effect)effects.next();
        ProcessEnchantment processEnchantment = new ProcessEnchantment(stackItem.item, effect.effectLines, effect.level, event, enchantType, effect.enchantment);
        // The event passed above lets each effect act on this same damage event.
        processEnchantment.setVariables(new String[] { new StringBuilder().append(messages[1]).append(attacker.getName()).toString(), new StringBuilder().append(messages[2]).append(player.getName()).toString() }).execute();
      }
    }
  }
  
  /**
   * Only one-char entries get an extra XOR with 0x3c before decode; longer ones are passed on
   * unchanged.
   */
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3c;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 53;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 1;
          break;
        case 3:
          mask = 19;
          break;
        case 4:
          mask = 84;
          break;
        case 5:
          mask = 23;
          break;
        default:
          mask = 60;
          break;
      }
      // Each char is XORed with the key combined with a mask that repeats every seven positions,
      // so index 8 uses the same mask as index 1.
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
