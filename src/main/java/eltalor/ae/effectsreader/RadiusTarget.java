package eltalor.ae.effectsreader;

/**
 * Which entities an effect radius takes in.
 */
public enum RadiusTarget {
    UNDAMAGEABLE, DAMAGEABLE, ALL
}
