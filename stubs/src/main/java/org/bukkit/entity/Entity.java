// Stand-in for the Bukkit API's Entity: place, custom name, flags and the raw tags that NBTEntity writes.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity
{
    UUID uuid = UUID.randomUUID();
    Location location;
    String customName;
    boolean invulnerable;
    /** Raw entity tags, as NBTEntity writes them. */
    public final Map<String, Object> tags = new TreeMap<>();

    public UUID getUniqueId()
    {
        return uuid;
    }

    public Location getLocation()
    {
        return location.clone();
    }

    public World getWorld()
    {
        return location.getWorld();
    }

    public void teleport(Location location)
    {
        this.location = location.clone();
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String customName)
    {
        this.customName = customName;
    }

    public boolean isInvulnerable()
    {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable)
    {
        this.invulnerable = invulnerable;
    }

    public void remove()
    {
        getWorld().entities.remove(this);
    }

    /** The other entities of the world within the box around this one; an ArrayList, as the server returns. */
    public List<Entity> getNearbyEntities(double x, double y, double z)
    {
        // Compares block positions only, while the server tests bounding boxes grown by x, y and
        // z.
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : getWorld().entities)
            if (entity != this && Math.abs(entity.location.getX() - location.getX()) <= x
                && Math.abs(entity.location.getY() - location.getY()) <= y && Math.abs(entity.location.getZ() - location.getZ()) <= z)
                nearby.add(entity);
        return nearby;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + " at " + location + " name=" + (customName == null ? null : customName.replaceAll("\u00a7.", ""))
            + " invulnerable=" + invulnerable + " tags=" + tags;
    }
}
