/*
 * Registers a plugin's event listener unless one of the same class is already registered, and
 * unregisters a listener from every handler list.
 */
package dev.lone.Utils;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class ListenerRegistrar
{
    public static void registerListenerOnce(Listener listener, Plugin plugin)
    {
        for (RegisteredListener registeredListener : HandlerList.getRegisteredListeners(plugin))
        {
            // isInstance also matches subclasses, so a registered subclass instance blocks
            // registration.
            if (listener.getClass().isInstance(registeredListener.getListener()))
                return;
        }
        Bukkit.getPluginManager().registerEvents(listener, plugin);
    }

    public static void unregisterListener(Listener l)
    {
        HandlerList.unregisterAll(l);
    }
}
