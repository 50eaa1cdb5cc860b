// Stand-in for Bukkit's SimplePluginManager: the loaded plug-ins and an event bus over their @EventHandler methods.
package org.bukkit.craftbukkit.v1_12_R1;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;

public class CraftPluginManager implements PluginManager {
    private final CraftServer server;
    private final JavaPluginLoader loader;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Plugin plugin;
        final Listener listener;
        final Method method;
        final EventHandler annotation;

        Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {
            this.plugin = plugin;
            this.listener = listener;
            this.method = method;
            this.annotation = annotation;
        }
    }

    CraftPluginManager(CraftServer server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    JavaPluginLoader getLoader() { return loader; }
    void addPlugin(Plugin plugin) { plugins.put(plugin.getName(), plugin); }

    @Override public Plugin getPlugin(String name) { return plugins.get(name.replace(' ', '_')); }
    @Override public boolean isPluginEnabled(String name) { return isPluginEnabled(getPlugin(name)); }
    @Override public boolean isPluginEnabled(Plugin plugin) { return plugin != null && plugins.containsValue(plugin) && plugin.isEnabled(); }

    // Scans the declared methods (any visibility, static too) of the listener's class and its superclasses.
    @Override public void registerEvents(Listener listener, Plugin plugin) {
        Set<String> seen = new HashSet<>();
        // Bukkit looks only at the listener class's public methods, inherited ones included, and
        // at its own declared methods, so private handlers in a superclass are picked up only
        // here.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                EventHandler eh = m.getAnnotation(EventHandler.class);
                if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
                if (!Modifier.isPrivate(m.getModifiers()) && !seen.add(m.getName() + m.getParameterTypes()[0].getName())) continue;
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m, eh));
            }
        }
        handlers.sort(Comparator.comparingInt(h -> h.annotation.priority().getSlot()));
    }

    // The listeners registered for a plug-in (host API for tests).
    public List<Listener> getListeners(Plugin plugin) {
        List<Listener> found = new ArrayList<>();
        for (Handler h : handlers) if (h.plugin == plugin && !found.contains(h.listener)) found.add(h.listener);
        return found;
    }

    // Calls every handler whose parameter type accepts the event, LOWEST to MONITOR, skipping ignoreCancelled ones once cancelled.
    @Override public void callEvent(Event event) {
        // Asynchronous events run on the caller's thread here, without Bukkit's check that they
        // are not fired from the main server thread.
        for (Handler h : new ArrayList<>(handlers)) {
            if (!h.method.getParameterTypes()[0].isInstance(event) || !h.plugin.isEnabled()) continue;
            if (h.annotation.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled()) continue;
            try {
                h.method.invoke(Modifier.isStatic(h.method.getModifiers()) ? null : h.listener, event);
            } catch (InvocationTargetException ex) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to " + h.plugin.getDescription().getFullName(), ex.getCause());
            } catch (IllegalAccessException ex) {
                throw new IllegalStateException(ex);
            }
        }
    }

    @Override public void enablePlugin(Plugin plugin) { if (!plugin.isEnabled()) loader.enablePlugin(plugin); }

    @Override public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        loader.disablePlugin(plugin);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        handlers.removeIf(h -> h.plugin == plugin);
    }

    @Override public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins.values());
        for (int i = list.size() - 1; i >= 0; i--) disablePlugin(list.get(i));
    }
}
