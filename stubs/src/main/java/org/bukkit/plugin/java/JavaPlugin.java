// Stand-in for the Bukkit API's JavaPlugin: data folder plugins/<name>, resources from the plug-in's own
// class loader, a logger, and its commands from plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin
{
    String name;
    ClassLoader loader;
    Server server;
    boolean enabled;

    /** Called by the server when it loads the plug-in. */
    public final void init(String name, ClassLoader loader, Server server)
    {
        this.name = name;
        this.loader = loader;
        this.server = server;
    }

    public String getName()
    {
        return name;
    }

    public File getDataFolder()
    {
        return new File("plugins", name);
    }

    public InputStream getResource(String file)
    {
        return loader.getResourceAsStream(file);
    }

    public Logger getLogger()
    {
        return Logger.getLogger(name);
    }

    public Server getServer()
    {
        return server;
    }

    public PluginCommand getCommand(String name)
    {
        // Bukkit also lower-cases the name and gives null for another plug-in's command.
        return server.getPluginCommand(name);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        if (enabled)
            onEnable();
        else
            onDisable();
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }
}
