// Stand-in for the Bukkit API's World: holds the entities spawned and items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World
{
    public final List<Entity> entities = new ArrayList<>();

    public <T extends Entity> T spawn(Location location, Class<T> type)
    {
        try
        {
            T entity = type.getDeclaredConstructor().newInstance();
            entity.teleport(location);
            entities.add(entity);
            return entity;
        }
        catch (ReflectiveOperationException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    public Item dropItem(Location location, ItemStack item)
    {
        Item drop = spawn(location, Item.class);
        drop.setItemStack(item);
        return drop;
    }
}
