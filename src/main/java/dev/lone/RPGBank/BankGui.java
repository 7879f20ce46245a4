/*
 * Runs a paged 54-slot chest bank in which each account's stored items live in a per-account
 * config file under "items.<page>.<slot>". Per-viewer state sits in three maps keyed by viewer
 * UUID (current page, open inventory, viewed account) plus a list of open account ids.
 * openBankAtPage fills that state, page turns save the current page and then redraw the same
 * inventory in place, and closeBank saves before clearing it. Slots 0-35 hold stored items or
 * locked-slot icons, and slots 36-53 hold control icons tagged through NBT so clicks and saving
 * can tell them apart. Money is kept as bank check items whose NBT amount is summed for the
 * balance, exp as bottle items, and both pick their look from config thresholds.
 */
package dev.lone.RPGBank;

import dev.lone.LoneLibs.Mat;
import dev.lone.LoneLibs.nbt.nbtapi.NBTItem;
import dev.lone.RPGBank.config.PlainConfigFile;
import dev.lone.Utils.GeneralUtils;
import dev.lone.Utils.ItemGiver;
import dev.lone.Utils.Sound;
import dev.lone.itemsadder.api.ItemsAdder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.jetbrains.annotations.Nullable;

public class BankGui
{
    GuiLayout layout;
    /**
     * Maps account UUID to its PlainConfigFile; filled from disk in the constructor, and by
     * buildInventory for accounts with no file yet.
     */
    public HashMap accounts = new HashMap();
    /**
     * Maps viewer UUID to the zero-based page shown; saveInventory reads it to know which
     * "items.<page>" section to write.
     */
    public HashMap currentPages = new HashMap();
    /**
     * Maps viewer UUID to the live Inventory the viewer has open; refreshPage writes into this
     * same object instead of opening a new one.
     */
    public HashMap openInventories = new HashMap();
    /**
     * Maps viewer UUID to the UUID of the account being viewed, which can differ from the viewer's
     * own.
     */
    public HashMap viewedAccounts = new HashMap();
    /**
     * Holds one entry per viewer that opened an account; as a List, two viewers of one account add
     * it twice and closeBank removes one copy, so isAccountOpen stays true until both have closed.
     */
    List openAccountIds = new ArrayList();
    
    //Loaded from config
    ItemStack lockedSlotIcon, depositExpIcon, depositedMoneyIcon, pageIndicatorIcon, nextPageIcon, previousPageIcon;
    /**
     * Maps a minimum amount to an item config key; filled in reverse config order, so lookups
     * start from the last listed threshold.
     */
    LinkedHashMap checkIconThresholds = new LinkedHashMap(), expIconThresholds = new LinkedHashMap();
    
    
    public BankGui()
    {
        //Load bank accounts
        File f = new File(Main.plugin.getDataFolder() + "/data/accounts");
        // listFiles gives null when the folder is missing, which is handled like an empty folder.
        File[] files = f.listFiles();
        if (files == null || files.length <= 0)
        {
            //No files
        }
        else for (int i = 0; i < files.length; ++i)
        {
            String name = files[i].getName();
            // Strips the last extension, so "<uuid>.yml" leaves the bare UUID string; a name that
            // does not parse as a UUID makes UUID.fromString throw and stops construction.
            name = name.replaceFirst("[.][^.]+$", "");
            PlainConfigFile configFile = new PlainConfigFile("data/accounts/" + name);
            accounts.put(UUID.fromString(name), configFile);
        }
        
        layout = new GuiLayout();
        
        //Load all items
        lockedSlotIcon = createIconWithLore(lockedSlotIcon, Main.config.getString("bank-gui.icons.locked"), Main.language.getMessage("locked-account-slot"),
            Main.language.getMessage("click-to-unlock").replace("{amount}", Main.config.getDoubleOrDefault("bank-gui.unlock-slot-price", 0.0) + "").replace("{currency}", Main.language.getMessage("currency")));
            
        //Set nbt tags
        NBTItem nbtItem = new NBTItem(lockedSlotIcon);
        // The icon was built through createIconWithLore and so also carries RPGBankGUIItem, which
        // makes saveInventory skip locked slots and keep their stored "locked" value.
        nbtItem.setBoolean("Unlock", true);
        lockedSlotIcon = nbtItem.getItem();
        
        depositExpIcon = createIconWithLore(depositExpIcon, Main.config.getString("bank-gui.icons.deposit-exp"), Main.language.getMessage("deposit-exp"),
            Main.language.getMessage("deposit-exp-lore"));
        nbtItem = new NBTItem(depositExpIcon);
        nbtItem.setBoolean("DepositExp", true);
        depositExpIcon = nbtItem.getItem();
            
        depositedMoneyIcon = createIconWithLore(depositedMoneyIcon, Main.config.getString("bank-gui.icons.money-indicator"), Main.language.getMessage("deposited-money"),
            Main.language.getMessage("deposited-money-lore").replace("{currency}", Main.language.getMessage("currency")));
            
        // Adds a second lore line; setBalanceItem later replaces "{amount}" in these lines on a
        // clone, so this template is never changed per viewer.
        ItemGiver.addLoreLine(depositedMoneyIcon, Main.language.getMessage("deposited-money-click-to-update-lore"));
            
        // An empty lore string still yields a one-line lore, because createIconWithLore always
        // adds the line.
        pageIndicatorIcon = createIconWithLore(pageIndicatorIcon, Main.config.getString("bank-gui.icons.page-indicator"), Main.language.getMessage("current-page"), "");
        
        nextPageIcon = createIconWithLore(nextPageIcon, Main.config.getString("bank-gui.icons.next-page"), Main.language.getMessage("next-page"), "");
        nbtItem = new NBTItem(nextPageIcon);
        nbtItem.setBoolean("NextPage", true);
        nextPageIcon = nbtItem.getItem();
        
        previousPageIcon = createIconWithLore(previousPageIcon, Main.config.getString("bank-gui.icons.previous-page"), Main.language.getMessage("previous-page"), "");
        nbtItem = new NBTItem(previousPageIcon);
        nbtItem.setBoolean("PrevPage", true);
        previousPageIcon = nbtItem.getItem();
        
        //Get check icon thresholds
        List<String> rawKeys = Main.config.getKeys("items.bank-check.item-icon-threshold");
        int count = rawKeys.size();
        // Walks keys from last to first, so keys listed as "0", "100", "1000" are inserted as
        // 1000, 100, 0 and the map iterates largest first; a non-numeric key makes
        // Integer.parseInt throw.
        while (count-- > 0)
        {
            String key = rawKeys.get(count);
            checkIconThresholds.put(Integer.parseInt(key), Main.config.getString("items.bank-check.item-icon-threshold." + key));
        }
        
        //Get Exp icon thresholds
        rawKeys = Main.config.getKeys("items.exp-bottle.item-icon-threshold");
        count = rawKeys.size();
        while (count-- > 0)
        {
            String key = rawKeys.get(count);
            expIconThresholds.put(Integer.parseInt(key), Main.config.getString("items.exp-bottle.item-icon-threshold." + key));
        }
    }
    
    
    /**
     * Builds a new inventory for one page of forUuid's account as seen by viewer. Slot 44
     * (balance) is not filled here, so callers follow with refreshBalance. The page limit comes
     * from the viewer's permission value, with the config value as fallback.
     */
    public Inventory buildInventory(Player viewer, UUID forUuid, int page)
    {
        Inventory inventory = Bukkit.createInventory(null, 54, Main.language.getMessage("account-title")
            .replace("{player}", Bukkit.getOfflinePlayer(forUuid).getName()));
        int maxPages = GeneralUtils.getPermissionValue(viewer, "rpgbank.user.max-pages", Main.config.getInt("bank-gui.max-pages"));
        ConfigurationSection configSection;
        PlainConfigFile configFile = null;
        
        //Populate items from page
        if (!accounts.containsKey(forUuid))
        {
            // The new file is cached in accounts so later calls and the check sums share the same
            // object.
            configFile = new PlainConfigFile("data/accounts/" + forUuid.toString());
            accounts.put(forUuid, configFile);
        }
        else configFile = (PlainConfigFile) accounts.get(forUuid);

        // A page never stored starts fully locked: each storage slot gets a clone of the locked
        // icon and "locked" is written into the in-memory config, which reaches disk only when the
        // file is saved.
        if (!configFile.contains("items." + page))
        {
            //Build locked slots
            for (int i = 0; i < 36; ++i)
            {
                inventory.setItem(i, lockedSlotIcon.clone());
                configFile.getConfig().set("items." + page + "." + i, "locked");
            }
        }
        
        //Build bottom row
        for (int i = 36; i < 54; ++i)
            inventory.setItem(i, createIcon(Main.config.getString("bank-gui.icons.blank"), " ", null));

        //Exp button
        addDepositExpButton(viewer, inventory);
        
        
        //Deposit money buttons
        ItemStack buttonTemplate = createIconWithLore(null, Main.config.getString("bank-gui.icons.deposit-money"), Main.language.getMessage("deposit-money"),
            Main.language.getMessage("deposit-money-lore"));
        // Each fee scales the button amount by the configured fee per block: amount 1000 with
        // deposit-fees.bank-check.amount 100 and fee 2 gives 1000 / 100 * 2 = 20, rounded to two
        // decimals for display. The defaults 1.0 and 0.0 give a fee of 0, and dividing the int by
        // a double avoids integer truncation.
        if (Main.config.getBoolean("bank-gui.deposit-money-buttons.enabled"))
        {
            //Button 1
            double fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.1")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            // Slots 37 to 43 take amounts 1 to 7; depositMoneyIcon works on a clone each time, so
            // the buttons don't share lore.
            inventory.setItem(37, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.1"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 2
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.2")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(38, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.2"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 3
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.3")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(39, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.3"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 4
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.4")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(40, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.4"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 5
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.5")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(41, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.5"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 6
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.6")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(42, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.6"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
            
            //Button 7
            fee = (Main.config.getInt("bank-gui.deposit-money-buttons.amounts.7")
                / Main.config.getDoubleOrDefault("deposit-fees.bank-check.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.bank-check.fee", 0.0);
            inventory.setItem(43, depositMoneyIcon(buttonTemplate, "{value}", Main.config.getInt("bank-gui.deposit-money-buttons.amounts.7"),
                Main.language.getMessage("deposit-money-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency"))));
        }
            
        //Current page icon
        ItemStack pageIcon = pageIndicatorIcon.clone();
        // Stack size shows the page one-based, so page 0 shows 1; page 52 gets the previous arrow
        // only past page 0 and 53 the next arrow only before the last allowed page.
        pageIcon.setAmount(page + 1);
        inventory.setItem(51, pageIcon);
        
        //Previous page
        if (page > 0)
            inventory.setItem(52, previousPageIcon);
            
        //Next page
        if (page < maxPages - 1)
            inventory.setItem(53, nextPageIcon);
            
        
        
        if (!configFile.contains("items." + page)) return inventory;
        // The stored section, including the "locked" entries just written for a new page, now
        // decides slots 0-35.
        configSection = configFile.getConfig().getConfigurationSection("items." + page);

        for (String key : configSection.getKeys(false))
        {
            // Any value that is not an ItemStack, such as the "locked" string, shows the locked
            // icon; a slot with no key stays empty, which is how an unlocked empty slot looks.
            if (!(configFile.getConfig().get("items." + page +  "." + key) instanceof ItemStack))
            {
                //Lock this slot
                inventory.setItem(Integer.parseInt(key), lockedSlotIcon);
                continue;
            }
            // The key is the slot index as text, so "12" fills slot 12.
            inventory.setItem(Integer.parseInt(key), configFile.getConfig().getItemStack("items." + page +  "." + key));
        }
        
        return inventory;
    }
    
    /**
     * Recomputes the fee from the viewer's current total exp on each call: 500 exp with
     * deposit-fees.exp.amount 100 and fee 1 shows 5. The fee line goes above the icon's lore on a
     * clone; when disabled, slot 36 keeps the blank icon.
     */
    public void addDepositExpButton(Player viewer, Inventory inventory)
    {
        //Exp button
        if (!Main.config.getBoolean("bank-gui.deposit-exp-buttons.enabled")) return;
        double fee = (new PlayerExp(viewer).getExp() / Main.config.getDoubleOrDefault("deposit-fees.exp.amount", 1.0)) * Main.config.getDoubleOrDefault("deposit-fees.exp.fee", 0.0);
        ItemStack item = depositExpIcon.clone();
        ItemGiver.prependLoreLine(item, Main.language.getMessage("deposit-exp-fee").replace("{fee}", GeneralUtils.roundDouble(fee, 2) + "").replace("{currency}", Main.language.getMessage("currency")));
        inventory.setItem(36, item);
    }
    
    public boolean isBankOpened(Player player)
    {
        // True once openBankAtPage has set this metadata; closeBank does not remove it.
        return player.hasMetadata("RPGBankOpened");
    }
    
    public boolean isAccountOpen(UUID uuid)
    {
        return openAccountIds.contains(uuid);
    }
    
    public void openBank(UUID forUuid, Player viewer)
    {
        openBankAtPage(forUuid, viewer, 0);
    }
    
    /**
     * Page and account are recorded and the inventory stored before refreshBalance, because
     * setBalanceItem and the check sums read all three maps. Opening again without closing
     * overwrites the viewer's entries but appends the account id once more.
     */
    public void openBankAtPage(UUID forUuid, Player viewer, int page)
    {
        currentPages.put(viewer.getUniqueId(), page);
        viewedAccounts.put(viewer.getUniqueId(), forUuid);
        openAccountIds.add(forUuid);
        Inventory inventory = buildInventory(viewer, forUuid, page);
        openInventories.put(viewer.getUniqueId(), inventory);
        refreshBalance(viewer);
        viewer.openInventory(inventory);
        viewer.setMetadata("RPGBankOpened", new FixedMetadataValue(Main.plugin, true));
        viewer.playSound(viewer.getLocation(), Sound.valueOf(Main.config.getString("bank-gui.sounds.open-bank")).playSound(), 10.0f, 1.0f);
    }
    
    /**
     * Copies every slot of a newly built page into the inventory the viewer already has open, so
     * the view changes without reopening. It does not save; nextPage and previousPage save first,
     * or edits on the old page would be lost.
     */
    public void refreshPage(UUID forUuid, Player viewer, int page)
    {
        currentPages.put(viewer.getUniqueId(), page);
        Inventory newInv = buildInventory(viewer, forUuid, page);
        Inventory virtualInv = (Inventory) openInventories.get(viewer.getUniqueId());
        
        for (int i = 0; i < newInv.getContents().length; ++i)
            virtualInv.setItem(i, newInv.getItem(i));
        refreshBalance(viewer);
    }
    
    /**
     * Saves before removing the entries, since saveInventory looks up the viewer's page, account
     * and inventory in these maps; with close false only the state is cleared and the window is
     * left as it is.
     */
    public void closeBank(Player viewer, boolean close)
    {
        saveInventory(viewer);
        currentPages.remove(viewer.getUniqueId());
        openInventories.remove(viewer.getUniqueId());
        openAccountIds.remove(viewedAccounts.get(viewer.getUniqueId())); //remove id
        viewedAccounts.remove(viewer.getUniqueId());
        if (close) viewer.closeInventory();
    }
    
    public void openOwnBank(Player player)
    {
        openBank(player.getUniqueId(), player);
    }
    
    
    /**
     * Saves first, then advances only if the next index is below the limit: on page 2 with 3 max
     * pages it stays on 2 but still redraws.
     */
    public void nextPage(Player viewer)
    {
        saveInventory(viewer);
        int maxPages = GeneralUtils.getPermissionValue(viewer, "rpgbank.user.max-pages", Main.config.getInt("bank-gui.max-pages"));
        if (((int) currentPages.get(viewer.getUniqueId()) + 1) < maxPages)
            currentPages.put(viewer.getUniqueId(), ((int) currentPages.get(viewer.getUniqueId()) + 1));
        refreshPage((UUID) viewedAccounts.get(viewer.getUniqueId()), viewer, (int) currentPages.get(viewer.getUniqueId()));
    }
    
    /**
     * Saves first; on page 0 it stays on 0 and still redraws.
     */
    public void previousPage(Player viewer)
    {
        saveInventory(viewer);
        if (((int) currentPages.get(viewer.getUniqueId()) - 1) >= 0)
            currentPages.put(viewer.getUniqueId(), ((int) currentPages.get(viewer.getUniqueId()) - 1));
        refreshPage((UUID) viewedAccounts.get(viewer.getUniqueId()), viewer, (int) currentPages.get(viewer.getUniqueId()));
    }
    
    public void unlockSlot(Player player, int slot)
    {
        // The || short-circuits, so withdrawPlayer is called only after the balance test has
        // passed.
        double price = Main.config.getDoubleOrDefault("bank-gui.unlock-slot-price", 0.0);
        // A balance of 40 against a price of 50 is refused, as is a withdrawal the economy refuses.
        if (!(Main.economy.getBalance(player) - price >= 0) || !Main.economy.withdrawPlayer(player, price).transactionSuccess())
        {
            player.closeInventory();
            player.sendMessage(Main.language.getMessage("insufficient-money").replace("{amount}", String.format("%.02f", Main.economy.getBalance(player)) + "").replace("{currency}", Main.language.getMessage("currency")));
            player.playSound(player.getLocation(), Sound.valueOf(Main.config.getString("bank-gui.sounds.error")).playSound(), 10.0f, 1.0f);
            return;
        }
        
        ((Inventory) openInventories.get(player.getUniqueId())).setItem(slot, null);
        // Only the live inventory slot is cleared; saveInventory later writes null over the
        // "locked" entry, which removes the key, and buildInventory then leaves that slot empty.
        player.playSound(player.getLocation(), Sound.valueOf(Main.config.getString("bank-gui.sounds.unlock-slot")).playSound(), 10.0f, 1.0f);
    }
    
    public void refreshBalance(Player viewer)
    {
        // With both adjustments at zero the shown total is the stored checks corrected for the
        // open page.
        setBalanceItem(viewer, 0, 0);
    }
    
    public void setBalanceItem(Player viewer, double withdrawled, double deposited)
    {
        Inventory inventory = (Inventory) openInventories.get(viewer.getUniqueId());
        /*
            sumAllChecks = sum of every single bank check in ALL pages
            sumPageChecks = sum of every single bank check in current page
            sumInventoryChecks = sum of every single bank check in the currently open bank inventory
            totalDepositedMoney = ((sumAllChecks - sumPageChecks) + sumInventoryChecks) - withdraw + deposit
        */
        double totalDepositedMoney = ((sumAllChecks((UUID) viewedAccounts.get(viewer.getUniqueId())) - sumPageChecks(viewer)) + sumInventoryChecks(viewer)) - withdrawled + deposited;
        // With 500 stored across all pages, 100 of it on the current page and 150 now in the open
        // inventory, this shows 500 - 100 + 150 = 550, inserted as the raw double string "550.0".
        ItemStack item = applyLorePlaceholder(depositedMoneyIcon, "{amount}", totalDepositedMoney + "", null);
        inventory.setItem(44, item);
    }
    
    public double sumInventoryChecks(Player viewer)
    {
        double sum = 0.0;
        Inventory inv = (Inventory) openInventories.get(viewer.getUniqueId());
        
        // Scans all 54 slots; control icons carry no check tag, so only checks count, each as its
        // amount times stack size, so 3 checks of 50 add 150.
        for (ItemStack item : inv.getContents())
        {
            if (!isBankCheck(item)) continue;
            sum += getCheckAmount(item) * item.getAmount();
        }
        
        return sum;
    }
    
    public double sumPageChecks(Player viewer)
    {
        UUID playerUuid = (UUID) viewedAccounts.get(viewer.getUniqueId());
        double sum = 0.0;
        PlainConfigFile bankAccount = (PlainConfigFile) accounts.get(playerUuid);
        // Returns 0 when the account has nothing stored yet.
        if (!bankAccount.contains("items")) return 0;
        
        Integer page = (Integer) currentPages.get(viewer.getUniqueId());
        for (String key : bankAccount.getConfig().getConfigurationSection("items." + page).getKeys(false))
        {
            // getItemStack gives null for "locked" strings, which isBankCheck then rejects.
            ItemStack item = bankAccount.getConfig().getItemStack("items." + page + "." + key);
            if (!isBankCheck(item)) continue;
            sum += getCheckAmount(item) * item.getAmount();
        }
        
        return sum;
    }
    
    /**
     * Writes slots 0-35 of the open inventory to "items.<page>.<slot>"; GUI items are skipped so
     * locked slots keep their stored value, while an empty slot writes null. save still runs if
     * the loop throws part-way, keeping the slots set so far.
     */
    public void saveInventory(Player viewer)
    {
        UUID playerUuid = (UUID) viewedAccounts.get(viewer.getUniqueId());
        PlainConfigFile bankAccount = (PlainConfigFile) accounts.get(playerUuid);
        Inventory inv = (Inventory) openInventories.get(viewer.getUniqueId());
        
        try
        {
            for (int i = 0; i < 36; ++i)
            {
                ItemStack item = inv.getItem(i);
                if (isGuiItem(item)) continue;
                bankAccount.getConfig().set("items." + currentPages.get(viewer.getUniqueId()) + "." + i, inv.getItem(i));
            }
        }
        catch (Exception e){ e.printStackTrace(); }
        bankAccount.save();
    }
    
    public double sumAllChecks(UUID viewedAccount)
    {
        double sum = 0.0;
        PlainConfigFile bankAccount = (PlainConfigFile) accounts.get(viewedAccount);
        
        if (!bankAccount.contains("items")) return 0;
        // Visits each page section and each slot key, so checks on the open page count at their
        // last saved state.
        for (String page : bankAccount.getConfig().getConfigurationSection("items").getKeys(false))
            for (String key : bankAccount.getConfig().getConfigurationSection("items." + page).getKeys(false))
            {
                ItemStack item = bankAccount.getConfig().getItemStack("items." + page + "." + key);
                if (!isBankCheck(item)) continue;
                sum += getCheckAmount(item) * item.getAmount();
            }
        
        return sum;
    }
    
    /**
     * GUI icons are the items built with guiItem true; null and air return false without reading
     * NBT.
     */
    public static boolean isGuiItem(ItemStack itemStack)
    {
        if (itemStack == null || itemStack.getType() == Material.AIR) return false;
        NBTItem nbti = new NBTItem(itemStack);
        return nbti.hasKey("RPGBankGUIItem");
    }
    
    /**
     * A check is any item carrying the amount tag, whatever its material.
     */
    public static boolean isBankCheck(ItemStack itemStack)
    {
        if (itemStack == null || itemStack.getType() == Material.AIR) return false;
        NBTItem nbti = new NBTItem(itemStack);
        return nbti.hasKey("RPGBankCheckAmount");
    }
    
    /**
     * Null and air count as 0 so sums can pass empty slots through.
     */
    public static double getCheckAmount(ItemStack itemStack)
    {
        if (itemStack == null || itemStack.getType() == Material.AIR) return 0;
        NBTItem nbti = new NBTItem(itemStack);
        return nbti.getDouble("RPGBankCheckAmount");
    }
    
    public ItemStack createBankCheck(double amount)
    {
        // The icon follows the amount tier; the amount goes into lore and NBT, and the NBT value
        // is what the sums read. guiItem is false, so saveInventory stores checks like any other
        // item.
        ItemStack itemStack = createItemWithLore(getCheckIconKey(amount), Main.language.getMessage("bank-check"),
            Main.language.getMessage("bank-check-lore").replace("{amount}", amount + "").replace("{currency}", Main.language.getMessage("currency")), false);
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setDouble("RPGBankCheckAmount", amount);
        return nbtItem.getItem();
    }
    
    /**
    * Returns the config key value according to what tier amount fits into.
    **/
    @Nullable private String getCheckIconKey(double amount)
    {
        // The first entry in map order that the amount reaches wins: with order 1000, 100, 0 an
        // amount of 250 picks the 100 entry; below every threshold it returns null.
        for (Map.Entry<Integer, String> doubleEntry : (Set<Map.Entry<Integer, String>>) checkIconThresholds.entrySet())
            if (amount >= doubleEntry.getKey())
                return doubleEntry.getValue();
        return null;
    }
    
    /**
    * Returns the config key value according to what tier amount fits into.
    **/
    @Nullable private String getExpIconKey(double amount)
    {
        // Same tier walk as getCheckIconKey over the exp thresholds, with the int amount compared
        // as a double.
        for (Map.Entry<Integer, String> doubleEntry : (Set<Map.Entry<Integer, String>>) expIconThresholds.entrySet())
            if (amount >= doubleEntry.getKey())
                return doubleEntry.getValue();
        return null;
    }
    
    public static boolean isExpBottle(ItemStack itemStack)
    {
        if (itemStack == null || itemStack.getType() == Material.AIR) return false;
        NBTItem nbti = new NBTItem(itemStack);
        return nbti.hasKey("RPGBankExpExp");
    }
    
    public static Integer getExpBottleAmount(ItemStack itemStack)
    {
        // Returns null, not 0, for null or air.
        if (itemStack == null || itemStack.getType() == Material.AIR) return null;
        NBTItem nbti = new NBTItem(itemStack);
        return nbti.getInteger("RPGBankExpExp");
    }
    
    public ItemStack createExpBottle(int amount)
    {
        // Same pattern as createBankCheck, storing the int amount under RPGBankExpExp.
        ItemStack itemStack = createItemWithLore(getExpIconKey(amount), Main.language.getMessage("exp-bottle"),
            Main.language.getMessage("exp-bottle-lore").replace("{amount}", amount + ""), false);
        NBTItem nbtItem = new NBTItem(itemStack);
        nbtItem.setInteger("RPGBankExpExp", amount);
        return nbtItem.getItem();
    }
    
    /**
     * Adds to the viewer's open bank inventory, not to the player's own. Returns false when no
     * slot is empty or addItem returns leftovers; in that case part of the stack may already be in
     * the inventory.
     */
    public boolean giveItem(Player player, ItemStack item)
    {
        Inventory virtualInv = (Inventory) openInventories.get(player.getUniqueId());
        if (virtualInv.firstEmpty() == -1) return false;
        HashMap remainder = virtualInv.addItem(item);
        if (remainder != null && remainder.size() > 0) return false;
        return true;
    }
    
    /**
     * Changes the given item in place, setting its name and a lore of exactly two lines.
     */
    public void setDisplayAndLore(ItemStack item, Inventory inventory, int slot, String name, String line1, String line2)
    {
        ItemMeta itemMeta = item.getItemMeta();
        itemMeta.setDisplayName(name);
        ArrayList<String> lore = new ArrayList<String>();
        lore.add(line1);
        lore.add(line2);
        itemMeta.setLore(lore);
        item.setItemMeta(itemMeta);
    }
    
    public static ItemStack createItemWithLore(String configKey, String name, String loreLine, boolean guiItem)
    {
        // Wraps the single line in a one-element list for createItem.
        return createItem(configKey, name, Arrays.asList(loreLine), guiItem);
    }
    
    /**
     * configKey is tried as an ItemsAdder custom item first when enabled, then as a Mat name. For
     * a custom item only its material and custom model data are copied into a new stack. When
     * neither resolves it logs and returns null; an empty lore list leaves existing lore
     * untouched.
     */
    public static ItemStack createItem(String configKey, String name, List lore, boolean guiItem)
    {
        ItemStack is = null;
        ItemMeta im = null;
        if (Main.itemsAdderEnabled && ItemsAdder.isCustomItem(configKey))
        {
            is = ItemsAdder.getCustomItem(configKey);
            int modelData = is.getItemMeta().getCustomModelData();
            
            is = new ItemStack(is.getType());
            ItemGiver.setCustomModelData(is, modelData);
        }
        else if (Main.isEnumValue(Mat.class, configKey))
            is = Mat.valueOf(configKey).getItemStack();
        
        if (is == null)
        {
            Main.plugin.getLogger().severe("Failed to create item, check your config. Item: " + configKey);
            return null;
        }
        im = is.getItemMeta();
        im.setDisplayName(name);
        if (lore.size() > 0) im.setLore(lore);
        is.setItemMeta(im);

        // The GUI tag is added only when guiItem is true, and the tagged result is taken from
        // getItem.
        NBTItem nbt = new NBTItem(is);
        if (guiItem) nbt.setBoolean("RPGBankGUIItem", true);
        is = nbt.getItem();

        return is;
    }
    
    public ItemStack applyLorePlaceholder(ItemStack item, String placeholder, String value, @Nullable String firstLine)
    {
        // Works on a clone so shared templates such as depositedMoneyIcon stay unchanged;
        // firstLine goes on top before replacement, so it can carry the placeholder too.
        ItemStack clone = item.clone();
        List lore = clone.getItemMeta().getLore();
        ItemMeta meta = clone.getItemMeta();
        if (firstLine != null)
            lore.add(0, firstLine);
            
        for (int i = 0; i < lore.size(); ++i)
            lore.set(i, ((String) lore.get(i)).replace(placeholder, value));
        meta.setLore(lore);
        clone.setItemMeta(meta);
        return clone;
    }
    
    public ItemStack depositMoneyIcon(ItemStack item, String placeholder, double amount, @Nullable String firstLine)
    {
        // The shown value is cut to an int, so 12.9 shows "12", while the Amount tag keeps 12.9.
        ItemStack icon = applyLorePlaceholder(item, placeholder, (int) amount + "", firstLine);
        NBTItem nbti = new NBTItem(icon);
        nbti.setBoolean("DepositMoney", true);
        nbti.setDouble("Amount", amount);
        return nbti.getItem();
    }
    
    public ItemStack applyItemTemplateWithLore(ItemStack item, String configKey, String name, String loreLine, boolean guiItem)
    {
        return applyItemTemplate(item, configKey, name, Arrays.asList(loreLine), guiItem);
    }
    
    /**
     * Like createItem, but when configKey resolves neither way the passed item is used; if that is
     * null too it logs and returns null. The constructor passes still-null icon fields, so those
     * icons depend on their config keys resolving.
     */
    public ItemStack applyItemTemplate(ItemStack item, String configKey, String name, List lore, boolean guiItem)
    {
        if (Main.itemsAdderEnabled && ItemsAdder.isCustomItem(configKey))
        {
            item = ItemsAdder.getCustomItem(configKey);
            int modelData = item.getItemMeta().getCustomModelData();
            
            item = new ItemStack(item.getType());
            ItemGiver.setCustomModelData(item, modelData);
        }
        else if (Main.isEnumValue(Mat.class, configKey))
            item = Mat.valueOf(configKey).getItemStack();
            
        if (item == null)
        {
            Main.plugin.getLogger().severe("Failed to create item, check your config. Item: " + configKey);
            return null;
        }
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore.size() > 0) meta.setLore(lore);
        item.setItemMeta(meta);
        
        NBTItem nbt = new NBTItem(item);
        if (guiItem) nbt.setBoolean("RPGBankGUIItem", true);
        item = nbt.getItem();
        
        return item;
    }
    
    /**
     * The name is tried as an item key first, but applyItemTemplate replaces rawItem whenever
     * configKey resolves, so rawItem is only a fallback; a null description leaves lore empty.
     */
    public ItemStack createIcon(String configKey, String name, String description)
    {
        List lore = new ArrayList();
        if (description != null) lore.add(description);
        ItemStack rawItem = null;
        
        if (Main.itemsAdderEnabled && ItemsAdder.isCustomItem(name))
            rawItem = ItemsAdder.getCustomItem(name);
        else if (Main.isEnumValue(Mat.class, name))
            rawItem = Mat.valueOf(name).getItemStack();
            
        return applyItemTemplate(rawItem, configKey, name, lore, true);
    }
    
    /**
     * Always sets one lore line, even when it is "", and always tags the result as a GUI item.
     */
    public ItemStack createIconWithLore(ItemStack item, String configKey, String name, String loreLine)
    {
        List lore = new ArrayList();
        lore.add(loreLine);
        return applyItemTemplate(item, configKey, name, lore, true);
    }
    
    public ItemStack applyTemplateDefault(ItemStack item, String configKey, String name, List lore)
    {
        // Always tags the result as a GUI item, so saveInventory skips it.
        return applyItemTemplate(item, configKey, name, lore, true);
    }
    

}
