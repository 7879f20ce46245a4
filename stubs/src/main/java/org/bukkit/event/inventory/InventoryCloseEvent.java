// Stand-in for the Bukkit API's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends Event
{
    final InventoryView view;

    public InventoryCloseEvent(InventoryView view)
    {
        this.view = view;
    }

    public InventoryView getView()
    {
        return view;
    }

    public Inventory getInventory()
    {
        return view.getTopInventory();
    }

    /**
     * Returns Player here, where Bukkit declares HumanEntity.
     */
    public Player getPlayer()
    {
        return view.getPlayer();
    }
}
