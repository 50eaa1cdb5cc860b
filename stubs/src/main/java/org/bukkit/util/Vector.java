// Stand-in for the Bukkit API's Vector class (a velocity).
package org.bukkit.util;

public class Vector {
    /**
     * Final here, unlike Bukkit's mutable Vector.
     */
    private final double x, y, z;

    public Vector(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
}
