// Stand-in for the Bukkit API's PluginCommand: a command from plugin.yml with its executor and tab completer.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public class PluginCommand extends Command
{
    final Plugin plugin;
    CommandExecutor executor;
    TabCompleter completer;

    public PluginCommand(String name, Plugin plugin)
    {
        super(name);
        this.plugin = plugin;
    }

    public void setExecutor(CommandExecutor executor)
    {
        this.executor = executor;
    }

    public CommandExecutor getExecutor()
    {
        return executor;
    }

    public void setTabCompleter(TabCompleter completer)
    {
        this.completer = completer;
    }

    public TabCompleter getTabCompleter()
    {
        return completer;
    }
}
