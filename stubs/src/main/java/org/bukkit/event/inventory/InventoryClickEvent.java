// Stand-in for the Bukkit API's InventoryClickEvent: a left click on a raw slot of an open view.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable
{
    final InventoryView view;
    final int rawSlot;
    boolean cancelled;

    /**
     * Takes only a view and raw slot; Bukkit's constructor also needs the slot type, click type
     * and action.
     */
    public InventoryClickEvent(InventoryView view, int rawSlot)
    {
        this.view = view;
        this.rawSlot = rawSlot;
    }

    public InventoryView getView()
    {
        return view;
    }

    public Player getWhoClicked()
    {
        return view.getPlayer();
    }

    public int getRawSlot()
    {
        return rawSlot;
    }

    public int getSlot()
    {
        return view.convertSlot(rawSlot);
    }

    public Inventory getClickedInventory()
    {
        return view.getInventory(rawSlot);
    }

    public ItemStack getCurrentItem()
    {
        return getClickedInventory().getItem(getSlot());
    }

    public ItemStack getCursor()
    {
        return view.getPlayer().getItemOnCursor();
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }
}
