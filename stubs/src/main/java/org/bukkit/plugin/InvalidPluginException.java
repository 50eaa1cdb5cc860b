// Stand-in for the Bukkit API's InvalidPluginException (a plug-in that cannot be loaded).
package org.bukkit.plugin;

public class InvalidPluginException extends Exception {
    public InvalidPluginException(String message) { super(message); }
    public InvalidPluginException(String message, Throwable cause) { super(message, cause); }
}
