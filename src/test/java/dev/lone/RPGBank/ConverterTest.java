/*
 * Checks that rpgbankconvert turns AdvancedBank page files into RPGBank account files, looks
 * players up through an HTTP profiles service without blocking the command, reports failures, and
 * refuses without permission or the old folder. Each run points converter.profiles-url at a local
 * HTTP server.
 */
package dev.lone.RPGBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import stubs.ProfilesService;

class ConverterTest extends PluginTest
{
    /**
     * Writes one old page file keyed by slot number; each stack's amount is its slot + 1, so slot
     * 2 holds 3 items and amounts show where a stack came from.
     */
    static void page(String name, int page, Material... slots) throws Exception
    {
        YamlConfiguration file = new YamlConfiguration();
        for (int slot = 0; slot < slots.length; ++slot)
            file.set(slot + "", new ItemStack(slots[slot], slot + 1));
        file.save(new File("plugins/AdvancedBank/accounts/page" + page + "/" + name + ".yml"));
    }

    static YamlConfiguration account(String name)
    {
        // Accounts are named by the offline-mode UUID, derived from the name as a type 3 UUID.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        return YamlConfiguration.loadConfiguration(new File("plugins/RPGBank/data/accounts/" + uuid + ".yml"));
    }

    @Test
    void advancedBankAccountsBecomeAccounts() throws Exception
    {
        // Red stained glass panes mark locked slots in the old format.
        page("Steve", 1, Material.DIAMOND, Material.RED_STAINED_GLASS_PANE, Material.PAPER);
        page("Steve", 2, Material.RED_STAINED_GLASS_PANE, Material.BOOK);
        page("Alex", 1, Material.EMERALD);
        page("Panes", 1, Material.RED_STAINED_GLASS_PANE);
        HttpServer profiles = ProfilesService.start(0);
        try
        {
            Main.config.set("converter.profiles-url", "http://127.0.0.1:" + profiles.getAddress().getPort() + "/profiles/minecraft");
            Player admin = join("Admin", false);
            admin.permissions.add("rpgbank.admin.convertfromold");
            server.dispatchCommand(admin, "rpgbankconvert");
            // Conversion runs as a scheduled task, so it is awaited before checking.
            server.getScheduler().awaitTasks();
            // Steve's two pages and Alex's one count; the pane-only account does not.
            assertTrue(admin.messages.stream().anyMatch(message -> message.contains("Converted 3 pages")));
        }
        finally
        {
            profiles.stop(0);
        }
        YamlConfiguration steve = account("Steve");
        // Old page 1 becomes items.0 and page 2 items.1; panes and slots absent from the old page,
        // such as 35, are stored as locked.
        assertEquals(Material.DIAMOND, steve.getItemStack("items.0.0").getType());
        assertEquals("locked", steve.getString("items.0.1"));
        assertEquals(3, steve.getItemStack("items.0.2").getAmount());
        assertEquals("locked", steve.getString("items.0.35"));
        assertEquals(Material.BOOK, steve.getItemStack("items.1.1").getType());
        assertEquals(Material.EMERALD, account("Alex").getItemStack("items.0.0").getType());
        assertFalse(account("Panes").contains("items"));
        assertTrue(server.getConsoleSender().messages.stream().anyMatch(message -> message.endsWith("Ignored: Panes")));
    }

    @Test
    void lookupWaitsOffTheServerThreadAndItsFailureIsTold() throws Exception
    {
        page("Steve", 1, Material.DIAMOND);
        CountDownLatch commandReturned = new CountDownLatch(1);
        AtomicBoolean returnedFirst = new AtomicBoolean();
        HttpServer profiles = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        profiles.createContext("/", exchange ->
        {
            try
            {
                // The reply waits for the command to return; if dispatchCommand waited for this
                // reply, the latch would time out after 2 seconds and the flag stay false.
                returnedFirst.set(commandReturned.await(2, TimeUnit.SECONDS));
            }
            catch (InterruptedException e)
            {
            }
            // A 500 with no body makes the lookup fail.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        profiles.start();
        try
        {
            Main.config.set("converter.profiles-url", "http://127.0.0.1:" + profiles.getAddress().getPort() + "/");
            Player admin = join("Admin", true);
            server.dispatchCommand(admin, "rpgbankconvert");
            commandReturned.countDown();
            server.getScheduler().awaitTasks();
            assertTrue(returnedFirst.get());
            assertTrue(last(admin).contains("nothing converted"));
        }
        finally
        {
            profiles.stop(0);
        }
        // The failed run wrote no items.
        assertFalse(account("Steve").contains("items"));
    }

    @Test
    void convertNeedsPermissionAndTheOldFolder()
    {
        Player alex = join("Alex", false);
        server.dispatchCommand(alex, "rpgbankconvert");
        assertEquals(lang("no-permission") + "rpgbank.admin.convertfromold", last(alex));
        server.dispatchCommand(join("Steve", true), "rpgbankconvert");
        // An op gets past the permission, but there is no AdvancedBank folder.
        assertTrue(last(server.getPlayer("Steve")).endsWith("AdvancedBank not found!"));
    }
}
