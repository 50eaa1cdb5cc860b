// Stand-in for CraftBukkit's ColouredConsoleSender: the console, which may do anything; its messages are noted by the server.
package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

public class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final CraftServer server;

    CraftConsoleCommandSender(CraftServer server) { this.server = server; }

    /**
     * Colour codes are stripped and the text is only noted here; the real console prints it.
     */
    @Override public void sendMessage(String message) { server.note("console " + ChatColor.stripColor(message)); }
    @Override public void sendMessage(String[] messages) { for (String m : messages) sendMessage(m); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public Server getServer() { return server; }
    @Override public boolean isOp() { return true; }
    @Override public boolean hasPermission(String name) { return true; }
}
