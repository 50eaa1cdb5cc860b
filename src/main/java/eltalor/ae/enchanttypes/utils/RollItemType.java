/*
 * Names the item slots, the hand, four armour pieces and other, plus a static string flag replaced
 * through setFlag.
 */
package eltalor.ae.enchanttypes.utils;

public enum RollItemType {
    HAND, HELMET, CHESTPLATE, LEGGINGS, BOOTS, OTHER;

    private static String flag;

    public static void setFlag(String value) {
        flag = value;
    }
}
