// Stand-in for the Bukkit API's PluginDescriptionFile: the name, version and main class read from plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/**
 * Reads only name, version and main; Bukkit's class also reads depend, commands and other keys.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Map<?, ?> map;
        try {
            map = (Map<?, ?>) new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "Invalid plugin.yml");
        }
        if (map == null) throw new InvalidDescriptionException(null, "plugin.yml is empty");
        name = field(map, "name");
        version = field(map, "version");
        main = field(map, "main");
        // Bukkit then turns spaces in the name into underscores; this stub keeps them, so the name
        // and data folder may contain spaces.
        if (!name.matches("^[A-Za-z0-9 _.-]+$")) throw new InvalidDescriptionException(null, "name '" + name + "' contains invalid characters.");
    }


    private static String field(Map<?, ?> map, String key) throws InvalidDescriptionException {
        Object v = map.get(key);
        if (v == null) throw new InvalidDescriptionException(null, key + " is not defined");
        return v.toString();
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getFullName() { return name + " v" + version; }
}
