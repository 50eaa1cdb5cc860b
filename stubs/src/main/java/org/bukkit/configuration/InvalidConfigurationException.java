// Stand-in for the Bukkit API's InvalidConfigurationException.
package org.bukkit.configuration;

/**
 * Lacks Bukkit's no-argument constructor.
 */
public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String msg) { super(msg); }
    public InvalidConfigurationException(Throwable cause) { super(cause); }
    public InvalidConfigurationException(String msg, Throwable cause) { super(msg, cause); }
}
