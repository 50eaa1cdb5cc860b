// Stand-in for the Bukkit API's BukkitTask interface.
package org.bukkit.scheduler;

public interface BukkitTask {
    int getTaskId();
    boolean isCancelled();
    void cancel();
}
