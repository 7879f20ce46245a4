/*
 * Handles the /rpgbanker command with the subcommands spawn, remove, fix and open, and
 * tab-completes them. Each subcommand is gated by its own permission through checkPermission,
 * which also messages the sender on failure. remove and fix act on the entity the player looks at
 * within three blocks, found by getTargetEntity. open shows a bank through Main.bankMenu: the
 * player's own, or, with an extra permission, another player's, found online or through
 * Main.uuidCache.
 */
package dev.lone.RPGBank.commands;

import dev.lone.RPGBank.BankerSpawner;
import dev.lone.RPGBank.Main;

import java.util.ArrayList;
import java.util.Arrays;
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

public class BankerCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if(sender instanceof Player) {
            execute((Player) sender, args);
        }
        return true;
    }

    @Override
    public java.util.List onTabComplete(CommandSender sender, Command cmd, String label, String[] args)
    {
        // With no argument or one partial argument, it completes the subcommand names the sender
        // may use. After "open" it completes online player names. Otherwise it offers a single
        // empty string.
        if(args.length <= 1) {
            String firstArg = "";
            if(args.length>0) {
                firstArg = args[0];
            }
            return matchSubcommands(firstArg, sender);
        }
        else
            if(args[0].equalsIgnoreCase("open") && args.length == 2)
            {
                List<String> Players = new ArrayList();
                for(Player p  : Bukkit.getServer().getOnlinePlayers())
                    {Players.add(p.getName());}
                return Players;
            }
            else{
                return Arrays.asList("");
            }
    }

    public static java.util.List matchSubcommands(String input, CommandSender player)
    {
        java.util.List<String> matches = new java.util.ArrayList<>();
        // Matching checks whether the subcommand contains the input anywhere, case-sensitively.
        // For example, "e" yields remove and open if permitted, and empty input yields all four.
        if("spawn".contains(input) && player.hasPermission("rpgbank.banker.spawn"))
            matches.add("spawn");
        if("remove".contains(input) && player.hasPermission("rpgbank.banker.remove"))
            matches.add("remove");
        if("fix".contains(input) && player.hasPermission("rpgbank.banker.fix"))
            matches.add("fix");
        if("open".contains(input) && player.hasPermission("rpgbank.banker.open"))
            matches.add("open");

        return matches;
    }

    void execute(Player player, String[] args)
    {
        if(args.length==0){
            player.sendMessage(Main.language.getMessage("wrong-command-usage").replace("{value}", "/rpgbanker <spawn|remove|fix|open>"));
            return;
        }
        String subcommand = args[0];
        // Subcommand names must match exactly in case. An unknown subcommand gets no message, and
        // a failed permission only gets checkPermission's message.
        if (subcommand.equals("spawn") && checkPermission(player, "rpgbank.banker.spawn"))
        {
            BankerSpawner.spawn(player.getLocation());
        }
        else if (subcommand.equals("remove") && checkPermission(player, "rpgbank.banker.remove"))
        {
            try
            {
                // A null target, or a target with no custom name, throws NullPointerException. The
                // catch below turns both into the no-banker message.
                Entity target = getTargetEntity(player, 3);
                // Bankers are recognised only by a custom name equal to the current banker-name
                // message, which is the name BankerSpawner gives them.
                if(target.getCustomName().equals(Main.language.getMessage("banker-name")))
                {
                    target.remove();
                    player.sendMessage(Main.language.getMessage("banker-removed"));
                }
                else
                {
                    player.sendMessage(Main.language.getMessage("no-banker-found"));
                }
            }catch (NullPointerException e)
            {
                player.sendMessage(Main.language.getMessage("no-banker-found"));
            }
        }
        else if (subcommand.equals("fix") && checkPermission(player, "rpgbank.banker.fix"))
        {
            try
            {
                Entity target = getTargetEntity(player, 3);
                // Renames any targeted entity that already has a custom name to the current
                // banker-name. A banker named under an older banker-name text then passes remove's
                // check again.
                if(target.getCustomName() != null)
                {
                    target.setCustomName(Main.language.getMessage("banker-name"));
                    player.sendMessage(Main.language.getMessage("banker-fixed"));
                }
                else
                {
                    player.sendMessage(Main.language.getMessage("no-banker-found"));
                }
            }catch (NullPointerException e)
            {
                player.sendMessage(Main.language.getMessage("no-banker-found"));
            }
        }
        else if (subcommand.equals("open") && checkPermission(player, "rpgbank.banker.open"))
        {
            // Exactly two arguments name another account, by UUID or by player name. Any other
            // count opens the sender's own bank.
            if (args.length == 2)
            {
                Player p = null;
                if(isUuid(args[1]))
                    p = Bukkit.getPlayer(UUID.fromString(args[1]));
                else
                    p = Bukkit.getPlayer(args[1]);

                // Without rpgbank.banker.open.others nothing is opened, and only checkPermission's
                // message is sent.
                if(checkPermission(player, "rpgbank.banker.open.others"))
                {
                    if(p==null)
                    {
                        // For a player not online, args[1] is used as a key in Main.uuidCache, and
                        // its stored value is parsed as the UUID. A key that is not cached gives
                        // the offline-player message.
                        if(!Main.uuidCache.contains(args[1]))
                        {
                            player.sendMessage(Main.language.getMessage("offline-player"));
                        }
                        else
                        {
                            UUID p_uuid = UUID.fromString(Main.uuidCache.getString(args[1]));
                            // An account that isAccountOpen reports as open is not opened again,
                            // and the sender gets already-viewing instead.
                            if(!Main.bankMenu.isAccountOpen(p_uuid))
                            {
                                Main.bankMenu.openBank(p_uuid, player);
                            }
                            else
                            {
                                player.sendMessage(Main.language.getMessage("already-viewing"));
                            }
                        }
                    }
                    else
                    {
                        if(!Main.bankMenu.isAccountOpen(p.getUniqueId()))
                        {
                            Main.bankMenu.openBank(p.getUniqueId(), player);
                        }
                        else
                        {
                            player.sendMessage(Main.language.getMessage("already-viewing"));
                        }
                    }
                }
            }
            else if (!Main.bankMenu.isAccountOpen(player.getUniqueId()))
            {
                Main.bankMenu.openOwnBank(player);
            }
            else
            {
                player.sendMessage(Main.language.getMessage("already-viewing"));
            }
        }
    }

    /**
     * Returns whether the sender has the permission. On false it also sends the no-permission
     * message followed by the permission node, so callers only need to return.
     */
    public static boolean checkPermission(CommandSender player, String permission)
    {
        if(!player.hasPermission(permission))
        {
            player.sendMessage(Main.language.getMessage("no-permission") + permission);
            return false;
        }
        return true;
    }

    /**
     * True exactly when UUID.fromString accepts the text. It does not check that such a player
     * exists.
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
     * Returns the first entity within range blocks of the player on each axis that lies near a
     * block on the player's line of sight, or null. Sight blocks are taken in the order
     * getLineOfSight returns them, and a null transparent set lets only air be seen through. An
     * entity matches a block when it is within 1.3 on X and Z and within 1.5 on Y of that block's
     * corner location.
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
