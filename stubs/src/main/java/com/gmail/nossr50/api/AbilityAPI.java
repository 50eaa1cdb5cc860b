// Stand-in for mcMMO's AbilityAPI (only the members this plug-in calls).
package com.gmail.nossr50.api;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.entity.LivingEntity;

public final class AbilityAPI {
    private static final Set<UUID> bleeding = new HashSet<>();

    private AbilityAPI() {
    }

    public static boolean isBleeding(LivingEntity entity) {
        return bleeding.contains(entity.getUniqueId());
    }

    // What mcMMO's sword bleed does to a struck entity, and its end.
    public static void setBleeding(LivingEntity entity, boolean isBleeding) {
        if (isBleeding) {
            bleeding.add(entity.getUniqueId());
        } else {
            bleeding.remove(entity.getUniqueId());
        }
    }
}
