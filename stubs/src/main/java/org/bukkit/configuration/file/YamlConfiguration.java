// Stand-in for the Bukkit API's YamlConfiguration, reading and writing YAML through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.representer.Represent;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {
    private final Yaml yaml;

    public YamlConfiguration() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Representer representer = new SectionRepresenter(options);
        representer.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // SafeConstructor builds only plain maps and lists, so a saved '==' entry loads back as an
        // ordinary nested section; Bukkit's loader turns it back into the serializable object.
        yaml = new Yaml(new SafeConstructor(new LoaderOptions()), representer, options);
    }

    /**
     * No header comment is written here, and loading keeps none, unlike Bukkit, which writes and
     * parses the options' header.
     */
    @Override public String saveToString() {
        String dump = yaml.dump(getValues(false));
        return dump.equals("{}\n") ? "" : dump;
    }

    @Override public void loadFromString(String contents) throws InvalidConfigurationException {
        Map<?, ?> input;
        try {
            input = (Map<?, ?>) yaml.load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        if (input != null) convert(input, this);
    }

    private static void convert(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> e : input.entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof Map) convert((Map<?, ?>) e.getValue(), section.createSection(key));
            else section.set(key, e.getValue());
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (IOException | InvalidConfigurationException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return config;
    }

    private static final class SectionRepresenter extends Representer {
        SectionRepresenter(DumperOptions options) {
            super(options);
            multiRepresenters.put(ConfigurationSection.class, new Represent() {
                @Override public Node representData(Object data) { return represent(((ConfigurationSection) data).getValues(false)); }
            });
            multiRepresenters.put(ConfigurationSerializable.class, new Represent() {
                @Override public Node representData(Object data) {
                    Map<String, Object> values = new LinkedHashMap<>();
                    // The raw class name is written, where Bukkit writes
                    // ConfigurationSerialization's alias, which differs for classes marked
                    // @SerializableAs.
                    values.put("==", data.getClass().getName());
                    values.putAll(((ConfigurationSerializable) data).serialize());
                    return represent(values);
                }
            });
        }
    }
}
