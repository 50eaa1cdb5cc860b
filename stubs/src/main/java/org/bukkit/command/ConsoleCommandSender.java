// Stand-in for the Bukkit API's ConsoleCommandSender interface.
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
