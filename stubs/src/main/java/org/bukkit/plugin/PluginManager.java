// Stand-in for the Bukkit API's PluginManager: the loaded plug-ins and their event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class PluginManager
{
    final List<Plugin> plugins = new ArrayList<>();

    public void addPlugin(Plugin plugin)
    {
        plugins.add(plugin);
    }

    public Plugin getPlugin(String name)
    {
        for (Plugin plugin : plugins)
            if (plugin.getName().equals(name))
                return plugin;
        return null;
    }

    public Plugin[] getPlugins()
    {
        return plugins.toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin)
    {
        if (!plugin.isEnabled())
            plugin.setEnabled(true);
    }

    /** Calls onDisable, then drops the plug-in's event handlers. */
    public void disablePlugin(Plugin plugin)
    {
        if (plugin.isEnabled())
            plugin.setEnabled(false);
        HandlerList.unregisterAll(plugin);
    }

    /** Registers every @EventHandler method of the listener's class and its superclasses, of any visibility. */
    public void registerEvents(Listener listener, Plugin plugin)
    {
        // No enabled check, unlike Bukkit, which throws for a plug-in that is not enabled.
        for (Class<?> type = listener.getClass(); type != null; type = type.getSuperclass())
            for (Method method : type.getDeclaredMethods())
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
                {
                    method.setAccessible(true);
                    HandlerList.getRegisteredListeners().add(new RegisteredListener(listener, plugin, method));
                }
    }

    public void callEvent(Event event)
    {
        // Handlers run with no regard to event priority, unlike Bukkit.
        for (RegisteredListener registered : HandlerList.getRegisteredListeners())
            registered.callEvent(event);
    }
}
