// Stand-in for the Kingdoms plug-in class (only the members this plug-in calls).
package org.kingdoms.main;

import org.bukkit.plugin.java.JavaPlugin;
import org.kingdoms.manager.game.GameManagement;

public class Kingdoms extends JavaPlugin {
    private static final GameManagement managers = new GameManagement();

    public static GameManagement getManagers() {
        return managers;
    }
}
