// Stand-in for the Minecraft server behind the Bukkit API: loads plug-ins from their plugin.yml, runs their
// commands, holds players, one world, the services, the scheduler, and plays the players' clicks and right-clicks.
package org.bukkit;

import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import stubs.MemoryEconomy;

public class Server
{
    /** Where players' messages and sounds are printed, when set. */
    public static PrintStream echo;
    public final World world = new World();
    final Map<String, Player> online = new LinkedHashMap<>();
    final Map<UUID, Player> known = new HashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final PluginManager pluginManager = new PluginManager();
    final ServicesManager servicesManager = new ServicesManager();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final ConsoleCommandSender console = new ConsoleCommandSender();

    public Server()
    {
        Bukkit.server = this;
        HandlerList.unregisterAll();
        // Every new server offers an in-memory Economy service, while a real server has one only
        // when an economy plug-in registers it.
        servicesManager.register(Economy.class, new MemoryEconomy());
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public ServicesManager getServicesManager()
    {
        return servicesManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public ConsoleCommandSender getConsoleSender()
    {
        return console;
    }

    public Collection<Player> getOnlinePlayers()
    {
        return new ArrayList<>(online.values());
    }

    public Player getPlayer(String name)
    {
        // Only the exact name matches, in any case, while Bukkit's getPlayer also returns an
        // online player whose name starts with the given text.
        return online.get(name.toLowerCase());
    }

    public Player getPlayer(UUID uuid)
    {
        Player player = known.get(uuid);
        return player != null && online.containsValue(player) ? player : null;
    }

    public OfflinePlayer getOfflinePlayer(UUID uuid)
    {
        Player player = known.get(uuid);
        return player != null ? player : new OfflinePlayer()
        {
            public String getName()
            {
                return null;
            }

            public UUID getUniqueId()
            {
                return uuid;
            }
        };
    }

    public PluginCommand getPluginCommand(String name)
    {
        return commands.get(name.toLowerCase());
    }

    /** Loads every plug-in jar in the folder. */
    public void loadPlugins(File folder) throws Exception
    {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            loadPlugin(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()));
    }

    /** Loads the plug-in described by the plugin.yml that the class loader holds. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception
    {
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
            new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getDeclaredConstructor().newInstance();
        ConfigurationSection section = description.getConfigurationSection("commands");
        if (section != null)
            for (String name : section.getKeys(false))
                commands.put(name.toLowerCase(), new PluginCommand(name, plugin));
        return addPlugin(plugin, description.getString("name"), loader);
    }

    public JavaPlugin addPlugin(JavaPlugin plugin, String name, ClassLoader loader)
    {
        plugin.init(name, loader, this);
        pluginManager.addPlugin(plugin);
        return plugin;
    }

    /** Enables every loaded plug-in, then tells them the server has finished loading. */
    public void enablePlugins()
    {
        for (org.bukkit.plugin.Plugin plugin : pluginManager.getPlugins())
            pluginManager.enablePlugin(plugin);
        pluginManager.callEvent(new ServerLoadEvent());
    }

    public void stop()
    {
        for (Player player : getOnlinePlayers())
            quit(player);
        for (org.bukkit.plugin.Plugin plugin : pluginManager.getPlugins())
            pluginManager.disablePlugin(plugin);
        scheduler.awaitTasks();
    }

    /** A player joins in offline mode: the UUID comes from the name, and a returning player is the same one. */
    public Player join(String name, boolean op)
    {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = known.computeIfAbsent(uuid, id -> new Player(name, id, new Location(world, 0, 64, 0, 0, 0)));
        player.setOp(op);
        online.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player)
    {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        online.remove(player.getName().toLowerCase());
    }

    /** Runs a typed command line (without the slash) for the sender. */
    public void dispatchCommand(CommandSender sender, String line)
    {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        // Permissions from plugin.yml are not checked and the executor's result is dropped, while
        // a real server refuses a player without the permission and sends the usage on false.
        if (command == null || command.getExecutor() == null)
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for a partly typed line; the last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String line)
    {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // With no tab completer this gives an empty list, while Bukkit's PluginCommand offers the
        // names of online players.
        if (command == null || command.getTabCompleter() == null)
            return new ArrayList<>();
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A left click on a raw slot of the player's open view: picks up, puts down, merges or swaps with the cursor. */
    public void click(Player player, int rawSlot)
    {
        InventoryView view = player.getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot);
        pluginManager.callEvent(event);
        if (event.isCancelled())
            return;
        Inventory inventory = view.getInventory(rawSlot);
        int slot = view.convertSlot(rawSlot);
        ItemStack current = inventory.getItem(slot), cursor = player.getItemOnCursor();
        if (cursor != null && cursor.isSimilar(current))
        {
            // Stacks fill up to 64 whatever the material, while the game caps at the item's own
            // maximum stack size.
            int moved = Math.min(cursor.getAmount(), 64 - current.getAmount());
            current.setAmount(current.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
            return;
        }
        inventory.setItem(slot, cursor);
        player.setItemOnCursor(current);
    }

    /** A right-click in the air with the main hand item. */
    public void use(Player player)
    {
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInMainHand()));
    }

    /** A right-click on the nearest entity within 3 blocks in front of the player; false when there is none. */
    public boolean interact(Player player)
    {
        Location from = player.getLocation();
        double[] facing = from.getDirection();
        Entity nearest = null;
        for (Entity entity : new ArrayList<>(world.entities))
        {
            Location at = entity.getLocation();
            double ahead = (at.x - from.x) * facing[0] + (at.y - from.y) * facing[1] + (at.z - from.z) * facing[2];
            // An entity counts by its position, not its hitbox, within 3 blocks and not behind the
            // facing plane, while the game traces the look ray against hitboxes.
            if (at.distance(from) <= 3 && ahead >= 0 && (nearest == null || at.distance(from) < nearest.getLocation().distance(from)))
                nearest = entity;
        }
        if (nearest != null)
            pluginManager.callEvent(new PlayerInteractEntityEvent(player, nearest));
        return nearest != null;
    }
}
