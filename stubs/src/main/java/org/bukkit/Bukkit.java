// Stand-in for the Bukkit API's static entry point: hands every call to the one stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

public final class Bukkit
{
    /**
     * Each new Server replaces this without complaint, while Bukkit's setServer throws when a
     * server is already set.
     */
    static Server server;

    public static Server getServer()
    {
        return server;
    }

    public static PluginManager getPluginManager()
    {
        return server.getPluginManager();
    }

    public static Player getPlayer(String name)
    {
        return server.getPlayer(name);
    }

    public static Player getPlayer(UUID uuid)
    {
        return server.getPlayer(uuid);
    }

    public static Collection<Player> getOnlinePlayers()
    {
        return server.getOnlinePlayers();
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid)
    {
        return server.getOfflinePlayer(uuid);
    }

    public static ConsoleCommandSender getConsoleSender()
    {
        return server.getConsoleSender();
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title)
    {
        return new Inventory(holder, size, title);
    }
}
