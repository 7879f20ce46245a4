package dev.lone.RPGBank;

import org.bukkit.entity.Player;

/**
 * A player's experience as total points, from and to level and progress by the game's rule.
 */
public class PlayerExp
{
    Player player;

    public PlayerExp(Player player)
    {
        this.player = player;
    }

    /**
     * Points needed to go from this level to the next.
     */
    static int getExpToLevel(int level)
    {
        // Level 0 needs 7 points, 16 needs 42, 30 needs 112, 31 needs 121.
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }

    public double getExp()
    {
        double exp = 0;
        for (int level = 0; level < player.getLevel(); ++level)
            exp += getExpToLevel(level);
        // player.getExp() is the progress into the current level, from 0 to 1.
        return exp + player.getExp() * getExpToLevel(player.getLevel());
    }

    public void setExp(double exp)
    {
        int level = 0;
        // Peels whole levels off: 1395 points end at level 30 with nothing left over.
        while (exp >= getExpToLevel(level))
            exp -= getExpToLevel(level++);
        player.setLevel(level);
        // What remains becomes the fraction of the next level's points.
        player.setExp((float) (exp / getExpToLevel(level)));
    }
}
