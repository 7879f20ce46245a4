// Stand-in for the Bukkit API's ConfigurationSection: nested values addressed by dotted paths.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection
{
    protected final Map<String, Object> map = new LinkedHashMap<>();

    public Set<String> getKeys(boolean deep)
    {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) ->
        {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection)
                for (String child : ((ConfigurationSection) value).getKeys(true))
                    keys.add(key + "." + child);
        });
        return keys;
    }

    public boolean contains(String path)
    {
        return get(path) != null;
    }

    public Object get(String path)
    {
        // An empty path reads the key "" here, while Bukkit's MemorySection returns the section
        // itself.
        String[] parts = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length - 1; ++i)
        {
            if (!(section.map.get(parts[i]) instanceof ConfigurationSection))
                return null;
            section = (ConfigurationSection) section.map.get(parts[i]);
        }
        return section.map.get(parts[parts.length - 1]);
    }

    /** Null removes only the key itself; sections on the way are created. */
    public void set(String path, Object value)
    {
        String[] parts = path.split("\\.");
        ConfigurationSection section = this;
        for (int i = 0; i < parts.length - 1; ++i)
        {
            if (!(section.map.get(parts[i]) instanceof ConfigurationSection))
            {
                if (value == null)
                    return;
                section.map.put(parts[i], new ConfigurationSection());
            }
            section = (ConfigurationSection) section.map.get(parts[i]);
        }
        if (value == null)
            section.map.remove(parts[parts.length - 1]);
        else
            section.map.put(parts[parts.length - 1], value);
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null || value instanceof ConfigurationSection ? null : value.toString();
    }

    public int getInt(String path)
    {
        // Only Number values count, while Bukkit's getInt also parses a string such as "5", which
        // gives 0 here.
        return get(path) instanceof Number ? ((Number) get(path)).intValue() : 0;
    }

    public double getDouble(String path)
    {
        return get(path) instanceof Number ? ((Number) get(path)).doubleValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    public List<String> getStringList(String path)
    {
        List<String> list = new ArrayList<>();
        // Every element goes through String.valueOf, so null becomes "null", while Bukkit keeps
        // only strings and primitive wrappers.
        if (get(path) instanceof List)
            for (Object value : (List<?>) get(path))
                list.add(String.valueOf(value));
        return list;
    }

    public ConfigurationSection getConfigurationSection(String path)
    {
        return get(path) instanceof ConfigurationSection ? (ConfigurationSection) get(path) : null;
    }

    public ItemStack getItemStack(String path)
    {
        return get(path) instanceof ItemStack ? (ItemStack) get(path) : null;
    }

    /** Takes in what YAML read: nested maps become sections, keys become strings, tagged maps become item stacks. */
    public void fill(Map<?, ?> data)
    {
        data.forEach((key, read) ->
        {
            Object value = read;
            // Any map tagged "==" becomes an ItemStack, while Bukkit looks the tag up among
            // registered serializable classes.
            if (value instanceof Map && ((Map<?, ?>) value).containsKey("=="))
                value = ItemStack.deserialize((Map<?, ?>) value);
            else if (value instanceof Map)
            {
                ConfigurationSection child = new ConfigurationSection();
                child.fill((Map<?, ?>) value);
                value = child;
            }
            map.put(String.valueOf(key), value);
        });
    }

    /** What YAML writes: sections as maps, item stacks as maps tagged with "==". */
    public Map<String, Object> toMap()
    {
        Map<String, Object> data = new LinkedHashMap<>();
        map.forEach((key, value) ->
        {
            if (value instanceof ConfigurationSection)
                value = ((ConfigurationSection) value).toMap();
            else if (value instanceof ItemStack)
            {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("==", "org.bukkit.inventory.ItemStack");
                item.putAll(((ItemStack) value).serialize());
                value = item;
            }
            data.put(key, value);
        });
        return data;
    }
}
