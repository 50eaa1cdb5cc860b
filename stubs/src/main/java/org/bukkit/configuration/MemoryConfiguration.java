// Stand-in for the Bukkit API's MemoryConfiguration (a root section held in memory).
package org.bukkit.configuration;

public class MemoryConfiguration extends MemorySection implements Configuration {
    protected Configuration defaults;

    public MemoryConfiguration() {}

    /**
     * Null is accepted here; Bukkit rejects it.
     */
    @Override public void setDefaults(Configuration defaults) { this.defaults = defaults; }
    @Override public Configuration getDefaults() { return defaults; }
    @Override public ConfigurationSection getParent() { return null; }
}
