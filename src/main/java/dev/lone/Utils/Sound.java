package dev.lone.Utils;

/**
 * The sounds config.yml may name, each mapped to the server's sound.
 */
public enum Sound
{
    BLOCK_CHEST_OPEN, ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP;

    public org.bukkit.Sound playSound()
    {
        // Each constant's name must match a constant of org.bukkit.Sound, or valueOf throws.
        return org.bukkit.Sound.valueOf(name());
    }
}
