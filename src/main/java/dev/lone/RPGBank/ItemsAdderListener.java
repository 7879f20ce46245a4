/*
 * Registers itself for Bukkit events when constructed. On ItemsAdder's first-load event it logs a
 * notice and calls Main.plugin.loadIcons(), so icon loading happens only after ItemsAdder has
 * finished loading.
 */
package dev.lone.RPGBank;

import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;

import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class ItemsAdderListener implements Listener
{
    public ItemsAdderListener(Plugin plugin)
    {
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    @EventHandler
    void onItemsAdderFirstLoad(ItemsAdderFirstLoadEvent e)
    {
        Main.plugin.getLogger().log(Level.INFO, ChatColor.GREEN + "ItemsAdder finished loading, now loading icons...");
        Main.plugin.loadIcons();
    }
}
