/*
 * Converts between a player's level plus progress bar and a single total experience count, using
 * the per-level costs from toNext summed by toReach.
 */
package eltalor.ae.utils;

import org.bukkit.entity.Player;

// A player's total experience, worked out from the level and the progress into it.
public class ExperienceManager {

    private final Player player;

    public ExperienceManager(Player player) {
        this.player = player;
    }

    public int getTotalExperience() {
        int level = player.getLevel();
        // Level 2 with a half-full bar: 16 to reach level 2, plus round(0.5 * 11) = 6, gives 22.
        return toReach(level) + Math.round(player.getExp() * toNext(level));
    }

    public void setTotalExperience(int total) {
        int level = 0;
        // Climbs while the total covers the next level. For 22, toReach(1) = 7 and toReach(2) = 16
        // pass but toReach(3) = 27 does not, giving level 2 with a bar of 6/11.
        while (total >= toReach(level + 1)) {
            level++;
        }
        player.setLevel(level);
        player.setExp((float) (total - toReach(level)) / toNext(level));
    }

    private static int toNext(int level) {
        // Cost of going from level to level + 1, in three bands: 7 at level 0, 37 at level 15 and
        // 112 at level 30.
        return level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
    }

    /**
     * Sums the costs of every level below, so toReach(2) = 7 + 9 = 16; it loops through those
     * levels on every call.
     */
    private static int toReach(int level) {
        int total = 0;
        for (int i = 0; i < level; i++) {
            total += toNext(i);
        }
        return total;
    }
}
