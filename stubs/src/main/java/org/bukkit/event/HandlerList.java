// Stand-in for Bukkit's org.bukkit.event.HandlerList (only the members this plug-in calls).
package org.bukkit.event;

/**
 * Holds no listeners, unlike Bukkit's HandlerList, which registers and bakes them.
 */
public class HandlerList {
    public HandlerList() {
    }
}
