/*
 * Reads Factions relations through the MassiveCore-based API and returns each relation's toString
 * name for callers to match.
 */
package eltalor.ae.hooks.factions;

import com.massivecraft.factions.entity.BoardColl;
import com.massivecraft.factions.entity.MPlayer;
import com.massivecraft.massivecore.ps.PS;

import org.bukkit.entity.Player;

class FactionsMCore {

    public static String getRelationName(Player player, Player player2) {
        return MPlayer.get(player).getRelationTo(MPlayer.get(player2)).toString();
    }

    public static String getRelationToFactionAt(Player receiver) {
        // The player's location becomes a board position, which finds the faction owning that
        // spot.
        return MPlayer.get(receiver).getRelationTo(BoardColl.get().getFactionAt(PS.valueOf(receiver.getLocation()))).toString();
    }
}
