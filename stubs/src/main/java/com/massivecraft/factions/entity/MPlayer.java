// Stand-in for Factions' (MassiveCore) MPlayer (only the members this plug-in calls).
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;
import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.Entity;

public class MPlayer {
    private static final Map<Object, MPlayer> players = new HashMap<>();
    private Faction faction = BoardColl.get().getNone();

    // Accepts a player (keyed by its UUID), a UUID or a name.
    public static MPlayer get(Object oid) {
        Object key = oid instanceof Entity e ? e.getUniqueId() : oid;
        return players.computeIfAbsent(key, k -> new MPlayer());
    }

    public Faction getFaction() {
        return faction;
    }

    public void setFaction(Faction faction) {
        this.faction = faction;
    }

    public Rel getRelationTo(MPlayer other) {
        return faction.getRelationTo(other.faction);
    }

    public Rel getRelationTo(Faction other) {
        return faction.getRelationTo(other);
    }
}
