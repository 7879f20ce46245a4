// Stand-in for an economy plug-in behind Vault: balances kept in memory, registered by the stand-in server.
package stubs;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

public class MemoryEconomy implements Economy
{
    final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    public double getBalance(OfflinePlayer player)
    {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    /** Fails for a negative amount or a balance short of it. */
    public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount)
    {
        if (amount < 0 || getBalance(player) < amount)
            return new EconomyResponse(0, getBalance(player), false, amount < 0 ? "Cannot withdraw negative funds" : "Insufficient funds");
        balances.put(player.getUniqueId(), getBalance(player) - amount);
        return new EconomyResponse(amount, getBalance(player), true, null);
    }

    public EconomyResponse depositPlayer(OfflinePlayer player, double amount)
    {
        if (amount < 0)
            return new EconomyResponse(0, getBalance(player), false, "Cannot deposit negative funds");
        balances.put(player.getUniqueId(), getBalance(player) + amount);
        return new EconomyResponse(amount, getBalance(player), true, null);
    }
}
