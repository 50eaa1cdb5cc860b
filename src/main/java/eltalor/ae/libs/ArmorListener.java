/*
 * Armour changes are detected along three paths: a click on an armour slot, a shift-click of
 * armour from the player's own inventory view, and a right-click with armour in hand. Each path
 * first checks that the item fits the slot or that the slot is free. It then passes the old and
 * new pieces to fire, which raises the event and copies its cancellation back to the source event.
 */
package eltalor.ae.libs;

import eltalor.ae.libs.ArmorEquipEvent.EquipMethod;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

// Fires an ArmorEquipEvent for each armour slot a click or a right-click changes; a cancelled one cancels the click.
public class ArmorListener implements Listener {

    /**
     * HIGHEST priority with ignoreCancelled means this runs after most other handlers, and only
     * for clicks they have not cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // Only clicks by players inside their own PlayerInventory matter; chests and other
        // containers are ignored.
        if (!(event.getWhoClicked() instanceof Player) || !(event.getClickedInventory() instanceof PlayerInventory)) {
            return;
        }
        Player player = (Player) event.getWhoClicked();
        ItemStack current = event.getCurrentItem();
        if (event.getSlotType() == InventoryType.SlotType.ARMOR) {
            // Armour slots are 36 to 39 in the player inventory, with the helmet at 39: slot 39
            // maps to index 0, HELMET, and slot 36 maps to index 3, BOOTS.
            ArmorType type = ArmorType.values()[39 - event.getSlot()];
            // A shift-click moves the worn piece out, so nothing goes in; a plain click puts the
            // cursor item in.
            ItemStack cursor = event.isShiftClick() ? null : event.getCursor();
            // Stops when the cursor holds something that does not fit this slot, including
            // non-armour, for which matchType is null. Also stops when both slot and cursor are
            // empty. Otherwise the old piece is the worn one and the new piece is the cursor item
            // or null.
            if (!isEmpty(cursor) && ArmorType.matchType(cursor) != type || isEmpty(current) && isEmpty(cursor)) {
                return;
            }
            fire(event, player, event.isShiftClick() ? EquipMethod.SHIFT_CLICK : EquipMethod.CLICK, type, current, cursor);
        } else if (event.isShiftClick() && event.getView().getType() == InventoryType.CRAFTING) {
            ArmorType type = ArmorType.matchType(current);
            if (type != null && isEmpty(worn(player.getInventory(), type))) {
                fire(event, player, EquipMethod.SHIFT_CLICK, type, null, current);
            }
        }
    }

    /**
     * Unlike the click handler, this one has no ignoreCancelled, so it also sees interactions
     * cancelled earlier.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }
        ArmorType type = ArmorType.matchType(event.getItem());
        // Right-clicking armour equips it only when the matching slot is empty, so an occupied
        // slot raises no event.
        if (type != null && isEmpty(worn(event.getPlayer().getInventory(), type))) {
            fire(event, event.getPlayer(), EquipMethod.RIGHT_CLICK, type, null, event.getItem());
        }
    }

    private static void fire(Cancellable cause, Player player, EquipMethod method, ArmorType type, ItemStack oldPiece, ItemStack newPiece) {
        // AIR stacks are passed as null, so listeners see null for an empty side on every path.
        ArmorEquipEvent equip = new ArmorEquipEvent(player, method, type, isEmpty(oldPiece) ? null : oldPiece, isEmpty(newPiece) ? null : newPiece);
        Bukkit.getPluginManager().callEvent(equip);
        if (equip.isCancelled()) {
            cause.setCancelled(true);
        }
    }

    /**
     * BOOTS falls into the default branch; the cases cover all four ArmorType values.
     */
    private static ItemStack worn(PlayerInventory inventory, ArmorType type) {
        switch (type) {
            case HELMET:
                return inventory.getHelmet();
            case CHESTPLATE:
                return inventory.getChestplate();
            case LEGGINGS:
                return inventory.getLeggings();
            default:
                return inventory.getBoots();
        }
    }

    private static boolean isEmpty(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }
}
