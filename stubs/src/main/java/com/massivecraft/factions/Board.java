// Stand-in for FactionsUUID's Board land claims (only the members this plug-in calls).
package com.massivecraft.factions;

import java.util.HashMap;
import java.util.Map;

public class Board {
    private static final Board instance = new Board();
    private final Faction wilderness = new Faction("Wilderness");
    private final Map<FLocation, Faction> claims = new HashMap<>();

    public static Board getInstance() {
        return instance;
    }

    public Faction getWilderness() {
        return wilderness;
    }

    public Faction getFactionAt(FLocation flocation) {
        return claims.getOrDefault(flocation, wilderness);
    }

    public void setFactionAt(Faction faction, FLocation flocation) {
        claims.put(flocation, faction);
    }
}
