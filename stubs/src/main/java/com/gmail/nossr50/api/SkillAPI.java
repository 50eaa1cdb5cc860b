// Stand-in for mcMMO's SkillAPI (only the members this plug-in calls).
package com.gmail.nossr50.api;

import java.util.List;

public final class SkillAPI {
    private static final List<String> SKILLS = List.of("ACROBATICS", "ALCHEMY", "ARCHERY", "AXES", "EXCAVATION",
            "FISHING", "HERBALISM", "MINING", "REPAIR", "SALVAGE", "SMELTING", "SWORDS", "TAMING", "UNARMED",
            "WOODCUTTING");

    private SkillAPI() {
    }

    public static List<String> getSkills() {
        return SKILLS;
    }
}
