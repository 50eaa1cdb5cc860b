/*
 * Looks up the player's held item by reading the current held hotbar slot index on each call, so
 * it follows slot changes.
 */
package eltalor.ae.utils;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemInHand {

    private final Player player;

    public ItemInHand(Player player) {
        this.player = player;
    }

    public ItemStack getItemInHand() {
        return player.getInventory().getItem(player.getInventory().getHeldItemSlot());
    }
}
