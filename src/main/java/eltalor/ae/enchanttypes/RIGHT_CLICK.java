/*
 * Handles an interact event for right-click enchantments. It takes the item in the player's hand
 * and asks EnchantsReader for that item's RIGHT_CLICK effects. It then runs each effect through
 * ProcessEnchantment, passing the same event, item and enchantment type along with the effect's
 * own enchantment, level and lines.
 */
package eltalor.ae.enchanttypes;

import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class RIGHT_CLICK {
	private static final AEnchantmentType enchantmentType = AEnchantmentType.RIGHT_CLICK;

	public static void onPlayerInteract(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		ItemStack item = new ItemInHand(player).getItemInHand();
		// One ProcessEnchantment is built and executed per effect, in the order getEffects returns
		// them.
		for (Effect effect : new EnchantsReader(item, enchantmentType, player, null, RollItemType.HAND, player).getEffects()) {
			new ProcessEnchantment(item, effect.enchantment, effect.level, event, enchantmentType, effect.effectLines).execute();
		}
	}
}
