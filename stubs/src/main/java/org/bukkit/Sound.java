// Stand-in for the Bukkit API's Sound: the sounds the plug-in's config names.
package org.bukkit;

public enum Sound
{
    BLOCK_CHEST_OPEN, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP
}
