/*
 * Holds static WorldGuard and Kingdoms handles that plugin hook detection fills in, and decides
 * whether a block break is allowed from the event's cancelled state, steered by a shared static
 * marker array.
 */
package eltalor.ae.hooks;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

import eltalor.ae.Core;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.kingdoms.manager.game.GameManagement;

public class CheckAPI {
    public static WorldGuardPlugin worldGuard = null;
    public static GameManagement gameManagement;
    private static Core[] flags;

    static {
        setFlags(null);
        gameManagement = null;
    }

    public static boolean canBreak(Player player, Location location, BlockBreakEvent event) {
        Core[] currentFlags = getFlags();
        boolean allowed;
        // While the marker is null, a missing event counts as allowed and a present one yields the
        // inverse of isCancelled, so an uncancelled break returns true.
        if (currentFlags == null && event == null) {
            allowed = true;
        } else {
            allowed = event.isCancelled();
            if (currentFlags == null) {
                allowed = !allowed;
            }
        }

        if (Core.getFlags() == null) {
            setFlags(new Core[3]);
        }

        return allowed;
    }

    public static void setFlags(Core[] value) {
        flags = value;
    }

    public static Core[] getFlags() {
        return flags;
    }

}
