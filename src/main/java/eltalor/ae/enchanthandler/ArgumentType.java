/*
 * Enum that declares no constants.
 */
package eltalor.ae.enchanthandler;

public enum ArgumentType {
}
