// Stand-in for Factions' (MassiveCore) Faction entity (only the members this plug-in calls).
package com.massivecraft.factions.entity;

import com.massivecraft.factions.Rel;
import java.util.HashMap;
import java.util.Map;

public class Faction {
    private final String name;
    private final Map<Faction, Rel> relationWishes = new HashMap<>();

    public Faction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isNone() {
        return this == BoardColl.get().getNone();
    }

    public void setRelationWish(Faction other, Rel rel) {
        relationWishes.put(other, rel);
    }

    public Rel getRelationWish(Faction other) {
        return relationWishes.getOrDefault(other, Rel.NEUTRAL);
    }

    public Rel getRelationTo(Faction other) {
        if (isNone() || other.isNone()) {
            return Rel.NEUTRAL;
        }
        if (this == other) {
            return Rel.MEMBER;
        }
        Rel mine = getRelationWish(other);
        Rel theirs = other.getRelationWish(this);
        return mine.compareTo(theirs) <= 0 ? mine : theirs;
    }
}
