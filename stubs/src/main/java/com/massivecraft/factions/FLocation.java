// Stand-in for FactionsUUID's FLocation chunk position (only the members this plug-in calls).
package com.massivecraft.factions;

import java.util.Objects;
import org.bukkit.Location;

public final class FLocation {
    private final String worldName;
    private final int x;
    private final int z;

    public FLocation(Location location) {
        this.worldName = location.getWorld() == null ? null : location.getWorld().getName();
        this.x = location.getBlockX() >> 4;
        this.z = location.getBlockZ() >> 4;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FLocation f && Objects.equals(worldName, f.worldName) && x == f.x && z == f.z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(worldName, x, z);
    }
}
