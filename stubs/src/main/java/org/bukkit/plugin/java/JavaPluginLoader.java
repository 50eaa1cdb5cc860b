// Stand-in for the Bukkit API's JavaPluginLoader: reads plugin.yml from a jar or folder and makes the plug-in object.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarFile;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    static final ThreadLocal<Object[]> PENDING = new ThreadLocal<>();
    private final Server server;

    public JavaPluginLoader(Server server) { this.server = server; }

    /**
     * Also accepts a folder that holds plugin.yml; Bukkit's JavaPluginLoader reads the description
     * only from a jar.
     */
    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        try {
            if (file.isDirectory()) {
                try (InputStream in = Files.newInputStream(new File(file, "plugin.yml").toPath())) {
                    return new PluginDescriptionFile(in);
                }
            }
            try (JarFile jar = new JarFile(file)) {
                if (jar.getEntry("plugin.yml") == null) throw new InvalidDescriptionException(null, "Jar does not contain plugin.yml");
                try (InputStream in = jar.getInputStream(jar.getEntry("plugin.yml"))) {
                    return new PluginDescriptionFile(in);
                }
            }
        } catch (IOException e) {
            throw new InvalidDescriptionException(e, "Cannot read plugin.yml from " + file);
        }
    }

    // The class loader's parent is the server's own loader, asked first, so classes already on that path are shared.
    public Plugin loadPlugin(File file, File pluginsFolder) throws InvalidPluginException {
        PluginDescriptionFile description;
        try {
            description = getPluginDescription(file);
        } catch (InvalidDescriptionException e) {
            throw new InvalidPluginException(e.getMessage(), e);
        }
        // Unlike Bukkit's loader, checks no dependencies before making the class loader.
        File dataFolder = new File(pluginsFolder, description.getName());
        URLClassLoader loader;
        try {
            loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPluginLoader.class.getClassLoader());
        } catch (IOException e) {
            throw new InvalidPluginException("Cannot open " + file, e);
        }
        Class<?> main;
        try {
            main = Class.forName(description.getMain(), true, loader);
        } catch (ClassNotFoundException e) {
            throw new InvalidPluginException("its main class " + description.getMain() + " is missing", e);
        } catch (LinkageError e) {
            throw new InvalidPluginException("its main class " + description.getMain() + " cannot be initialised: " + e, e);
        }
        if (!JavaPlugin.class.isAssignableFrom(main)) throw new InvalidPluginException("main class `" + description.getMain() + "' does not extend JavaPlugin");
        try {
            PENDING.set(new Object[] {server, description, dataFolder, file, loader});
            return (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InvalidPluginException("Abnormal plugin type", e);
        } finally {
            PENDING.remove();
        }
    }

    /**
     * Unlike Bukkit, fires no PluginEnableEvent. A non-JavaPlugin argument is logged as a failure
     * instead of throwing IllegalArgumentException.
     */
    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }

    /**
     * Unlike Bukkit, fires no PluginDisableEvent and neither drops nor closes the plug-in's class
     * loader.
     */
    public void disablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable ex) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
    }
}
