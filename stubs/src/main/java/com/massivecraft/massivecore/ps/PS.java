// Stand-in for MassiveCore's PS position (only the members this plug-in calls).
package com.massivecraft.massivecore.ps;

import java.util.Objects;
import org.bukkit.Location;

// A chunk position: the world's name and the chunk's coordinates.
public final class PS {
    private final String world;
    private final int chunkX;
    private final int chunkZ;

    private PS(String world, int chunkX, int chunkZ) {
        this.world = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    public static PS valueOf(Location location) {
        String world = location.getWorld() == null ? null : location.getWorld().getName();
        // Chunk only; MassiveCore's PS also stores the exact location.
        return new PS(world, location.getBlockX() >> 4, location.getBlockZ() >> 4);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PS p && Objects.equals(world, p.world) && chunkX == p.chunkX && chunkZ == p.chunkZ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world, chunkX, chunkZ);
    }
}
