/*
 * Spawns a banker at a location: a villager with no AI that picks up no items, is invulnerable and
 * carries the configured banker name.
 */
package dev.lone.RPGBank;

import dev.lone.LoneLibs.nbt.nbtapi.NBTEntity;

import org.bukkit.Location;
import org.bukkit.entity.Villager;

public class BankerSpawner
{
    public static void spawn(Location loc)
    {
        Villager villager = loc.getWorld().spawn(loc, Villager.class);
        villager.setAI(false);
        villager.setCanPickupItems(false);
        villager.setCustomName(Main.language.getMessage("banker-name"));
        villager.setInvulnerable(true);
        // With npc.silent on, NBT tags also make the villager silent and unaffected by gravity.
        if(Main.config.getBoolean("npc.silent"))
        {
            NBTEntity nbte = new NBTEntity(villager);
            nbte.setBoolean("Silent", true);
            nbte.setBoolean("NoGravity", true);
        }
    }
}
