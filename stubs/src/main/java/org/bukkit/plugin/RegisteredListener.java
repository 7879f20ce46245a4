// Stand-in for the Bukkit API's RegisteredListener: one event handler method of a listener.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public class RegisteredListener
{
    final Listener listener;
    final Plugin plugin;
    final Method method;

    public RegisteredListener(Listener listener, Plugin plugin, Method method)
    {
        this.listener = listener;
        this.plugin = plugin;
        this.method = method;
    }

    public Listener getListener()
    {
        return listener;
    }

    public Plugin getPlugin()
    {
        return plugin;
    }

    /** Calls the handler when it takes this type of event. */
    public void callEvent(Event event)
    {
        if (!method.getParameterTypes()[0].isInstance(event))
            return;
        try
        {
            method.invoke(listener, event);
        }
        catch (InvocationTargetException e)
        {
            // Unlike Bukkit, which logs a handler's exception and goes on, this stub throws it out
            // of callEvent.
            throw new RuntimeException("Could not pass " + event.getClass().getSimpleName() + " to " + plugin.getName(), e.getCause());
        }
        catch (IllegalAccessException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
