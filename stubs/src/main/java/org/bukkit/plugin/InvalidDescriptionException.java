// Stand-in for the Bukkit API's InvalidDescriptionException (a bad plugin.yml).
package org.bukkit.plugin;

public class InvalidDescriptionException extends Exception {
    public InvalidDescriptionException(Throwable cause, String message) { super(message, cause); }
}
