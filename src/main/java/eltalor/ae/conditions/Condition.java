/*
 * Condition outcomes that ProcessEnchantment matches at the start of a line's condition tag,
 * trying them in this declaration order.
 */
package eltalor.ae.conditions;

public enum Condition {
    NONE, ADD, ALLOW, REMOVE, FORCE, STOP, CONTINUE;

    private static String tag;

    public static void setTag(String value) {
        tag = value;
    }
}
