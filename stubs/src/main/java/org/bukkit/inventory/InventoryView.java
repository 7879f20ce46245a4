// Stand-in for the Bukkit API's InventoryView: an open inventory above the player's own, addressed by raw slots.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public class InventoryView
{
    final Player player;
    final Inventory top;

    public InventoryView(Player player, Inventory top)
    {
        this.player = player;
        this.top = top;
    }

    public Player getPlayer()
    {
        return player;
    }

    public Inventory getTopInventory()
    {
        return top;
    }

    public String getTitle()
    {
        return top.getTitle();
    }

    public Inventory getInventory(int rawSlot)
    {
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    /** The slot within its inventory: below the top come the player's storage slots 9-35, then the hotbar 0-8. */
    public int convertSlot(int rawSlot)
    {
        int below = rawSlot - top.getSize();
        return below < 0 ? rawSlot : below < 27 ? below + 9 : below - 27;
    }
}
