// Stand-in for the Bukkit API's HandlerList: every registered event handler of the server.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList
{
    /**
     * One list for every event type; Bukkit keeps a separate HandlerList per event class.
     */
    static final List<RegisteredListener> ALL = new CopyOnWriteArrayList<>();

    public static List<RegisteredListener> getRegisteredListeners()
    {
        return ALL;
    }

    public static ArrayList<RegisteredListener> getRegisteredListeners(Plugin plugin)
    {
        ArrayList<RegisteredListener> listeners = new ArrayList<>();
        for (RegisteredListener registered : ALL)
            if (registered.getPlugin() == plugin)
                listeners.add(registered);
        return listeners;
    }

    public static void unregisterAll(Listener listener)
    {
        ALL.removeIf(registered -> registered.getListener() == listener);
    }

    public static void unregisterAll(Plugin plugin)
    {
        ALL.removeIf(registered -> registered.getPlugin() == plugin);
    }

    public static void unregisterAll()
    {
        ALL.clear();
    }
}
