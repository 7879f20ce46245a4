/*
 * Enables the plugin: fills the static fields that the listener, GUI and commands read through
 * Main, registers the bank listener, builds the bank GUI now or waits for ItemsAdder to load, and
 * binds four commands. Config and language are loaded before anything that reads them is
 * registered.
 */
package dev.lone.RPGBank;

import dev.lone.RPGBank.commands.AdvancedBankConverter;
import dev.lone.RPGBank.commands.BankCheckCommand;
import dev.lone.RPGBank.commands.BankerCommand;
import dev.lone.RPGBank.commands.ExpBottleCommand;
import dev.lone.RPGBank.config.ConfigFile;
import dev.lone.RPGBank.config.PlainConfigFile;

import java.util.ArrayList;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin
{
    public static Main plugin;
    public static ConfigFile config, language;
    /** Player name -> UUID string of every player who has joined. */
    public static PlainConfigFile uuidCache;
    public static Economy economy;
    public static BankGui bankMenu;
    public static boolean itemsAdderEnabled;

    @Override
    public void onEnable()
    {
        plugin = this;
        config = new ConfigFile("config", true);
        language = new ConfigFile("language", true);
        uuidCache = new PlainConfigFile("data/uuid-cache");
        // Needs a registered Vault economy provider; without one getRegistration returns null and
        // enabling fails here.
        economy = getServer().getServicesManager().getRegistration(Economy.class).getProvider();
        Bukkit.getPluginManager().registerEvents(new BankListener(), this);

        // Icons may name ItemsAdder items, which exist only once ItemsAdder has loaded.
        itemsAdderEnabled = Bukkit.getPluginManager().getPlugin("ItemsAdder") != null;
        // With ItemsAdder present, bankMenu stays null until ItemsAdder's first load.
        if (itemsAdderEnabled)
            new ItemsAdderListener(this);
        else
            loadIcons();

        BankerCommand bankerCommand = new BankerCommand();
        getCommand("rpgbanker").setExecutor(bankerCommand);
        getCommand("rpgbanker").setTabCompleter(bankerCommand);
        BankCheckCommand bankCheckCommand = new BankCheckCommand();
        getCommand("bankcheck").setExecutor(bankCheckCommand);
        getCommand("bankcheck").setTabCompleter(bankCheckCommand);
        ExpBottleCommand expBottleCommand = new ExpBottleCommand();
        getCommand("expbottle").setExecutor(expBottleCommand);
        getCommand("expbottle").setTabCompleter(expBottleCommand);
        // Has no tab completer.
        getCommand("rpgbankconvert").setExecutor(new AdvancedBankConverter());
    }

    /**
     * Keys are copied to a list first because each closeInventory fires onBankClose, which can
     * change openInventories while the loop runs.
     */
    @Override
    public void onDisable()
    {
        // Closing a bank saves it (see BankListener).
        if (bankMenu != null)
            for (Object viewer : new ArrayList(bankMenu.openInventories.keySet()))
                Bukkit.getPlayer((UUID) viewer).closeInventory();
    }

    /**
     * Replaces any previous BankGui, with whatever state it held.
     */
    public void loadIcons()
    {
        bankMenu = new BankGui();
    }

    /**
     * An unknown name gives IllegalArgumentException and a null class or value gives
     * NullPointerException; both return false.
     */
    public static boolean isEnumValue(Class enumClass, String value)
    {
        try
        {
            Enum.valueOf(enumClass, value);
            return true;
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            return false;
        }
    }
}
