/*
 * Exemption kinds for the anticheat hook; ALL is its only constant.
 */
package eltalor.ae.hooks.anticheat;

public enum ExemptType {
    ALL
}
