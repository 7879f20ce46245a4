/*
 * Gives each test a fresh Server with the plug-in enabled, plus helpers that act on it. start
 * wipes the plugins folder, builds the server, lets a subclass add plug-ins in load before this
 * one is loaded, then enables them all. stop quits players and disables plug-ins. The helpers go
 * through Main's static config, economy and language, so they assume start has run.
 */
package dev.lone.RPGBank;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Boots the stand-in server in an empty folder and enables Main from plugin.yml, as the server does.
 */
abstract class PluginTest
{
    Server server;
    JavaPlugin plugin;

    @BeforeEach
    void start() throws Exception
    {
        // Removing the folder makes every test a first start, so the plug-in writes its default
        // files anew.
        FileUtils.deleteDirectory(new File("plugins"));
        server = new Server();
        load();
        plugin = server.loadPlugin(getClass().getClassLoader());
        server.enablePlugins();
    }

    /** Loads other plug-ins first. */
    void load() throws Exception
    {
    }

    @AfterEach
    void stop()
    {
        server.stop();
    }

    void restart()
    {
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
    }

    /** Edits config.yml as an admin does, then starts the plug-in again. */
    void configure(String key, Object value)
    {
        Main.config.set(key, value);
        Main.config.save();
        restart();
    }

    Player join(String name, boolean op)
    {
        return server.join(name, op);
    }

    Player rich(String name)
    {
        Player player = join(name, true);
        Main.economy.depositPlayer(player, 1000);
        return player;
    }

    String lang(String key)
    {
        return Main.language.getMessage(key);
    }

    static String last(Player player)
    {
        // Gives null, not an exception, when the player has been sent nothing.
        return player.messages.isEmpty() ? null : player.messages.get(player.messages.size() - 1);
    }

    static double balance(Player player)
    {
        return Main.economy.getBalance(player);
    }
}
