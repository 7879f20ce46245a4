/*
 * Drives the bank screen through the test server by clicking raw slots and checks money, items,
 * pages and experience afterward. Slot 0 is the first bank slot, 36 deposits experience, 37 and 39
 * deposit checks of 10 and 100, 44 is the balance icon, and 52 and 53 go back and forward. A rich
 * player starts with 1000.
 */
package dev.lone.RPGBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.LoneLibs.nbt.nbtapi.NBTItem;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BankScreenTest extends PluginTest
{
    Inventory open(Player player)
    {
        server.dispatchCommand(player, "rpgbanker open");
        return player.getOpenInventory().getTopInventory();
    }

    /** Puts a stack from the player's hotbar slot 0 into a bank slot, as a player drags it. */
    void store(Player player, ItemStack item, int slot)
    {
        player.getInventory().setItem(0, item);
        // In a 54-slot bank view, raw slots 54 to 80 are the main inventory and 81 is hotbar slot
        // 0; the first click lifts the stack, the second drops it.
        server.click(player, 81);
        server.click(player, slot);
    }

    static String balanceLore(Inventory bank)
    {
        return bank.getItem(44).getItemMeta().getLore().get(0);
    }

    static int page(Player player)
    {
        // Page indexes start at 0: two forward clicks reach 2, and max-pages.5 allows indexes 0 to
        // 4, so five clicks stop at 4.
        return (int) Main.bankMenu.currentPages.get(player.getUniqueId());
    }

    @Test
    void unlockingASlotCostsItsPriceAndNeedsTheMoney()
    {
        // Unlocking slot 0 costs 100 of the 1000. Alex without money sees the bank close and keeps
        // the lock; only the message's start is compared, since its placeholders change the rest.
        Player steve = rich("Steve");
        Inventory bank = open(steve);
        server.click(steve, 0);
        assertEquals(900, balance(steve));
        assertNull(bank.getItem(0));

        Player alex = join("Alex", true);
        bank = open(alex);
        server.click(alex, 0);
        assertNull(alex.getOpenInventory());
        assertTrue(last(alex).startsWith(lang("insufficient-money").substring(0, 10)));
        assertTrue(new NBTItem(bank.getItem(0)).hasKey("Unlock"));
    }

    @Test
    void storedItemsStayAfterClosingAndAfterARestart()
    {
        Player steve = rich("Steve");
        open(steve);
        server.click(steve, 0);
        store(steve, new ItemStack(Material.DIAMOND, 3), 0);
        assertTrue(steve.messages.isEmpty());
        steve.closeInventory();
        assertFalse(Main.bankMenu.isBankOpened(steve));
        // Closing saved the 3 diamonds; the 2 added next are saved by the restart, which closes
        // every open bank.
        assertEquals(3, open(steve).getItem(0).getAmount());

        store(steve, new ItemStack(Material.DIAMOND, 2), 0);
        restart();
        assertNull(steve.getOpenInventory());
        Inventory bank = open(steve);
        assertEquals(5, bank.getItem(0).getAmount());
        assertTrue(new NBTItem(bank.getItem(1)).hasKey("Unlock"));
    }

    @Test
    void pagesStopAtTheLimitFromConfigOrPermission()
    {
        Player steve = rich("Steve");
        Inventory bank = open(steve);
        server.click(steve, 53);
        server.click(steve, 53);
        assertEquals(2, page(steve));
        // At the third page the forward icon is gone, so clicking stops there.
        assertFalse(new NBTItem(bank.getItem(53)).hasKey("NextPage"));
        server.click(steve, 52);
        assertEquals(1, page(steve));

        Player alex = join("Alex", false);
        alex.permissions.add("rpgbank.banker.open");
        alex.permissions.add("rpgbank.user.max-pages.5");
        open(alex);
        for (int i = 0; i < 5; ++i)
            server.click(alex, 53);
        assertEquals(4, page(alex));
    }

    @Test
    void depositMoneyButtonPaysAmountAndFeeForACheckInTheBank()
    {
        Player steve = rich("Steve");
        Inventory bank = open(steve);
        // With every slot still locked the check has nowhere to go, so nothing is charged; after
        // unlocking, the check of 10 costs 10.10.
        server.click(steve, 37);
        assertEquals(1000, balance(steve));
        server.click(steve, 0);
        server.click(steve, 37);
        assertEquals(889.9, balance(steve), 0.001);
        assertEquals(10, BankGui.getCheckAmount(bank.getItem(0)));
        assertTrue(balanceLore(bank).contains("10.0"));

        // Slot 43's check costs more than the 889.90 left.
        server.click(steve, 43);
        assertEquals(889.9, balance(steve), 0.001);
        assertTrue(last(steve).startsWith(lang("insufficient-money").substring(0, 10)));
    }

    @Test
    void depositExpButtonTurnsAllExperienceIntoABottle()
    {
        Player steve = rich("Steve");
        steve.setLevel(30);
        Inventory bank = open(steve);
        server.click(steve, 0);
        // Level 30 is 352 points for levels 0 to 15 plus 1043 for 16 to 29, 1395 in all, so the
        // fee shown is 13.95 and the balance ends at 1000 - 100 - 13.95.
        assertTrue(bank.getItem(36).getItemMeta().getLore().get(0).contains("13.95"));
        server.click(steve, 36);
        assertEquals(1395, BankGui.getExpBottleAmount(bank.getItem(0)));
        assertEquals(0, new PlayerExp(steve).getExp(), 0.001);
        assertEquals(886.05, balance(steve), 0.001);
        assertTrue(bank.getItem(36).getItemMeta().getLore().get(0).contains("0.0"));
    }

    @Test
    void balanceIconSumsChecksOfEveryPageAndFollowsACheckTakenOut()
    {
        Player steve = rich("Steve");
        Inventory bank = open(steve);
        server.click(steve, 0);
        server.click(steve, 39);
        server.click(steve, 53);
        assertTrue(balanceLore(bank).contains("100.0"));
        server.click(steve, 52);
        server.click(steve, 0);
        assertTrue(BankGui.isBankCheck(steve.getItemOnCursor()));
        // The leading space keeps 100.0 from matching; taking the check onto the cursor drops the
        // balance to zero, and putting it back restores it.
        assertTrue(balanceLore(bank).contains(" 0.0"));
        server.click(steve, 0);
        assertTrue(balanceLore(bank).contains("100.0"));
        server.click(steve, 44);
        assertTrue(balanceLore(bank).contains("100.0"));
    }

    @Test
    void bankerOpensTheOwnBank()
    {
        Player steve = join("Steve", true);
        server.dispatchCommand(steve, "rpgbanker spawn");
        assertTrue(server.interact(steve));
        // The second use is refused because the player's own account is still open.
        assertEquals(steve.getUniqueId(), Main.bankMenu.viewedAccounts.get(steve.getUniqueId()));
        assertTrue(server.interact(steve));
        assertEquals(lang("already-viewing"), last(steve));
    }

    @Test
    void usingACheckPaysItAndABottleGivesItsExperience()
    {
        Player steve = join("Steve", true);
        steve.getInventory().setItem(0, Main.bankMenu.createBankCheck(75));
        steve.getInventory().getItem(0).setAmount(2);
        server.use(steve);
        assertEquals(75, balance(steve));
        // Only one of the two 75 checks was used.
        assertEquals(1, steve.getInventory().getItem(0).getAmount());

        steve.getInventory().setItem(0, Main.bankMenu.createExpBottle(352));
        server.use(steve);
        assertEquals(352, new PlayerExp(steve).getExp(), 0.01);
        assertEquals(16, steve.getLevel());
        assertNull(steve.getInventory().getItem(0));
    }
}
