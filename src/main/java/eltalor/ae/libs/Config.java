/*
 * Wraps a YAML file in the plugin's data folder as a live configuration. The public constructor
 * only records the file, so reload must be called before any values exist. reload copies the
 * bundled resource of the same name, or creates an empty file, when the file is absent. It then
 * clears the old keys and loads the file.
 */
package eltalor.ae.libs;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class Config extends YamlConfiguration {
  private final File file;

  private Config(Plugin plugin, File file) {
    this.file = file;
    this.plugin = plugin;
  }

  private final Plugin plugin;

  public void reload() {
    if (!this.file.isFile()) {
      if (this.plugin.getResource(this.file.getName()) != null) {
        this.plugin.saveResource(this.file.getName(), false);
      } else {
        File dir = this.file.getParentFile();
        if (dir != null) {
          this.file.getParentFile().mkdirs();
        }
        try {
          this.file.createNewFile();
        } catch (IOException e) {
          // the file is left missing and the keys below are still cleared
        }
      }
    }

    // Clearing top-level keys first stops entries removed from the file from surviving the
    // previous load.
    for (String key : getKeys(false)) {
      set(key, null);
    }

    // Load errors are rethrown only when the file exists. If file creation failed above, the
    // configuration simply stays empty.
    try { load(this.file); }
    catch (IOException | InvalidConfigurationException iOException)
    { if (this.file.isFile()) throw new IllegalStateException(iOException); }
  }

  public Config(Plugin plugin, String fileName) {
    this(plugin, new File(plugin.getDataFolder(), fileName));
  }

  public void saveQuietly() {
    try {
      save(this.file);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Plugin getPlugin() {
    return this.plugin;
  }

  public String getFileName() {
    return this.file.getName();
  }
}
