/*
 * Runs EXPLOSION enchantments for a player who takes damage from an entity explosion. For each
 * item from GetAllRollItems, it reads the item's effects with a variable built from the final
 * damage, then runs each one through ProcessEnchantment with two variables built from the player's
 * name. The variable prefixes come from a table that the static block fills once, when the class
 * loads, using splitChars and decrypt.
 */
package eltalor.ae.enchanttypes;

import java.util.List;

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

public class EXPLOSION implements Listener {
    private static final AEnchantmentType enchantmentType = AEnchantmentType.EXPLOSION;
    /**
     * Three prefixes, filled when the class loads: messages[1] is placed before the final damage,
     * and messages[0] and messages[2] are placed before the player's name.
     */
    private final static String messages[];

    static {
        String[] words = new String[3];
        // The pre-fill means any slot the loop does not reach holds an empty string rather than
        // null; a fourth entry would overflow the three-slot array.
        java.util.Arrays.fill(words, "");
        int index = 0;
        int end = ("").length();
        final String encoded = ("");
        int n = -1;
        int length = 16;
        // each entry is preceded by a char holding its length, the first one is 16 long
        while (end > 0) {
            n++;
            String word = EXPLOSION.decrypt(62, EXPLOSION.splitChars(encoded.substring(n, n + length)));
            words[index++] = word;
            // After an entry, n points at the length char of the next entry, and the n++ at the
            // top of the next pass steps past it before the substring is taken.
            if ((n += length) >= end) {
                break;
            }
            length = encoded.charAt(n);
        }
        messages = words;
    }

    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Only ENTITY_EXPLOSION damage is handled, and only when the damaged entity is a player.
        if (!event.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)) return;
        Entity entity = event.getEntity();
        if (entity == null) return;
        if (!(entity instanceof Player)) return;

        Player player = (Player) event.getEntity();
        List<StackItem> stackItems = GetAllRollItems.getStackItems(player);
        for (StackItem stackItem : stackItems) {
            ItemStack item = stackItem.item;
            RollItemType rollItemType = stackItem.type;

            // The item's roll type is passed to the reader, so each stack item's effects are read
            // with the type GetAllRollItems gave it.
            for (Effect effect : new EnchantsReader(item, enchantmentType, player, null, rollItemType, player)
                    .setVariables(messages[1] + event.getFinalDamage()).getEffects()) {
                new ProcessEnchantment(item, effect.enchantment, effect.effectLines, event, enchantmentType, effect.level).setVariables(new String[]{messages[0] + player.getName(), messages[2] + player.getName()}).execute();
            }
        }
    }

    /**
     * Only input shorter than two chars has its first char XORed with 0x1d before it is passed to
     * decrypt.
     */
    private static char[] splitChars(String string){
        char[] array = string.toCharArray();
        if (array.length < 2){
            array[0] = (char) (array[0] ^ 0x1d);
        }
        return array;
    }

    /**
     * Works on the given array in place: each char is XORed with one of seven constants chosen by
     * its index modulo 7, then with key, and the result is interned.
     */
    private static String decrypt(int key, char[] array){
        char[] creations = array;
        int i = key;
        int index = 0;
        int length = creations.length;
        while (true){
            if (length > index){
                int value = creations[index];
                // Positions 0 to 5 each have their own case, and index % 7 == 6 falls to the
                // default.
                switch (index % 7){
                    case 0:{
                        value = value ^ 0x2d;
                        break;
                    }
                    case 1:{
                        value = value ^ 0x45;
                        break;
                    }
                    case 2:{
                        value = value ^ 0x66;
                        break;
                    }
                    case 3:{
                        value = value ^ 0x79;
                        break;
                    }
                    case 4:{
                        value = value ^ 0x5d;
                        break;
                    }
                    case 5:{
                        value = value ^ 0x79;
                        break;
                    }
                    default:{
                        value = value ^ 0x1d;
                    }
                }
                value = value ^ i;
                creations[index] = (char) value;
                index += 1;
            }
            else {
                break;
            }
        }
        return new String(creations).intern();
    }
}
