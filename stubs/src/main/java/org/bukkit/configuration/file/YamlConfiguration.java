// Stand-in for the Bukkit API's YamlConfiguration: a missing or broken file loads as empty.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;

public class YamlConfiguration extends FileConfiguration
{
    public static YamlConfiguration loadConfiguration(File file)
    {
        try
        {
            return loadConfiguration(new FileReader(file, StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            // Silent for any open failure; Bukkit stays silent only for a missing file.
            return new YamlConfiguration();
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader)
    {
        YamlConfiguration config = new YamlConfiguration();
        try
        {
            config.load(reader);
        }
        catch (IOException | InvalidConfigurationException e)
        {
            System.err.println("Cannot load configuration: " + e.getMessage());
        }
        return config;
    }
}
