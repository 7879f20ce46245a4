package dev.lone.RPGBank.config;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file read once from a path relative to the server folder.
 */
public class YamlFile
{
    private FileConfiguration config;

    public YamlFile(String path)
    {
        // A missing file yields an empty configuration, so contains is false for every key.
        config = YamlConfiguration.loadConfiguration(new File(path));
    }

    public boolean contains(String key)
    {
        return config.contains(key);
    }

    public FileConfiguration getConfig()
    {
        return config;
    }
}
