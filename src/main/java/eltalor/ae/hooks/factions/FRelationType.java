/*
 * Relations between factions, from own members through allies, truce and neutral to enemies.
 */
package eltalor.ae.hooks.factions;

public enum FRelationType {
    MEMBER, ALLY, TRUCE, NEUTRAL, ENEMY
}
