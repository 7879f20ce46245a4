/*
 * Records the amount and creation time of a withdrawal awaiting confirmation. isStale is true
 * after ten seconds, or when a different amount is requested.
 */
package dev.lone.RPGBank.commands;

import org.bukkit.entity.Player;

public class PendingTransaction
{
    public Player player;
    public double amount;
    public long timestamp;
    public PendingTransaction(Player p, double v)
    {
        player = p;
        amount = v;
        timestamp = System.currentTimeMillis();
    }
    public boolean isStale(double v)
    {
        return System.currentTimeMillis() - timestamp > 10000
                || amount != v;
    }
}
