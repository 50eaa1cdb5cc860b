// Stand-in for Factions' (MassiveCore) Rel relation enum (only the members this plug-in calls).
package com.massivecraft.factions;

// From worst to best; a relation between two factions is the worse of their two wishes.
public enum Rel {
    ENEMY, NEUTRAL, TRUCE, ALLY, MEMBER
}
