/*
 * Runs enchantment effects from a player's items when that player takes fall damage.
 * onEntityDamage filters the event and asks GetAllRollItems for the player's item entries. For
 * each item it reads the FALL_DAMAGE effects through EnchantsReader, with a damage variable, and
 * gives every effect and the event to ProcessEnchantment. The checks and loop bounds depend on the
 * shared array from HELD.getCores(), which stays null until HELD sets it.
 */
package eltalor.ae.enchanttypes;

import java.util.Iterator;

import eltalor.ae.Core;
import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.GetAllRollItems;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.enchanttypes.utils.StackItem;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;

public class FALL_DAMAGE implements Listener {
  private static final AEnchantmentType TYPE = AEnchantmentType.FALL_DAMAGE;
  
  /**
   * Built once at class load by prepare and decode; the same interned string is reused for every
   * damage event.
   */
  private static final String DAMAGE_PREFIX = decode(107, prepare(""));
  
  @EventHandler
  public void onEntityDamage(EntityDamageEvent event) {
    // while cores is set, the checks are skipped and each loop takes its first element unchecked
    Core[] cores = HELD.getCores();
    if (cores != null || event.getCause().equals(EntityDamageEvent.DamageCause.FALL)) {
      Entity entity = event.getEntity();
      if (cores != null || entity != null) {
        entity = event.getEntity();
        if (cores != null || entity instanceof Player) {
          Player player = (Player)event.getEntity();
          Iterator iterator = GetAllRollItems.getStackItems(player).iterator();
          // With cores null this is an ordinary hasNext loop, so an empty item list runs nothing.
          boolean checkNext = (cores == null);
          while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            StackItem stackItem = (StackItem)iterator.next();
            ItemStack itemStack = stackItem.item;
            RollItemType rollItemType = stackItem.type;
            EnchantsReader enchantsReader = new EnchantsReader(itemStack, TYPE, player, null, rollItemType, player);
            // The variable is the prefix followed by the damage left after reductions, in Java's
            // double text form; a final damage of 4.0 appends "4.0".
            Iterator effects = enchantsReader.setVariables(DAMAGE_PREFIX + event.getFinalDamage()).getEffects().iterator();
            boolean checkNextEffect = (cores == null);
            while (!checkNextEffect || effects.hasNext()) {
              checkNextEffect = true;
              Effect effect = (Effect)effects.next();
              // The live event is passed on, so effects act on this same damage event.
              ProcessEnchantment processEnchantment = new ProcessEnchantment(itemStack, effect.effectLines, effect.level, event, TYPE, effect.enchantment);
              processEnchantment.execute();
            } 
          } 
        } 
      } 
    } 
  }
  
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    // Only a one-character value gets the extra XOR with 0x11; empty and longer values pass
    // unchanged.
    if (chars.length < 2 && chars.length > 0)
      chars[0] = (char)(chars[0] ^ 0x11); 
    return chars;
  }
  
  /**
   * XORs every character with the key and with a mask picked by position modulo 7; position 8 uses
   * 8 % 7 = 1, so mask 8. Because XOR undoes itself, the same masks applied twice restore the
   * input.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 35;
          break;
        case 1:
          mask = 8;
          break;
        case 2:
          mask = 57;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 3;
          break;
        case 5:
          mask = 82;
          break;
        default:
          mask = 17;
          break;
      } 
      chars[i] = (char)(chars[i] ^ key ^ mask);
    } 
    return (new String(chars)).intern();
  }
}
