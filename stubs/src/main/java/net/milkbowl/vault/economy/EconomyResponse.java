// Stand-in for Vault's EconomyResponse: the outcome of a withdrawal or deposit.
package net.milkbowl.vault.economy;

public class EconomyResponse
{
    public final double amount, balance;
    public final boolean success;
    public final String errorMessage;

    public EconomyResponse(double amount, double balance, boolean success, String errorMessage)
    {
        this.amount = amount;
        this.balance = balance;
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess()
    {
        return success;
    }
}
