/*
 * Maps the running server to a known revision constant using its CraftBukkit package name, and
 * gives UNKNOWN for any revision not listed.
 */
package eltalor.ae.nbt.backend.utils;

import org.bukkit.Bukkit;

public enum MinecraftVersion {
    MC1_7_R4, MC1_8_R3, MC1_9_R1, MC1_9_R2, MC1_10_R1, MC1_11_R1, MC1_12_R1, UNKNOWN;

    // The server revision, read from the server's version package.
    public static MinecraftVersion getVersion() {
        String pkg = Bukkit.getServer().getClass().getPackage().getName();
        String revision = pkg.substring(pkg.lastIndexOf('.') + 1);
        for (MinecraftVersion version : values()) {
            // The leading character is dropped and MC prepended, so v1_12_R1 becomes MC1_12_R1,
            // matched ignoring case.
            if (version.name().equalsIgnoreCase("MC" + revision.substring(1))) {
                return version;
            }
        }
        return UNKNOWN;
    }
}
