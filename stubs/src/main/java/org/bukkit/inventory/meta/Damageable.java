// Stand-in for the Bukkit API's Damageable item meta.
package org.bukkit.inventory.meta;

public interface Damageable
{
    int getDamage();

    void setDamage(int damage);
}
