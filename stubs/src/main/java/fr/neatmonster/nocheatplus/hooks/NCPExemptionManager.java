// Stand-in for NoCheatPlus's NCPExemptionManager (only the members this plug-in calls).
package fr.neatmonster.nocheatplus.hooks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.Player;

public class NCPExemptionManager {
    private static final Set<UUID> exempted = new HashSet<>();

    public static void exemptPermanently(Player player) {
        exempted.add(player.getUniqueId());
    }

    public static void unexempt(Player player) {
        exempted.remove(player.getUniqueId());
    }

    public static boolean isExempted(Player player) {
        return exempted.contains(player.getUniqueId());
    }
}
