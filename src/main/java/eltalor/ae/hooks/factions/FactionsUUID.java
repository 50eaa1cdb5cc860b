/*
 * Reads FactionsUUID relations for a player, returning each relation's toString name.
 */
package eltalor.ae.hooks.factions;

import com.massivecraft.factions.FPlayers;

import org.bukkit.entity.Player;

class FactionsUUID {

    public static String getRelationName(Player player, Player player2) {
        return FPlayers.getInstance().getByPlayer(player)
        		.getRelationTo(FPlayers.getInstance().getByPlayer(player2)).toString();
    }

    /**
     * The relation is to the territory the player stands in, not to another player.
     */
    public static String getRelationToLocation(Player player) {
    	return FPlayers.getInstance().getByPlayer(player)
        		.getRelationToLocation().toString();
    }

}
