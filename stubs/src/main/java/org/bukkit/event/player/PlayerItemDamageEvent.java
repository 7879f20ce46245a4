// Stand-in for the Bukkit API's PlayerItemDamageEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Not cancellable here and the damage is fixed, unlike Bukkit's.
 */
public class PlayerItemDamageEvent extends PlayerEvent
{
    final ItemStack item;
    final int damage;

    public PlayerItemDamageEvent(Player player, ItemStack item, int damage)
    {
        super(player);
        this.item = item;
        this.damage = damage;
    }

    public ItemStack getItem()
    {
        return item;
    }

    public int getDamage()
    {
        return damage;
    }
}
