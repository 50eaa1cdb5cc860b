// Stand-in for WorldGuard's plug-in class, used as a type (only the members this plug-in calls).
package com.sk89q.worldguard.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {
}
