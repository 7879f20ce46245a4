// Stand-in for the Bukkit API's Block: only its place, as a line of sight gives it.
package org.bukkit.block;

import org.bukkit.Location;

public class Block
{
    final Location location;

    public Block(Location location)
    {
        this.location = location;
    }

    public Location getLocation()
    {
        return location.clone();
    }
}
