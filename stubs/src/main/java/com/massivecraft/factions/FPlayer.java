// Stand-in for FactionsUUID's FPlayer (only the members this plug-in calls).
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;
import org.bukkit.entity.Player;

public class FPlayer {
    Player player;
    private Faction faction = Board.getInstance().getWilderness();

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public Relation getRelationTo(FPlayer other) {
        return faction.getRelationTo(other.faction);
    }

    public Relation getRelationToLocation() {
        return faction.getRelationTo(Board.getInstance().getFactionAt(new FLocation(player.getLocation())));
    }
}
