// Stand-in for Bukkit's org.bukkit.event.EventPriority (only the members this plug-in calls).
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR;

    public int getSlot() {
        return ordinal();
    }
}
