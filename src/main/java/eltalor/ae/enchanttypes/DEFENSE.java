package eltalor.ae.enchanttypes;

import java.util.Iterator;

import eltalor.ae.effects.Combo;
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
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;

public class DEFENSE
  implements Listener
{
  private static final AEnchantmentType enchantType;
  private static final String[] messages;

  static {
    String[] decoded = new String[5];
    java.util.Arrays.fill(decoded, "");
    int index = 0;
    String packed = "";
    int length = packed.length();
    char size = '\u0011';
    int pos = -1;
    // each entry is prefixed by its length; two blocks with different keys
    while (length > 0) {
      pos++;
      decoded[index++] = decode(103, toChars(packed.substring(pos, pos + size)));
      if ((pos += size) >= length) {
        break;
      }
      size = packed.charAt(pos);
    }
    packed = "";
    length = packed.length();
    size = '\u000e';
    pos = -1;
    while (length > 0) {
      pos++;
      decoded[index++] = decode(20, toChars(packed.substring(pos, pos + size)));
      if ((pos += size) >= length) {
        break;
      }
      size = packed.charAt(pos);
    }
    messages = decoded;
    enchantType = AEnchantmentType.DEFENSE;
  }
  
  @EventHandler(priority=EventPriority.MONITOR, ignoreCancelled=true)
  public void handleDefenseEnchant(EntityDamageByEntityEvent event) {
    if (event.isCancelled()) {
      return;
    }
    Entity damager = event.getDamager();
    if (damager == null || event.getEntity() == null) {
      return;
    }
    damager = event.getDamager();
    if (!(damager instanceof Player) || !(event.getEntity() instanceof Player)) {
      return;
    }
    Player player = (Player)event.getEntity();
    Player attacker = (Player)event.getDamager();
    if (event.getDamage() == 0.0D) {
      return;
    }
    Combo.reset(player.getUniqueId());
    // only fires when the victim survives the hit
    if (player.getHealth() - event.getFinalDamage() <= 0.0D) {
      return;
    }
    Iterator<?> items = GetAllRollItems.getStackItems(player).iterator();
    while (items.hasNext()) {
      StackItem stackItem = (StackItem)items.next();
      ItemStack itemStack = stackItem.item;
      RollItemType rollItemType = stackItem.type;
      Iterator<?> effects = new EnchantsReader(itemStack, enchantType, attacker, player, rollItemType, player).setVariables(new StringBuilder().append(messages[1]).append(event.getFinalDamage()).toString()).getEffects().iterator();
      while (effects.hasNext()) {
        Effect effect = (Effect)effects.next();
        ProcessEnchantment processEnchantment = new ProcessEnchantment(itemStack, effect.effectLines, effect.level, event, enchantType, effect.enchantment);
        processEnchantment.setVariables(new String[] { new StringBuilder().append(messages[1]).append((int)event.getFinalDamage()).toString(), new StringBuilder().append(messages[0]).append(Combo.getCount(attacker.getUniqueId())).toString(), new StringBuilder().append(messages[2]).append(Combo.getCount(player.getUniqueId())).toString(), new StringBuilder().append(messages[4]).append(attacker.getName()).toString(), new StringBuilder().append(messages[3]).append(player.getName()).toString() }).execute();
      }
    }
  }
  
  private static char[] toChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }
  
  private static String decode(int key, char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 70;
          break;
        case 1:
          mask = 97;
          break;
        case 2:
          mask = 10;
          break;
        case 3:
          mask = 79;
          break;
        case 4:
          mask = 122;
          break;
        case 5:
          mask = 83;
          break;
        default:
          mask = 28;
          break;
      }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
