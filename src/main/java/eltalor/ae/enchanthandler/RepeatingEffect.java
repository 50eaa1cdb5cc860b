/*
 * Repeating task tied to one worn armor piece. Each run reads the player's current item in the
 * slot named by armorType and cancels itself once that slot is empty, holds an item not similar to
 * the stored one, or lacks the enchantment's NBT key. Otherwise it reads the worn item's REPEATING
 * effects and runs, through ProcessEnchantment, each effect whose name matches enchantName
 * case-insensitively and whose level equals the stored level.
 */
package eltalor.ae.enchanthandler;

import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.libs.ArmorEquipEvent;
import eltalor.ae.libs.ArmorType;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class RepeatingEffect extends BukkitRunnable
{
    private int level;
    private String enchantName;
    private ArmorType armorType;
    private ArmorEquipEvent event;
    private ItemStack item;

    public RepeatingEffect(Player player, ArmorEquipEvent event, ItemStack item,
            ArmorType armorType, String enchantName, int level)
    {

        this.item = item;
        this.armorType = armorType;
        this.event = event;
        this.enchantName = enchantName;
        this.level = level;
    }

    @Override
    public void run()
    {
        AEnchantmentType type = AEnchantmentType.REPEATING;
        Player player = event.getPlayer();
        ItemStack itemToCheck = null;
        // An armor type without a case here leaves itemToCheck null, so the task cancels below.
        switch( armorType )
        {
            case HELMET:
                itemToCheck = player.getInventory().getHelmet();
                break;
            case CHESTPLATE:
                itemToCheck = player.getInventory().getChestplate();
                break;
            case LEGGINGS:
                itemToCheck = player.getInventory().getLeggings();
                break;
            case BOOTS:
                itemToCheck = player.getInventory().getBoots();

            default:
                break;
        }
        if( itemToCheck == null )
        {
            this.cancel();
            return;
        }
        /*
         * stop once the worn piece is no longer the item this effect was started for
         */
        if( !item.isSimilar(itemToCheck) )
        {
            this.cancel();
            return;
        }
        // The enchantment name is used as the NBT key looked up on the worn item.
        if( !NBTapi.hasKey(enchantName, itemToCheck) )
        {
            this.cancel();
            return;
        }

        if( player == null )
        {
            this.cancel();
            return;

        }

        // RollItemType.valueOf needs a constant with the same name as the armor type, or it throws
        // IllegalArgumentException.
        EnchantsReader reader = new EnchantsReader(itemToCheck,
                type, player, null, RollItemType.valueOf(armorType.name()), player);
        for( Effect effect : reader.getEffects() )
        {

            if( effect.enchantment.equalsIgnoreCase(enchantName)
                    && effect.level == level )
            {
                // Matching both name and level limits this task to its own enchantment level; the
                // stored item, not itemToCheck, is passed on.
                new ProcessEnchantment(item, effect.enchantment, effect.level, event,
                        type, effect.effectLines).execute();
            }
        }

    }
}
