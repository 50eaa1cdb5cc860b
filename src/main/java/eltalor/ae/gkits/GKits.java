/*
 * Holds a static on/off flag for the kits feature, false until set, and opens a GEditorInventory
 * editor for a named kit.
 */
package eltalor.ae.gkits;

import eltalor.ae.gkits.editor.GEditorInventory;

import org.bukkit.entity.Player;

public class GKits {

    private static boolean enabled = false;

    public static boolean getEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean bool) {
        enabled = bool;
    }

    public static void handleEdit(Player player, String kit) {
        new GEditorInventory(player, kit).openEditor();
    }

}
