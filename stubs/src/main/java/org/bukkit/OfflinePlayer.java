// Stand-in for the Bukkit API's OfflinePlayer interface.
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();
    UUID getUniqueId();
    boolean isOnline();
    boolean isOp();
    void setOp(boolean value);
    Player getPlayer();
}
