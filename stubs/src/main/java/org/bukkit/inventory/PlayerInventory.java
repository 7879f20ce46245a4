// Stand-in for the Bukkit API's PlayerInventory: 36 slots, the main hand on slot 0, and an off hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory
{
    ItemStack offHand;

    public PlayerInventory()
    {
        super(null, 36, "Inventory");
    }

    public ItemStack getItemInMainHand()
    {
        // Always slot 0; Bukkit uses the selected hotbar slot.
        ItemStack item = getItem(0);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public ItemStack getItemInOffHand()
    {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }
}
