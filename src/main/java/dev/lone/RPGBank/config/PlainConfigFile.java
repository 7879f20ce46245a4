/*
 * Wraps one YAML file under plugins/RPGBank with the same typed, colour-converting getters as
 * ConfigFile, but without bundled defaults. The file is never created or merged. A missing file
 * loads as an empty configuration, so getters return their defaults or report missing keys. reload
 * re-reads the file in place, and save writes back any changes made with set.
 */
package dev.lone.RPGBank.config;

import dev.lone.RPGBank.Main;
import dev.lone.Utils.GeneralUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class PlainConfigFile
{
    public static String version = "179825";
    private FileConfiguration config;
    private Main plugin = Main.plugin;
    private String name;
    private File file;

    public PlainConfigFile(String name)
    {
        this.name = name;
        // Construction is just a reload, so both share the same path and loading logic.
        reload();
    }

    public void reload()
    {
        // The File is rebuilt from the stored name on every reload.
        file = new File("plugins/RPGBank/" + name + ".yml");
        config = YamlConfiguration.loadConfiguration(file);
    }

    public String getMessage(String key)
    {
        try
        {
            // A null from a missing key ends in the catch below. That catch logs to the console
            // and to online operators, then returns a red placeholder instead of null.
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
            // A missing key gives an empty list from getStringList, so the error report is reached
            // only if the colour conversion throws.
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

    /**
     * Unlike ConfigFile.getKeys there is no contains check. An absent path throws a
     * NullPointerException instead of returning null.
     */
    public List getKeys(String path)
    {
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
        // Not written to disk until save.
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
        return config.getString(key);
    }

    public String getStringOrDefault(String key, String def)
    {
        // The or-default getters check contains first, so a present key holding 0, false or an
        // empty string still wins over the default.
        if(!contains(key))
            return def;
        return config.getString(key);
    }

    public int getInt(String key)
    {
        // Returns 0 when the key is missing or does not hold a number.
        return config.getInt(key);
    }

    public int getIntOrDefault(String key, int def)
    {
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
        // Unknown names throw IllegalArgumentException. A missing key gives null.
        if(contains(key))
            return Material.valueOf(config.getString(key));
        return null;
    }

    public PotionEffectType getPotionEffect(String key)
    {
        // Null for a missing key or an unmatched effect name.
        if (contains(key))
            return PotionEffectType.getByName(config.getString(key));
        return null;
    }

    public boolean contains(String key)
    {
        return config.contains(key);
    }
}
