// Stand-in for FactionsUUID's Relation enum (only the members this plug-in calls).
package com.massivecraft.factions.struct;

// From best to worst; a relation between two factions is the worse of their two wishes.
public enum Relation {
    MEMBER, ALLY, TRUCE, NEUTRAL, ENEMY
}
