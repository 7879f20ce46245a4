// Stand-in for the maker's shared library's NBTEntity: writes raw tags on an entity.
package dev.lone.LoneLibs.nbt.nbtapi;

import org.bukkit.entity.Entity;

public class NBTEntity
{
    final Entity entity;

    public NBTEntity(Entity entity)
    {
        this.entity = entity;
    }

    public void setBoolean(String key, Boolean value)
    {
        entity.tags.put(key, value);
    }
}
