/*
 * Wraps one YAML file under plugins/RPGBank, named by the given name plus .yml, and exposes typed
 * lookups with colour-code conversion and defaults. Construction loads the file, then
 * loadWithDefaults runs. It creates the file from the bundled resource of the same name when the
 * file is missing. When copyDefaults is set, it fills in absent keys from that resource and saves.
 * Message getters report missing keys to the console and to online operators instead of throwing.
 * Changes made with set stay in memory until save writes them back.
 */
package dev.lone.RPGBank.config;

import dev.lone.RPGBank.Main;
import dev.lone.Utils.GeneralUtils;
import dev.lone.Utils.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.apache.commons.io.FileUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class ConfigFile
{
    public static String version = "179825";
    private FileConfiguration config;
    private Main plugin = Main.plugin;
    private String name;
    private File file;
    /**
     * When true, keys present in the bundled resource but absent on disk are merged in on every
     * loadWithDefaults call.
     */
    private boolean copyDefaults = false;

    public ConfigFile(String name, boolean copyDefaults)
    {
        this.name = name;
        this.copyDefaults = copyDefaults;
        // A relative path, resolved against the process working directory.
        file = new File("plugins/RPGBank/" + this.name + ".yml");

        config = YamlConfiguration.loadConfiguration(file);
        loadWithDefaults();
    }

    public void reload()
    {
        // Re-reads from disk only. Unlike construction, it neither creates the file nor merges
        // defaults.
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void loadWithDefaults()
    {
        try
        {
            if(!file.exists())
            {
                // On first run the bundled resource is copied byte for byte, so its comments and
                // layout are kept.
                FileUtils.copyInputStreamToFile(plugin.getResource(name + ".yml"), file);
            }
            else
            {
                if(copyDefaults)
                {
                    FileConfiguration fc = YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(name + ".yml")));
                    // The deep key list includes section paths as well as leaves, so an absent
                    // section is copied whole by a single set.
                    Set<String>     keys = fc.getKeys(true);
                    for(String key : keys)
                    {
                        if(!config.contains(key))
                        {
                            config.set(key, fc.get(key));
                        }
                    }
                    // Saved before the load below; otherwise the merged keys would be lost when
                    // the file is re-read.
                    config.save(file);
                }
            }
            // Re-reads the file so the in-memory config matches disk in both branches. I/O and
            // YAML errors are only printed.
            config.load(file);
        }
        catch (IOException | InvalidConfigurationException e)
        {
            e.printStackTrace();
        }
    }

    public String getMessage(String key)
    {
        try
        {
            // A null from a missing key ends in the catch below. The caller then gets a red
            // placeholder string rather than null.
            return GeneralUtils.ampersandToColor(config.getString(key));
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            Bukkit.getServer().getConsoleSender().sendMessage("[RPGBank] " + ChatColor.RED + "Error in file " + name + ".yml" + ", please check its integrity or delete it and reload the plugin." + " " + '\'' + key + '\'' + " not found.");

            for(Player p : Bukkit.getOnlinePlayers())
            {
                if(p.isOp())
                    p.sendMessage("[RPGBank] " + ChatColor.RED + "Error in file " + name + ".yml" + ", please check its integrity or delete it and reload the plugin." + " " + '\'' + key + '\'' + " not found.");
            }
            return ChatColor.RED + "ErrorInLangFile " + name + ".yml";
        }
    }

    public String getPlainMessage(String key)
    {
        return ChatColor.stripColor(getMessage(key));
    }

    public List getMessageList(String key)
    {
        List lst = new ArrayList();
        try
        {
            // getStringList returns an empty list for a missing key, so an absent key normally
            // just yields an empty result without the report below.
            for(String line : config.getStringList(key))
            {
                lst.add(GeneralUtils.ampersandToColor(line));
            }
        } catch (NullPointerException e)
        {
            e.printStackTrace();
            Bukkit.getServer().getConsoleSender().sendMessage("[RPGBank] " + ChatColor.RED + "Error in file " + name + ".yml" + ", please check its integrity or delete it and reload the plugin." + " " + '\'' + key + '\'' + " not found.");

            for(Player p : Bukkit.getOnlinePlayers())
            {
                if (p.isOp())
                {
                    p.sendMessage("[RPGBank] " + ChatColor.RED + "Error in file " + name + ".yml" + ", please check its integrity or delete it and reload the plugin." + " " + '\'' + key + '\'' + " not found.");
                }
            }
        }
        return lst;
    }

    public List getMaterials(String key)
    {
        List<Material> materials = new ArrayList();

        for(String s : config.getStringList(key))
        {
            Material material;
            try
            {
                // Names must match a Material constant exactly. Unknown names are skipped with a
                // console warning instead of failing the whole list.
                material = Material.valueOf(s);
            }
            catch (IllegalArgumentException e)
            {
                material = null;
            }

            if (material != null)
                materials.add(material);
            else
                Messages.sendToConsole(ChatColor.RED + "No material found with name " + s + ". Please check your configs");
        }
        return materials;
    }

    public List getKeys(String path)
    {
        // Returns null, not an empty list, for an absent path. Only the section's direct child
        // keys are returned.
        if(!contains(path)) return null;

        return new ArrayList(config.getConfigurationSection(path).getKeys(false));
    }

    public FileConfiguration getConfig()
    {
        return config;
    }

    public String getName()
    {
        return name;
    }

    public void set(String key, Object object)
    {
        // Held in memory only until save is called.
        config.set(key, object);
    }

    public void save()
    {
        try
        {
            config.save(file);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public String getString(String key)
    {
        // Null for a missing key. getInt and getBoolean fall back to 0 and false instead.
        return config.getString(key);
    }

    public String getStringOrDefault(String key, String def)
    {
        if(!contains(key))
            return def;
        return config.getString(key);
    }

    public int getInt(String key)
    {
        return config.getInt(key);
    }

    public int getIntOrDefault(String key, int def)
    {
        // The or-default getters test contains first, so a present key holding 0, false or an
        // empty string still wins over the default.
        if (contains(key))
            return config.getInt(key);
        return def;
    }

    public double getDoubleOrDefault(String key, double def)
    {
        if(contains(key))
            return config.getDouble(key);
        return def;
    }

    public boolean getBoolean(String key)
    {
        return config.getBoolean(key);
    }

    public boolean getBooleanOrDefault(String key, boolean def)
    {
        if(contains(key))
            return config.getBoolean(key);
        return def;
    }

    public Material getMaterial(String key)
    {
        // Unlike getMaterials, an unknown name throws IllegalArgumentException. Only a missing key
        // gives null.
        if(contains(key))
            return Material.valueOf(config.getString(key));
        return null;
    }

    public PotionEffectType getPotionEffect(String key)
    {
        // Null both for a missing key and for a name that matches no effect type.
        if (contains(key))
            return PotionEffectType.getByName(config.getString(key));
        return null;
    }

    public boolean contains(String key)
    {
        return config.contains(key);
    }
}
