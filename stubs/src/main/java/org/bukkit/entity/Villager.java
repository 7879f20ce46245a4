// Stand-in for the Bukkit API's Villager.
package org.bukkit.entity;

public class Villager extends LivingEntity
{
}
