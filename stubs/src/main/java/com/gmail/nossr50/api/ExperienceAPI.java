// Stand-in for mcMMO's ExperienceAPI (only the members this plug-in calls).
package com.gmail.nossr50.api;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import org.bukkit.entity.Player;

public final class ExperienceAPI {
    // Per player and skill: {level, xp towards the next level}.
    private static final Map<UUID, Map<String, int[]>> progress = new HashMap<>();

    private ExperienceAPI() {
    }

    private static int[] skill(Player player, String skillType) {
        String skill = skillType.toUpperCase(Locale.ROOT);
        if (!SkillAPI.getSkills().contains(skill)) {
            // An unknown skill name throws IllegalArgumentException here, whereas mcMMO throws its
            // own InvalidSkillException.
            throw new IllegalArgumentException("Invalid skill: " + skillType);
        }
        return progress.computeIfAbsent(player.getUniqueId(), id -> new HashMap<>())
                .computeIfAbsent(skill, s -> new int[2]);
    }

    private static int xpToLevel(int level) {
        return 1020 + 20 * level;
    }

    public static int getLevel(Player player, String skillType) {
        return skill(player, skillType)[0];
    }

    public static void addXP(Player player, String skillType, int XP) {
        int[] s = skill(player, skillType);
        s[1] += XP;
        while (s[1] >= xpToLevel(s[0])) {
            s[1] -= xpToLevel(s[0]);
            s[0]++;
        }
    }
}
