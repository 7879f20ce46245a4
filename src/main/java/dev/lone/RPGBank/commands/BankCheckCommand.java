/*
 * Turns money into a bank check item, either for the calling player or, with an admin permission
 * and a target name, for another online player at no cost. When a fee is configured, a
 * self-service check needs two calls. The first records a pending transaction keyed by the player
 * and only quotes the fee. A matching repeat charges the fee and the amount and hands over the
 * item. Pending entries live in one map that players are removed from when they quit.
 */
package dev.lone.RPGBank.commands;

import dev.lone.RPGBank.Main;
import dev.lone.Utils.GeneralUtils;
import dev.lone.Utils.ItemGiver;
import dev.lone.Utils.ListenerRegistrar;
import dev.lone.Utils.Sound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class BankCheckCommand implements CommandExecutor, TabCompleter, Listener
{
    /**
     * Currency units per fee step. The fee scales with the amount divided by this value. It is
     * read once at construction and defaults to 1.
     */
    double checkAmount;
    /**
     * Fee charged per checkAmount units. At zero or below (the default is 0) both the confirmation
     * step and the fee are skipped.
     */
    double checkFee;

    /**
     * Maps Player to PendingTransaction. An entry means the player has already been quoted a fee,
     * so the next matching request pays it.
     */
    HashMap pendingConfirms = new HashMap();

    public BankCheckCommand()
    {
        checkAmount = Main.config.getDoubleOrDefault("commands-fees.bank-check.amount", 1);
        checkFee = Main.config.getDoubleOrDefault("commands-fees.bank-check.fee", 0);

        // Registering lets onPlayerQuit receive quit events, so pending entries get cleared.
        ListenerRegistrar.registerListenerOnce(this, Main.plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command c, String label, String[] args)
    {
        // Two arguments mean an amount and then a target name. The check goes to that online
        // player without charging anyone.
        if(args.length == 2)
        {
            Player player = Bukkit.getPlayer(args[1]);

            if(player == null)
            {
                sender.sendMessage(Main.language.getMessage("offline-player"));
                return true;
            }

            sendBankCheck(sender, player, args, true);
        }
        else if(sender instanceof Player)
        {
            // From a player, any other argument count targets the sender. From the console nothing
            // happens.
            sendBankCheck(sender, ((Player) sender), args, false);
        }

        // Always returns true, so Bukkit never prints the usage text, even for unmatched input.
        return true;
    }

    @Override
    public List onTabComplete(CommandSender cs, Command c, String label, String[] args)
    {
        List lst = new ArrayList();

        if(args.length == 1)
        {
            lst = Arrays.asList("1", "5", "10", "15", "20", "30", "50", "100", "200", "300", "400", "500", "600", "700", "800", "900", "1000");
        }
        else if(args.length == 2)
        {
            lst = new ArrayList();
            for(Player p : Bukkit.getOnlinePlayers())
            {
                lst.add(p.getName());
            }
        }
        else
        {
            // Past the second argument, a single empty suggestion is returned instead of null, so
            // Bukkit's default player-name completion is not offered.
            lst = Collections.singletonList("");
        }
        return lst;
    }

    void sendBankCheck(CommandSender sender, Player player, String[] args, boolean sendingToOthers)
    {
        // Giving to others needs the admin permission as well as rpgbank.get.money below. Both are
        // checked against the sender, not the target.
        if (sendingToOthers){
            if (!BankerCommand.checkPermission(sender, "rpgbank.admin.give.money.others"))
                return;
        }

        if (BankerCommand.checkPermission(sender, "rpgbank.get.money"))
        {
            if(args.length >= 1 && GeneralUtils.isNumeric(args[0]))
            {
                int amount = Integer.parseInt(args[0]);

                // Only self-requests pay. Admin-sent checks skip every balance test and
                // withdrawal.
                if(sendingToOthers == false)
                {
                    if(checkFee > 0)
                    {
                        // The fee is proportional and rounded to two places. For example, amount
                        // 10, checkAmount 4 and checkFee 1 give 10 / 4 * 1 = 2.5.
                        double fee = GeneralUtils.roundDouble(amount / checkAmount * checkFee , 2);
                        PendingTransaction pt = null;

                        if(pendingConfirms.containsKey(player))
                        {
                            pt = (PendingTransaction) pendingConfirms.get(player);

                            // A stale entry is dropped, so this request is treated as a fresh
                            // first request and gets quoted again instead of paying.
                            if(pt.isStale(amount))
                            {
                                pendingConfirms.remove(player);
                            }
                        }

                        // The first request only asks the player to confirm the fee
                        if(!pendingConfirms.containsKey(player))
                        {
                            player.sendMessage
                                    (Main.language.getMessage("confirm-money")
                                             .replace("{amount}", amount + "")
                                             .replace("{fee}", fee + "")
                                             .replace("{currency}", Main.language.getMessage("currency")));
                            pendingConfirms.put(player, new PendingTransaction(player, amount));
                            return;
                        }
                        else
                        {
                            // The entry is removed before the balance test, so a failed
                            // confirmation has to start over with a new quote.
                            pendingConfirms.remove(player);

                            // The balance must cover fee plus amount together. Only the fee is
                            // withdrawn here; the amount is withdrawn by the shared test below.
                            if (!(Main.economy.getBalance(player) - (fee + amount) >= 0))
                            {
                                player.sendMessage
                                        (Main.language.getMessage("insufficient-money")
                                                 .replace("{amount}", String.format("%.02f", Main.economy.getBalance(player)) + "")
                                                 .replace("{currency}", Main.language.getMessage("currency")));
                                return;
                            }
                            else
                            {
                                Main.economy.withdrawPlayer(player, fee);
                            }
                        }
                    }

                    // Reached with the fee already taken or with no fee. For example, balance 100,
                    // fee 2.5 and amount 10 pass the first test and leave 97.5 here, which covers
                    // the 10.
                    if (!(Main.economy.getBalance(player) - amount >= 0))
                    {
                        player.sendMessage
                                (Main.language.getMessage("insufficient-money")
                                         .replace("{amount}", String.format("%.02f", Main.economy.getBalance(player)) + "")
                                         .replace("{currency}", Main.language.getMessage("currency")));
                        return;
                    }
                    else
                    {
                        Main.economy.withdrawPlayer(player, amount);
                    }
                }

                ItemGiver.giveItemOrDrop(player, Main.bankMenu.createBankCheck(amount));

                if(sendingToOthers)
                {
                    sender.sendMessage("Sent " + amount + " bankcheck to " + player.getName());
                }

                player.sendMessage(Main.language.getMessage("received-bank-check"));
                // The sound name comes from config and is resolved through the Sound helper, at
                // volume 10 and pitch 1.
                player.playSound(player.getLocation(), Sound.valueOf(Main.config.getString("items.bank-check.sounds.receive")).playSound(), 10f, 1f);
            }
            else
            {
                sender.sendMessage(Main.language.getMessage("invalid-number"));
            }
        }
    }

    @EventHandler
    void onPlayerQuit(PlayerQuitEvent event)
    {
        // Drops any unconfirmed quote, so a player who rejoins starts with a fresh quote.
        pendingConfirms.remove(event.getPlayer());
    }

    boolean isUuid(String string)
    {
        try
        {
            UUID.fromString(string);
        } catch (IllegalArgumentException e)
        {
            return false;
        }

        return true;
    }
}
