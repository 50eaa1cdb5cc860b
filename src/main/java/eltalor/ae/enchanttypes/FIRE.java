/*
 * Runs enchantment effects from a player's items when that player takes fire-tick damage, along
 * the same path as the fall handler. The handler filters the event, gets the player's item entries
 * from GetAllRollItems, reads the FIRE effects for each item with a damage variable, and runs each
 * effect through ProcessEnchantment. Unlike the fall handler, each ProcessEnchantment also
 * receives two variables holding the player's name. The three prefixes are built by the static
 * block at class load, and the cores array kept by HELD governs the checks.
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

public class FIRE implements Listener {
  private static final AEnchantmentType TYPE = AEnchantmentType.FIRE;
  
  /**
   * Index 0 prefixes the damage variable; indexes 1 and 2 prefix the two player-name variables.
   */
  private static final String[] PREFIXES;
  
  static {
    // splits the packed table into length-prefixed parts and decodes each
    String[] values = new String[3];
    java.util.Arrays.fill(values, "");
    int count = 0;
    String packed = "";
    int length = "".length();
    // The first part's length is fixed at 9, and each later part's length is read from the
    // character right after the previous part. So the first part spans indexes 0 to 8, index 9
    // holds the next length, and that part starts at 10.
    char partLength = '\t';
    int index = -1;
    // The loop stops after the part that reaches the packed length, and any of the three slots it
    // does not fill keep the fill value.
    while (length > 0) {
      index++;
      values[count++] = decode(101, prepare(packed.substring(index, index + partLength)));
      if ((index += partLength) >= length)
        break; 
      partLength = packed.charAt(index);
    } 
    PREFIXES = values;
  }
  
  @EventHandler
  public void onEntityDamage(EntityDamageEvent event) {
    // while cores is set, the checks are skipped and each loop takes its first element unchecked
    Core[] cores = HELD.getCores();
    // Only FIRE_TICK, the burning-over-time cause, matches; other fire-related damage causes do
    // not pass this check.
    if (cores != null || event.getCause().equals(EntityDamageEvent.DamageCause.FIRE_TICK)) {
      Entity entity = event.getEntity();
      if (cores != null || entity != null) {
        entity = event.getEntity();
        if (cores != null || entity instanceof Player) {
          Player player = (Player)event.getEntity();
          Iterator iterator = GetAllRollItems.getStackItems(player).iterator();
          boolean checkNext = (cores == null);
          while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            StackItem stackItem = (StackItem)iterator.next();
            ItemStack itemStack = stackItem.item;
            RollItemType rollItemType = stackItem.type;
            EnchantsReader enchantsReader = new EnchantsReader(itemStack, TYPE, player, null, rollItemType, player);
            // Appends the damage left after reductions to the first prefix.
            Iterator effects = enchantsReader.setVariables(PREFIXES[0] + event.getFinalDamage()).getEffects().iterator();
            boolean checkNextEffect = (cores == null);
            while (!checkNextEffect || effects.hasNext()) {
              checkNextEffect = true;
              Effect effect = (Effect)effects.next();
              ProcessEnchantment processEnchantment = new ProcessEnchantment(itemStack, effect.effectLines, effect.level, event, TYPE, effect.enchantment);
              // Both variables carry player.getName() and differ only by their prefixes;
              // setVariables returns the object that execute then runs on.
              processEnchantment.setVariables(new String[] { PREFIXES[1] + player.getName(), PREFIXES[2] + player.getName() }).execute();
            } 
          } 
        } 
      } 
    } 
  }
  
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    // A one-character value gets an extra XOR with 0x70 before decode.
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x70); 
    return chars;
  }
  
  /**
   * Uses the same position-cycled XOR as the fall handler's decode, but with this class's masks;
   * position 3 combines mask 114 with the key 101 passed by the static block.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 31;
          break;
        case 1:
          mask = 61;
          break;
        case 2:
          mask = 40;
          break;
        case 3:
          mask = 114;
          break;
        case 4:
          mask = 13;
          break;
        case 5:
          mask = 28;
          break;
        default:
          mask = 112;
          break;
      } 
      chars[i] = (char)(chars[i] ^ key ^ mask);
    } 
    return (new String(chars)).intern();
  }
}
