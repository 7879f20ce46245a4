// Stand-in for the maker's shared library's NBTItem: reads and writes an item's custom tags on a copy of it.
package dev.lone.LoneLibs.nbt.nbtapi;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTItem
{
    final ItemStack item;
    final ItemMeta meta;

    public NBTItem(ItemStack item)
    {
        this.item = item.clone();
        meta = this.item.getItemMeta();
    }

    void set(String key, Object value)
    {
        meta.tags.put(key, value);
        item.setItemMeta(meta);
    }

    public boolean hasKey(String key)
    {
        return meta.tags.containsKey(key);
    }

    public void setBoolean(String key, Boolean value)
    {
        set(key, value);
    }

    public void setDouble(String key, Double value)
    {
        set(key, value);
    }

    public void setInteger(String key, Integer value)
    {
        set(key, value);
    }

    public Double getDouble(String key)
    {
        return meta.tags.get(key) instanceof Number ? ((Number) meta.tags.get(key)).doubleValue() : 0.0;
    }

    public Integer getInteger(String key)
    {
        return meta.tags.get(key) instanceof Number ? ((Number) meta.tags.get(key)).intValue() : 0;
    }

    public ItemStack getItem()
    {
        return item;
    }
}
