// Stand-in for the Bukkit API's PlayerInteractEvent: a click with the item in hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable
{
    final Action action;
    final ItemStack item;
    boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, ItemStack item)
    {
        super(player);
        this.action = action;
        this.item = item;
    }

    public Action getAction()
    {
        return action;
    }

    public ItemStack getItem()
    {
        return item;
    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Only records the flag; Bukkit's also denies use of the clicked block and the item.
     */
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }
}
