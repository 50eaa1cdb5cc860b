/*
 * Removes a given count of one material from a player's inventory, but only if the combined amount
 * across all matching stacks covers it. Stacks are drained in the map's key-set order, and any
 * stack that is used up is cleared from its slot.
 */
package eltalor.ae.utils;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class InventoryItems {

    public static boolean removeItems(Player player, int amount, Material material) {
        HashMap<Integer, ? extends ItemStack> items = player.getInventory().all(material);
        int i = 0;
        for(ItemStack stack : items.values()) i += stack.getAmount();
        // The total is checked before anything changes, so a shortfall leaves the inventory
        // untouched; for example, with stacks of 10 and 5 and an amount of 12, the stack visited
        // first loses its full share, then the next covers the rest.
        if(amount > i) return false;
        for(int slot : items.keySet()) {
            ItemStack itemStack = items.get(slot);
            int remove = Math.min(amount, itemStack.getAmount());
            amount -= remove;
            // A fully consumed stack empties its slot instead of being left at size zero.
            if(itemStack.getAmount() == remove) player.getInventory().setItem(slot, null);
            else {itemStack.setAmount(itemStack.getAmount() - remove);}
            if (amount <= 0) break;
        }
        // Sends the changed inventory to the player's client.
        player.updateInventory();
        return true;
    }
}
