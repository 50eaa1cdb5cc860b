/*
 * Two ways the enchanter can be opened, named ENCHANTER and CUSTOMCOMMAND.
 */
package eltalor.ae.enchanter;

public enum OpenReason {
    ENCHANTER, CUSTOMCOMMAND
}
