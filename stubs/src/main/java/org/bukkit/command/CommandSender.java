// Stand-in for the Bukkit API's CommandSender interface.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);
    void sendMessage(String[] messages);
    String getName();
    Server getServer();
    boolean isOp();
    boolean hasPermission(String name);
}
