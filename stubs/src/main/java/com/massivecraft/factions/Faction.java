// Stand-in for FactionsUUID's Faction (only the members this plug-in calls).
package com.massivecraft.factions;

import com.massivecraft.factions.struct.Relation;
import java.util.HashMap;
import java.util.Map;

public class Faction {
    private final String tag;
    private final Map<Faction, Relation> relationWishes = new HashMap<>();

    public Faction(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public boolean isWilderness() {
        return this == Board.getInstance().getWilderness();
    }

    public void setRelationWish(Faction other, Relation relation) {
        relationWishes.put(other, relation);
    }

    public Relation getRelationWish(Faction other) {
        return relationWishes.getOrDefault(other, Relation.NEUTRAL);
    }

    public Relation getRelationTo(Faction other) {
        if (isWilderness() || other.isWilderness()) {
            return Relation.NEUTRAL;
        }
        if (this == other) {
            return Relation.MEMBER;
        }
        Relation mine = getRelationWish(other);
        Relation theirs = other.getRelationWish(this);
        return mine.compareTo(theirs) >= 0 ? mine : theirs;
    }
}
