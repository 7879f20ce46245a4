// Stand-in for the Bukkit API's LivingEntity: AI and pickup flags, and the blocks along its line of sight.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class LivingEntity extends Entity
{
    boolean ai = true, canPickupItems = true;

    public boolean hasAI()
    {
        return ai;
    }

    public void setAI(boolean ai)
    {
        this.ai = ai;
    }

    public void setCanPickupItems(boolean canPickupItems)
    {
        this.canPickupItems = canPickupItems;
    }

    /** The blocks from the eyes along the facing, up to range blocks away, nearest first. */
    public List<Block> getLineOfSight(Set<Material> transparent, int range)
    {
        // Ignores transparent and never stops early; Bukkit stops at the first block whose type is
        // not in it.
        List<Block> blocks = new ArrayList<>();
        double[] facing = location.getDirection();
        for (int i = 0; i <= range; ++i)
        {
            Location at = new Location(getWorld(), Math.floor(location.getX() + facing[0] * i), Math.floor(location.getY() + 1.62 + facing[1] * i),
                Math.floor(location.getZ() + facing[2] * i), 0, 0);
            if (blocks.isEmpty() || blocks.get(blocks.size() - 1).getLocation().distance(at) > 0)
                blocks.add(new Block(at));
        }
        return blocks;
    }

    @Override
    public String toString()
    {
        return super.toString() + " ai=" + ai + " pickup=" + canPickupItems;
    }
}
