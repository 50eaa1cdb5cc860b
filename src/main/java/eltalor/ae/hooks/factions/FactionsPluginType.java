/*
 * Which factions plug-in is in use, none or one of two, plus a shared int array read and replaced
 * through static accessors.
 */
package eltalor.ae.hooks.factions;

public enum FactionsPluginType {
    NONE, FACTIONSUUID, FACTIONSMCORE;

    private static int[] flags;

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }
}
