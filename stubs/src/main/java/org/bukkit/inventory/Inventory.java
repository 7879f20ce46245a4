// Stand-in for the Bukkit API's Inventory: slots that hold copies of the stacks put in them.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory
{
    final InventoryHolder holder;
    final String title;
    final ItemStack[] contents;

    public Inventory(InventoryHolder holder, int size, String title)
    {
        this.holder = holder;
        this.title = title;
        contents = new ItemStack[size];
    }

    public int getSize()
    {
        return contents.length;
    }

    public String getTitle()
    {
        return title;
    }

    /** The stack in the slot itself, so changing its amount changes the slot; an emptied stack leaves the slot. */
    public ItemStack getItem(int slot)
    {
        ItemStack item = contents[slot];
        if (item != null && (item.getAmount() <= 0 || item.getType() == Material.AIR))
            contents[slot] = item = null;
        return item;
    }

    public void setItem(int slot, ItemStack item)
    {
        contents[slot] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents()
    {
        ItemStack[] items = new ItemStack[contents.length];
        for (int i = 0; i < items.length; ++i)
            items[i] = getItem(i);
        return items;
    }

    public int firstEmpty()
    {
        for (int i = 0; i < contents.length; ++i)
            if (getItem(i) == null)
                return i;
        return -1;
    }

    /** Tops up similar stacks to 64, then fills empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items)
    {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        for (int n = 0; n < items.length; ++n)
        {
            ItemStack item = items[n].clone();
            for (int i = 0; i < contents.length && item.getAmount() > 0; ++i)
            {
                ItemStack there = getItem(i);
                if (there == null || !there.isSimilar(item))
                    continue;
                // Caps every type at 64; Bukkit uses the item's own maximum stack size, 1 for
                // tools.
                int moved = Math.min(item.getAmount(), 64 - there.getAmount());
                there.setAmount(there.getAmount() + moved);
                item.setAmount(item.getAmount() - moved);
            }
            while (item.getAmount() > 0 && firstEmpty() != -1)
            {
                ItemStack part = item.clone();
                part.setAmount(Math.min(64, item.getAmount()));
                item.setAmount(item.getAmount() - part.getAmount());
                contents[firstEmpty()] = part;
            }
            if (item.getAmount() > 0)
                leftovers.put(n, item);
        }
        return leftovers;
    }
}
