// Stand-in for Factions' (MassiveCore) BoardColl land claims (only the members this plug-in calls).
package com.massivecraft.factions.entity;

import com.massivecraft.massivecore.ps.PS;
import java.util.HashMap;
import java.util.Map;

public class BoardColl {
    private static final BoardColl i = new BoardColl();
    private final Faction none = new Faction("Wilderness");
    private final Map<PS, Faction> claims = new HashMap<>();

    public static BoardColl get() {
        return i;
    }

    public Faction getNone() {
        return none;
    }

    public Faction getFactionAt(PS ps) {
        return claims.getOrDefault(ps, none);
    }

    public void setFactionAt(PS ps, Faction faction) {
        claims.put(ps, faction);
    }
}
