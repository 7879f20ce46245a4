/*
 * Checks the rpgbanker, bankcheck and expbottle commands through the test server: what each does,
 * what it costs, and how it refuses missing permissions, offline players, bad numbers and too
 * little money or experience. Fees and NPC options are changed per test with configure.
 */
package dev.lone.RPGBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTest
{
    ItemStack hand(Player player)
    {
        return player.getInventory().getItem(0);
    }

    @Test
    void bankerSpawnRemoveFixAndRefusals()
    {
        Player steve = join("Steve", true);
        server.dispatchCommand(steve, "rpgbanker spawn");
        Villager banker = (Villager) server.world.entities.get(0);
        // A spawned banker carries the banker-name message, so BankListener recognises it, and has
        // no AI, invulnerability, and the Silent and NoGravity tags.
        assertEquals(lang("banker-name"), banker.getCustomName());
        assertFalse(banker.hasAI());
        assertTrue(banker.isInvulnerable());
        assertEquals(true, banker.tags.get("Silent"));
        assertEquals(true, banker.tags.get("NoGravity"));

        server.dispatchCommand(steve, "rpgbanker remove");
        assertEquals(lang("banker-removed"), last(steve));
        assertTrue(server.world.entities.isEmpty());
        server.dispatchCommand(steve, "rpgbanker remove");
        assertEquals(lang("no-banker-found"), last(steve));

        // An ordinary villager named Bob is renamed to the banker name by fix.
        Entity named = server.world.spawn(new Location(server.world, 0, 64, 2, 0, 0), Villager.class);
        named.setCustomName("Bob");
        server.dispatchCommand(steve, "rpgbanker fix");
        assertEquals(lang("banker-fixed"), last(steve));
        assertEquals(lang("banker-name"), named.getCustomName());

        server.dispatchCommand(steve, "rpgbanker");
        assertTrue(last(steve).contains("/rpgbanker <spawn|remove|fix|open>"));
        Player alex = join("Alex", false);
        server.dispatchCommand(alex, "rpgbanker spawn");
        // The refusal is the no-permission message followed by the missing node.
        assertEquals(lang("no-permission") + "rpgbank.banker.spawn", last(alex));
        alex.permissions.add("rpgbank.banker.open");
        // A player allowed only to open is offered only open.
        assertEquals(List.of("open"), server.tabComplete(alex, "rpgbanker "));
    }

    @Test
    void npcSilentOffLeavesTagsOut()
    {
        // Turning silence off leaves out every tag, NoGravity included.
        configure("npc.silent", false);
        server.dispatchCommand(join("Steve", true), "rpgbanker spawn");
        assertTrue(server.world.entities.get(0).tags.isEmpty());
    }

    @Test
    void openOwnOthersByNameUuidAndCacheAndRefusals()
    {
        Player steve = join("Steve", true);
        Player alex = join("Alex", false);
        server.dispatchCommand(steve, "rpgbanker open");
        assertEquals(steve.getUniqueId(), Main.bankMenu.viewedAccounts.get(steve.getUniqueId()));
        steve.closeInventory();

        // Names match case-insensitively: alex opens Alex's account.
        server.dispatchCommand(steve, "rpgbanker open alex");
        assertTrue(steve.getOpenInventory().getTitle().contains("Alex"));
        Player ops = join("Ops", true);
        server.dispatchCommand(ops, "rpgbanker open " + alex.getUniqueId());
        // While Steve views Alex's account nobody else may open it, by UUID or even Alex himself;
        // after Steve closes it Ops gets in.
        assertEquals(lang("already-viewing"), last(ops));
        alex.permissions.add("rpgbank.banker.open");
        server.dispatchCommand(alex, "rpgbanker open");
        assertEquals(lang("already-viewing"), last(alex));
        steve.closeInventory();
        server.dispatchCommand(ops, "rpgbanker open " + alex.getUniqueId());
        assertEquals(alex.getUniqueId(), Main.bankMenu.viewedAccounts.get(ops.getUniqueId()));
        ops.closeInventory();

        server.quit(alex);
        restart();
        server.dispatchCommand(steve, "rpgbanker open Alex");
        // After Alex quits and the plugin restarts, his name still resolves, through the UUID
        // cache written on join.
        assertEquals(alex.getUniqueId(), Main.bankMenu.viewedAccounts.get(steve.getUniqueId()));
        server.dispatchCommand(ops, "rpgbanker open Nobody");
        assertEquals(lang("offline-player"), last(ops));
    }

    @Test
    void bankCheckWithoutFee()
    {
        configure("commands-fees.bank-check.fee", 0);
        Player steve = rich("Steve");
        server.dispatchCommand(steve, "bankcheck 600");
        // With the fee off, a check of 600 costs exactly 600.
        assertEquals(400, balance(steve));
        assertEquals(600, BankGui.getCheckAmount(hand(steve)));
        assertEquals(Material.GOLD_NUGGET, hand(steve).getType());
        assertEquals(lang("received-bank-check"), last(steve));

        server.dispatchCommand(steve, "bankcheck 401");
        assertEquals(400, balance(steve));
        assertTrue(last(steve).startsWith(lang("insufficient-money").substring(0, 10)));
        server.dispatchCommand(steve, "bankcheck ten");
        assertEquals(lang("invalid-number"), last(steve));
    }

    @Test
    void bankCheckFeeAsksToConfirmTheSameAmount()
    {
        Player steve = rich("Steve");
        server.dispatchCommand(steve, "bankcheck 250");
        // With the default fee the first 250 only asks to confirm, showing 2.5; a different amount
        // resets this, so 250 must be sent twice in a row before 252.5 is charged.
        assertTrue(last(steve).contains("2.5"));
        server.dispatchCommand(steve, "bankcheck 100");
        assertEquals(1000, balance(steve));
        assertNull(hand(steve));
        server.dispatchCommand(steve, "bankcheck 250");
        assertEquals(1000, balance(steve));
        server.dispatchCommand(steve, "bankcheck 250");
        assertEquals(747.5, balance(steve));
        assertEquals(250, BankGui.getCheckAmount(hand(steve)));

        server.dispatchCommand(steve, "bankcheck 800");
        server.dispatchCommand(steve, "bankcheck 800");
        assertEquals(747.5, balance(steve));
        // A confirmed 800 plus fee exceeds 747.50, and the refusal shows that balance.
        assertTrue(last(steve).contains("747.50"));
    }

    @Test
    void bankCheckForOthersIsFreeAndNeedsThemOnline()
    {
        Player alex = join("Alex", false);
        // From the console the check is free and reported.
        server.dispatchCommand(server.getConsoleSender(), "bankcheck 50 Alex");
        assertEquals(50, BankGui.getCheckAmount(hand(alex)));
        assertEquals("Sent 50 bankcheck to Alex", server.getConsoleSender().messages.get(0));
        server.dispatchCommand(alex, "bankcheck 50 Alex");
        assertEquals(lang("no-permission") + "rpgbank.admin.give.money.others", last(alex));
        server.dispatchCommand(alex, "bankcheck 50 Nobody");
        // For an unknown target Alex hears offline-player, not the permission refusal, so the
        // target is looked up before the permission check.
        assertEquals(lang("offline-player"), last(alex));
    }

    @Test
    void expBottleAmountAllAndRefusals()
    {
        configure("commands-fees.exp.fee", 0);
        Player steve = join("Steve", true);
        steve.setLevel(30);
        server.dispatchCommand(steve, "expbottle 100");
        // Level 30 holds 1395 points; a bottle of 100 leaves 1295 with the fee off.
        assertEquals(1295, new PlayerExp(steve).getExp(), 0.01);
        assertEquals(100, BankGui.getExpBottleAmount(hand(steve)));
        assertEquals(lang("received-exp-bottle"), last(steve));

        server.dispatchCommand(steve, "expbottle 2000");
        assertTrue(last(steve).contains("1295"));
        server.dispatchCommand(steve, "expbottle -5");
        assertEquals(lang("invalid-number"), last(steve));
        server.dispatchCommand(steve, "expbottle x");
        assertEquals(lang("invalid-number"), last(steve));

        server.dispatchCommand(steve, "expbottle");
        assertEquals(0, new PlayerExp(steve).getExp(), 0.01);
        // With no amount all experience is bottled; slot 0 holds the first bottle, so this one
        // goes to slot 1.
        assertEquals(1295, BankGui.getExpBottleAmount(steve.getInventory().getItem(1)));
    }

    @Test
    void expBottleFeeConfirmationAndGiftToOthers()
    {
        Player steve = rich("Steve");
        steve.setLevel(30);
        server.dispatchCommand(steve, "expbottle 100");
        assertEquals(1395, new PlayerExp(steve).getExp(), 0.01);
        server.dispatchCommand(steve, "expbottle 100");
        // The second identical request pays the fee of 1 and takes the 100 points.
        assertEquals(999, balance(steve));
        assertEquals(1295, new PlayerExp(steve).getExp(), 0.01);
        server.dispatchCommand(steve, "expbottle 2000");
        server.dispatchCommand(steve, "expbottle 2000");
        assertEquals(999, balance(steve));
        assertTrue(last(steve).contains("1295"));

        Player alex = join("Alex", false);
        server.dispatchCommand(steve, "expbottle 300 Alex");
        // A bottle for Alex is made without taking Steve's experience or money, and needs no
        // confirmation.
        assertEquals(300, BankGui.getExpBottleAmount(hand(alex)));
        assertEquals(1295, new PlayerExp(steve).getExp(), 0.01);
        assertEquals(999, balance(steve));
        // The target argument completes to online player names.
        assertEquals(List.of("Steve", "Alex"), server.tabComplete(steve, "expbottle 5 "));
    }
}
