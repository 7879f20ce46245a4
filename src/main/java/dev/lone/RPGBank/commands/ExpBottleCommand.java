/*
 * Lets a player withdraw stored experience as an exp bottle item, or lets an admin give a bottle
 * to another online player. The fee settings are read from config once, in the constructor. When a
 * fee is set, a self-withdrawal needs the same command twice. The first call stores a
 * PendingTransaction in pendingConfirms and shows the fee. A second call with the same amount
 * within ten seconds charges the economy, gives the bottle and removes the experience, and
 * quitting discards a pending entry.
 */
package dev.lone.RPGBank.commands;

import dev.lone.RPGBank.Main;
import dev.lone.RPGBank.PlayerExp;
import dev.lone.Utils.GeneralUtils;
import dev.lone.Utils.ItemGiver;
import dev.lone.Utils.ListenerRegistrar;
import dev.lone.Utils.Sound;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class ExpBottleCommand implements CommandExecutor, TabCompleter, Listener
{
    /**
     * expAmount is the experience per fee unit and expFee is the price of one unit. They default
     * to 1.0 and 0, so there is no fee by default.
     */
    double expAmount, expFee;

    public ExpBottleCommand()
    {
        expAmount = Main.config.getDoubleOrDefault("commands-fees.exp.amount", 1.0);
        expFee = Main.config.getDoubleOrDefault("commands-fees.exp.fee", 0);
        // Registers this instance so onPlayerQuit receives quit events.
        ListenerRegistrar.registerListenerOnce(this, Main.plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Two arguments mean an amount, then an online target's name, and the console may use this
        // form. Any other count acts on the sender, and only when the sender is a player.
        if(args.length==2)
        {
            Player target = Bukkit.getPlayer(args[1]);
            if(target == null) {
                sender.sendMessage(Main.language.getMessage("offline-player"));
                return true;
            }
            giveExp(sender, target,  args, true);
        }else
        {
            if(sender instanceof Player) {
                giveExp(sender, (Player) sender, args, false);
            }
        }
        return true;
    }

    @Override
    public List onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
        // The first argument suggests preset amounts, and the second suggests online player names.
        if(args.length == 1)
            return Arrays.asList("5", "10", "15", "20", "30", "50","100","200","300", "400","500","600","700","800","900","1000");
        else
            if(args.length == 2) {
                List<String> Players = new java.util.ArrayList();
                for(Player p  : Bukkit.getOnlinePlayers()) {Players.add(p.getName());}
                return Players;}
            else
            {
                return Collections.singletonList("");
            }
    }

    void giveExp(CommandSender sender, Player player, String[] args, boolean forOther)
    {
        // Giving to others needs only the admin permission. Self-withdrawal needs both get
        // permissions, and the checks stop at the first one missing.
        if(forOther && !BankerCommand.checkPermission(sender, "rpgbank.admin.give.exp.others")) return;
        if(!forOther && !BankerCommand.checkPermission(sender, "rpgbank.get.exp")) return;
        if(!forOther && !BankerCommand.checkPermission(sender, "rpgbank.get.exp.amount")) return;
        PlayerExp playerExp = new PlayerExp(player);
        double wantExp = 0;
        // A given amount must pass the numeric check and is parsed as an int, so "50" gives 50.
        // Without an amount, all current experience is withdrawn.
        if(args.length>0){
            if(!GeneralUtils.isNumeric(args[0])){
                sender.sendMessage(Main.language.getMessage("invalid-number"));
                return;
            }
            wantExp = Integer.parseInt(args[0]);
            if(wantExp < 0){
                sender.sendMessage(Main.language.getMessage("invalid-number"));
                return;
            }
        }else{
            wantExp = playerExp.getExp();//If there is no 'amount' argument -> withdraw all exp
        }

        // Only self-withdrawals are checked against, and later taken from, the player's
        // experience.
        if(!forOther && playerExp.getExp() - wantExp < 0){
            player.sendMessage(Main.language.getMessage("insufficient-exp").replace("{value}", playerExp.getExp()+""));
            return;
        }

        //+----------------------------------+
        //|Pay fee if should take any
        //+----------------------------------+
        if(!forOther && expFee > 0)
        {
            // The fee scales with the amount. With expAmount 1.0 and expFee 0.5, withdrawing 50
            // costs 50 / 1.0 * 0.5 = 25.0, rounded to two decimals.
            double fee = GeneralUtils.roundDouble(wantExp / expAmount * expFee, 2);
            // A pending entry older than ten seconds, or made for a different amount, is dropped.
            // This call then starts a new confirmation instead of completing the old one.
            if(pendingConfirms.containsKey(player)
                    && pendingConfirms.get(player).isStale(wantExp))
                pendingConfirms.remove(player);
            if (!pendingConfirms.containsKey(player))
            {
                player.sendMessage(Main.language.getMessage("confirm-exp")
                        .replace("{amount}", wantExp+"")
                        .replace("{fee}", fee + "")
                        .replace("{currency}",Main.language.getMessage("currency")));
                pendingConfirms.put(player, new PendingTransaction(player, wantExp));
                return;
            }
            // The pending entry is consumed before the balance check, so after an insufficient
            // balance the player must confirm twice again.
            pendingConfirms.remove(player); //second confirmation
            if(Main.economy.getBalance(player) - fee < 0)
            {
                player.sendMessage(Main.language.getMessage("insufficient-money")
                        .replace("{amount}",String.format("%.02f", Main.economy.getBalance(player))+"")
                        .replace("{currency}",Main.language.getMessage("currency")));
                return;
            }
            Main.economy.withdrawPlayer(player, fee);
        }
        // The bottle's amount is the requested amount truncated to an int.
        ItemGiver.giveItemOrDrop(player, Main.bankMenu.createExpBottle((int)wantExp));

        if(forOther) {
            sender.sendMessage("Sent " + wantExp + " expbottle to " + player.getName());
        }else{
            // Experience is removed only after the bottle has been given.
            playerExp.setExp(playerExp.getExp() - wantExp);
        }

        player.sendMessage(Main.language.getMessage("received-exp-bottle"));
        player.playSound(player.getLocation(), Sound.valueOf(Main.config.getString("items.exp-bottle.sounds.receive")).playSound(), 10.0F, 1.0F);
        return;
    }

    /**
     * Keyed by Player. An entry lasts until it is confirmed, dropped as stale, or the player
     * quits.
     */
    HashMap<Player, PendingTransaction> pendingConfirms = new HashMap<>();
    @EventHandler
    void onPlayerQuit(PlayerQuitEvent e){
        pendingConfirms.remove(e.getPlayer());
    }

    /**
     * True exactly when UUID.fromString accepts the text.
     */
    boolean isUuid(String uuid)
    {
        try
        {
            UUID.fromString(uuid);
            return true;
        }catch(IllegalArgumentException e)
        {
            return false;
        }
    }

    /**
     * Works as BankerCommand.getTargetEntity does: it returns the first nearby entity within 1.3
     * on X and Z and within 1.5 on Y of a line-of-sight block, or null.
     */
    public static Entity getTargetEntity(final Player player, final int range)
    {
        java.util.ArrayList<Entity> entities = (java.util.ArrayList<Entity>) player.getNearbyEntities(range,range,range);
        java.util.ArrayList<Block> sightBlock = (java.util.ArrayList<Block>) player.getLineOfSight( (Set<Material>) null, range);
        java.util.ArrayList<Location> sight = new java.util.ArrayList<>();
        for (int i = 0; i<sightBlock.size(); i++)
            sight.add(sightBlock.get(i).getLocation());
        for (int i = 0;i<sight.size();i++)
            for (int j = 0;j<entities.size();j++)
                if ( Math.abs(entities.get(j).getLocation().getX() - sight.get(i).getX()) < 1.3)
                    if ( Math.abs(entities.get(j).getLocation().getY() - sight.get(i).getY()) < 1.5)
                        if ( Math.abs(entities.get(j).getLocation().getZ() - sight.get(i).getZ()) < 1.3)
                            return entities.get(j);
        return null;
    }

}
