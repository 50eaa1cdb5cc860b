// Stand-in for the Bukkit API's CommandMap interface.
package org.bukkit.command;

public interface CommandMap {
    boolean register(String fallbackPrefix, Command command);
    boolean register(String label, String fallbackPrefix, Command command);
    boolean dispatch(CommandSender sender, String cmdLine) throws CommandException;
    Command getCommand(String name);
}
