// Stand-in for the Bukkit API's Location: a point in a world with a facing.
package org.bukkit;

public class Location implements Cloneable
{
    World world;
    double x, y, z;
    float yaw, pitch;

    public Location(World world, double x, double y, double z, float yaw, float pitch)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public World getWorld()
    {
        return world;
    }

    public double getX()
    {
        return x;
    }

    public double getY()
    {
        return y;
    }

    public double getZ()
    {
        return z;
    }


    public double distance(Location o)
    {
        // The world is ignored here; Bukkit throws when the worlds differ.
        return Math.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y) + (z - o.z) * (z - o.z));
    }

    /** The unit vector of the facing, as the game computes it from yaw and pitch. */
    public double[] getDirection()
    {
        double yawR = Math.toRadians(yaw), pitchR = Math.toRadians(pitch);
        return new double[] { -Math.sin(yawR) * Math.cos(pitchR), -Math.sin(pitchR), Math.cos(yawR) * Math.cos(pitchR) };
    }

    @Override
    public Location clone()
    {
        return new Location(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString()
    {
        return String.format("%.1f %.1f %.1f", x, y, z);
    }
}
