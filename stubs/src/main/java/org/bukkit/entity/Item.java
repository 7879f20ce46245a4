// Stand-in for the Bukkit API's Item: a dropped item stack on the ground.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity
{
    ItemStack itemStack;
    UUID owner;
    int pickupDelay;

    public ItemStack getItemStack()
    {
        return itemStack;
    }

    public void setItemStack(ItemStack itemStack)
    {
        this.itemStack = itemStack.clone();
    }

    public void setOwner(UUID owner)
    {
        this.owner = owner;
    }

    /**
     * Only stored here; nothing counts it down or blocks pickup.
     */
    public void setPickupDelay(int pickupDelay)
    {
        this.pickupDelay = pickupDelay;
    }

    @Override
    public String toString()
    {
        return super.toString() + " item=" + itemStack;
    }
}
