// Stand-in for the Bukkit API's FileConfiguration: a configuration read from and written to a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration extends ConfigurationSection
{
    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(options).dump(toMap()));
    }

    public void load(File file) throws IOException, InvalidConfigurationException
    {
        load(new FileReader(file, StandardCharsets.UTF_8));
    }

    public void load(Reader reader) throws IOException, InvalidConfigurationException
    {
        map.clear();
        try (Reader in = reader)
        {
            Object data = new Yaml().load(in);
            // A top level that is not a map, such as one scalar, leaves this empty without error,
            // while Bukkit's YamlConfiguration throws InvalidConfigurationException.
            if (data instanceof Map)
                fill((Map<?, ?>) data);
        }
        catch (YAMLException e)
        {
            throw new InvalidConfigurationException(e.getMessage());
        }
    }
}
