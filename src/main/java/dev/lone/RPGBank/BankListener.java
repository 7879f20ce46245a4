/*
 * Routes player actions to the bank: joins refresh the name-to-UUID cache, clicks in an opened
 * bank's top inventory pass through or are cancelled and dispatched by the icon's NBT key, closing
 * hands the bank to closeBank, the named banker opens the player's own account, and right-clicking
 * with a check or exp bottle redeems one. Deposit buttons check the price with canPay, give the
 * item, then charge through the Vault economy.
 */
package dev.lone.RPGBank;

import dev.lone.LoneLibs.nbt.nbtapi.NBTItem;
import dev.lone.Utils.GeneralUtils;
import dev.lone.Utils.ItemGiver;
import dev.lone.Utils.Sound;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Joins the player's actions to the bank: clicks on the bank screen's icons and slots, closing it, the banker
 * villager, using bank checks and exp bottles. Also fills the name-to-UUID cache.
 */
public class BankListener implements Listener
{
    @EventHandler
    void onJoin(PlayerJoinEvent e)
    {
        // Runs on every join, so a name maps to the UUID it last joined with, and the file is
        // written each time.
        Main.uuidCache.set(e.getPlayer().getName(), e.getPlayer().getUniqueId().toString());
        Main.uuidCache.save();
    }

    @EventHandler
    void onBankClick(InventoryClickEvent e)
    {
        Player player = (Player) e.getWhoClicked();
        // Clicks in the player's own inventory below the bank are left alone.
        if (!Main.bankMenu.isBankOpened(player) || !ItemGiver.isClickInTopInventory(e))
            return;
        ItemStack item = e.getCurrentItem();
        if (!BankGui.isGuiItem(item))
        {
            // The click is seen before the item moves, so the balance counts the check leaving or arriving.
            double withdrawn = BankGui.isBankCheck(item) && !item.isSimilar(e.getCursor()) ? BankGui.getCheckAmount(item) * item.getAmount() : 0;
            // The whole cursor stack counts: two checks of 50 give 100. A check clicked with a
            // similar cursor stack is merging, so only the cursor side counts.
            double deposited = BankGui.isBankCheck(e.getCursor()) ? BankGui.getCheckAmount(e.getCursor()) * e.getCursor().getAmount() : 0;
            if (withdrawn != 0 || deposited != 0)
                Main.bankMenu.setBalanceItem(player, withdrawn, deposited);
            return;
        }
        // Cancelled before dispatch, so no icon can be taken out.
        e.setCancelled(true);
        NBTItem nbt = new NBTItem(item);
        // The first key found wins; slot 44, the balance icon, is reached only when the item has
        // none of them.
        if (nbt.hasKey("NextPage"))
            Main.bankMenu.nextPage(player);
        else if (nbt.hasKey("PrevPage"))
            Main.bankMenu.previousPage(player);
        else if (nbt.hasKey("Unlock"))
            Main.bankMenu.unlockSlot(player, e.getRawSlot());
        else if (nbt.hasKey("DepositMoney"))
            depositMoney(player, nbt.getDouble("Amount"));
        else if (nbt.hasKey("DepositExp"))
            depositExp(player, e);
        else if (e.getRawSlot() == 44)
            Main.bankMenu.refreshBalance(player);
    }

    /**
     * Cost is the amount plus amount / unit × fee rounded to cents: with unit 100 and fee 1, a
     * check of 10 costs 10.10. The defaults make the fee zero.
     */
    void depositMoney(Player player, double amount)
    {
        double cost = amount + GeneralUtils.roundDouble((amount / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0))
            * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0), 2);
        // Charged only after the check was given, so a failed give costs nothing.
        if (!canPay(player, cost) || !Main.bankMenu.giveItem(player, Main.bankMenu.createBankCheck(amount)))
            return;
        Main.economy.withdrawPlayer(player, cost);
        Main.bankMenu.refreshBalance(player);
    }

    /**
     * Bottles all experience and charges only the fee: 1395 points at unit 100 and fee 1 cost
     * 13.95. The bottle gets the points cast to int.
     */
    void depositExp(Player player, InventoryClickEvent e)
    {
        PlayerExp exp = new PlayerExp(player);
        double fee = GeneralUtils.roundDouble((exp.getExp() / Main.config.getDoubleOrDefault("deposit-fees.exp.amount", 1.0))
            * Main.config.getDoubleOrDefault("deposit-fees.exp.fee", 0.0), 2);
        if (!canPay(player, fee) || !Main.bankMenu.giveItem(player, Main.bankMenu.createExpBottle((int) exp.getExp())))
            return;
        Main.economy.withdrawPlayer(player, fee);
        exp.setExp(0);
        Main.bankMenu.addDepositExpButton(player, e.getView().getTopInventory());
    }

    boolean canPay(Player player, double cost)
    {
        if (Main.economy.getBalance(player) >= cost)
            return true;
        // The message shows the current balance, not the cost.
        player.sendMessage(Main.language.getMessage("insufficient-money").replace("{amount}", String.format("%.02f", Main.economy.getBalance(player)))
            .replace("{currency}", Main.language.getMessage("currency")));
        player.playSound(player.getLocation(), Sound.valueOf(Main.config.getString("bank-gui.sounds.error")).playSound(), 10.0f, 1.0f);
        return false;
    }

    @EventHandler
    void onBankClose(InventoryCloseEvent e)
    {
        Player player = e.getPlayer();
        if (!Main.bankMenu.isBankOpened(player))
            return;
        player.removeMetadata("RPGBankOpened", Main.plugin);
        Main.bankMenu.closeBank(player, false);
    }

    @EventHandler
    void onBankerClick(PlayerInteractEntityEvent e)
    {
        // Any entity whose custom name equals banker-name counts; an unnamed one has null and
        // never matches.
        if (!Main.language.getMessage("banker-name").equals(e.getRightClicked().getCustomName()))
            return;
        e.setCancelled(true);
        if (Main.bankMenu.isAccountOpen(e.getPlayer().getUniqueId()))
            e.getPlayer().sendMessage(Main.language.getMessage("already-viewing"));
        else
            Main.bankMenu.openOwnBank(e.getPlayer());
    }

    @EventHandler
    void onItemUse(PlayerInteractEvent e)
    {
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK)
            return;
        Player player = e.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        if (BankGui.isBankCheck(item))
        {
            e.setCancelled(true);
            // One check is paid per use: a stack of two 75 checks pays 75 and leaves one.
            Main.economy.depositPlayer(player, BankGui.getCheckAmount(item));
            ItemGiver.consumeMainHandItem(player);
        }
        else if (BankGui.isExpBottle(item))
        {
            e.setCancelled(true);
            PlayerExp exp = new PlayerExp(player);
            // setExp recomputes the level: 352 points from zero fill exactly levels 0 to 15,
            // ending at level 16 with an empty bar.
            exp.setExp(exp.getExp() + BankGui.getExpBottleAmount(item));
            ItemGiver.consumeMainHandItem(player);
        }
    }
}
