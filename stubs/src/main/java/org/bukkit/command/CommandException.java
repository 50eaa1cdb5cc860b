// Stand-in for the Bukkit API's CommandException (an unhandled exception while running a command).
package org.bukkit.command;

public class CommandException extends RuntimeException {
    public CommandException(String msg, Throwable cause) { super(msg, cause); }
}
