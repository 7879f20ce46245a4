/*
 * Static helpers for Bukkit item stacks and player inventories: they classify items, read
 * enchantments, edit name, lore, flags and model data, apply or read durability damage, and hand
 * items to players. Every meta edit follows one pattern: fetch the ItemMeta, change it, then write
 * it back with setItemMeta. The meta-based damage helpers ask shouldTakeDamage first, so
 * Unbreaking can skip a hit. The class has no fields.
 */
package dev.lone.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.WordUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemGiver
{
    /**
     * Raw slots below the top inventory's size belong to it; with a 27-slot chest, raw slot 27 is
     * the first player slot. A click outside the window has a negative raw slot.
     */
    public static boolean isClickInTopInventory(InventoryClickEvent e)
    {
        return (e.getRawSlot() >= 0 && e.getRawSlot() < e.getView().getTopInventory().getSize());
    }

    public static String formatMaterialName(Material material)
    {
        // Keeps the first character and lowercases the rest without touching underscores, so
        // DIAMOND_PICKAXE becomes Diamond_pickaxe.
        return material.toString().substring(0, 1) + material.toString().substring(1).toLowerCase();
    }

    public static boolean isInventoryFull(Player player)
    {
        // firstEmpty looks only for empty slots, so an inventory reported full may still have room
        // on a partial stack.
        return player.getInventory().firstEmpty() == -1;
    }

    public static boolean isPickaxe(ItemStack i)
    {
        return i.getType() == Material.WOODEN_PICKAXE || i.getType() == Material.GOLDEN_PICKAXE || i.getType() == Material.STONE_PICKAXE || i.getType() == Material.IRON_PICKAXE || i.getType() == Material.DIAMOND_PICKAXE;
    }

    public static boolean isPickaxeExcludingWood(ItemStack i, boolean excludeWood)
    {
        // With excludeWood false this matches isPickaxe exactly; with true only the wooden pickaxe
        // is dropped from the accepted types.
        if (excludeWood)
        {
            return i.getType() == Material.GOLDEN_PICKAXE || i.getType() == Material.STONE_PICKAXE || i.getType() == Material.IRON_PICKAXE || i.getType() == Material.DIAMOND_PICKAXE;
        }
        return isPickaxe(i);
    }

    public static boolean hasSilkTouch(ItemStack i)
    {
        // The meta check comes first because an item without meta has no enchantments to look up.
        if (i.hasItemMeta() && i.getItemMeta().hasEnchants())
            return i.getEnchantments().containsKey(Enchantment.SILK_TOUCH);
        return false;
    }

    public static boolean hasEnchant(ItemStack i, Enchantment enchant)
    {
        if (i.hasItemMeta() && i.getItemMeta().hasEnchants())
            return i.getItemMeta().hasEnchant(enchant);
        return false;
    }

    public static int getEnchantLevel(ItemStack i, Enchantment enchant)
    {
        // An enchantment the item lacks reads as level 0.
        return i.getItemMeta().getEnchantLevel(enchant);
    }

    public static boolean hasAnyEnchant(ItemStack i)
    {
        if (i.hasItemMeta() && i.getItemMeta().hasEnchants())
            return i.getEnchantments().size() > 0;
        return false;
    }

    public static void setDisplayName(ItemStack i, String name)
    {
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setDisplayName(name);
        i.setItemMeta(itemMeta);
    }

    public static void setLore(ItemStack i, List lore)
    {
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setLore(lore);
        i.setItemMeta(itemMeta);
    }

    public static void clearLore(ItemStack i)
    {
        // Writes an empty list as the lore, so the item ends with lore set but holding no lines.
        setLore(i, new ArrayList());
    }

    public static void appendOrSetLore(ItemStack i, List list, boolean append)
    {
        ItemMeta itemMeta = i.getItemMeta();

        // With append true the new lines go after any existing lore; with false they replace it
        // outright, and an empty list clears it.
        if (append)
        {
            List list1 = itemMeta.hasLore() ? itemMeta.getLore() : new ArrayList();
            list1.addAll(list);
            list = list1;
        }

        itemMeta.setLore(list);
        i.setItemMeta(itemMeta);
    }

    public static void addLoreLine(ItemStack i, String lore)
    {
        // Starts empty when the item has no lore, so the first call on a plain item yields a
        // one-line lore.
        List list = new ArrayList();
        if (i.hasItemMeta() && i.getItemMeta().hasLore())
            list = i.getItemMeta().getLore();

        list.add(lore);
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setLore(list);
        i.setItemMeta(itemMeta);
    }

    public static void prependLoreLine(ItemStack i, String lore)
    {
        List list = new ArrayList();
        if (i.hasItemMeta() && i.getItemMeta().hasLore())
            list = i.getItemMeta().getLore();

        // Index 0 puts the new line above every existing line.
        list.add(0, lore);
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setLore(list);
        i.setItemMeta(itemMeta);
    }

    public static void removeLoreLine(ItemStack i, String lore)
    {
        List list = new ArrayList();
        if (i.hasItemMeta() && i.getItemMeta().hasLore())
            list = i.getItemMeta().getLore();

        // List.remove(Object) drops only the first line equal to the text; if none matches, the
        // lore is written back unchanged.
        list.remove(lore);
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setLore(list);
        i.setItemMeta(itemMeta);
    }

    public static void addLoreLines(ItemStack i, List lore)
    {
        List list = new ArrayList();
        if (i.hasItemMeta() && i.getItemMeta().hasLore())
            list = i.getItemMeta().getLore();

        for (String s : (List<String>) lore)
        {
            list.add(s);
        }

        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.setLore(list);
        i.setItemMeta(itemMeta);
    }

    public static void hideAttributes(ItemStack i)
    {
        ItemMeta itemMeta = i.getItemMeta();
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        i.setItemMeta(itemMeta);
    }

    public static void consumeMainHandItem(Player player)
    {
        // Empty hands and non-positive amounts are left alone; a stack of 1 is set to amount 0.
        if (player.getInventory().getItemInMainHand() == null
                || player.getInventory().getItemInMainHand().getType() == Material.AIR
                || player.getInventory().getItemInMainHand().getAmount() <= 0
                || player.getInventory().getItemInMainHand().getAmount() - 1 < 0)
            return;


        player.getInventory().getItemInMainHand().setAmount(player.getInventory().getItemInMainHand().getAmount() - 1);
    }

    public static void consumeOffHandItem(Player player)
    {
        if (player.getInventory().getItemInOffHand() == null
                || player.getInventory().getItemInOffHand().getType() == Material.AIR
                || player.getInventory().getItemInOffHand().getAmount() <= 0
                || player.getInventory().getItemInOffHand().getAmount() - 1 < 0)
            return;

        player.getInventory().getItemInOffHand().setAmount(player.getInventory().getItemInOffHand().getAmount() - 1);
    }

    public static void consumeOne(ItemStack itemStack)
    {
        if (itemStack == null || itemStack.getType() == Material.AIR
                || itemStack.getAmount() <= 0
                || itemStack.getAmount() - 1 < 0)
            return;

        itemStack.setAmount(itemStack.getAmount() - 1);
    }

    /**
     * Calls {@link PlayerItemDamageEvent}.
     */
    public static ItemStack damageItemWithEvent(Player damager, ItemStack item, int amount)
    {
        // Items whose meta is not Damageable, and hits that the Unbreaking roll absorbs, return
        // the item untouched with no event fired.
        if (!(item.getItemMeta() instanceof Damageable))
            return item;

        if (!shouldTakeDamage(item))
            return item;

        Damageable meta = (Damageable) item.getItemMeta();

        // A hit that would push damage past the type's max durability is refused entirely: with
        // max 250 and damage 245, an amount of 6 leaves the item as it was.
        if (amount + meta.getDamage() > item.getType().getMaxDurability()) return item;

        meta.setDamage((short) (amount + meta.getDamage()));
        item.setItemMeta((ItemMeta) meta);

        if (meta.getDamage() > item.getType().getMaxDurability()) item.setType(Material.AIR);

        // The event is built and fired after the new damage is already stored on the item, and the
        // same stack is returned whatever listeners do.
        PlayerItemDamageEvent event = new PlayerItemDamageEvent(damager, item, amount);

        Bukkit.getPluginManager().callEvent(event);
        return item;
    }

    /**
     * Deals durability damage to the given item.
     */
    public static ItemStack damageItem(ItemStack item, int amount)
    {
        if (!(item.getItemMeta() instanceof Damageable))
            return item;

        if (!shouldTakeDamage(item))
            return item;

        Damageable meta = (Damageable) item.getItemMeta();
        // No upper-bound check precedes this write: with max 250, damage 250 and amount 1 the
        // damage becomes 251, which exceeds the max and turns the stack into air.
        meta.setDamage((short) (amount + meta.getDamage()));
        item.setItemMeta((ItemMeta) meta);

        if (meta.getDamage() > item.getType().getMaxDurability()) item.setType(Material.AIR);

        return item;
    }

    public static int getRemainingDurability(ItemStack item)
    {
        // -1 marks items whose meta is not Damageable; otherwise a max of 250 with damage 50 gives
        // 200.
        if (!(item.getItemMeta() instanceof Damageable))
            return -1;

        Damageable meta = (Damageable) item.getItemMeta();

        return item.getType().getMaxDurability() - meta.getDamage();
    }

    public static int getMaxDurability(ItemStack item)
    {
        return item.getType().getMaxDurability();
    }

    public static ItemStack setRemainingDurability(ItemStack item, int damage)
    {
        if (!(item.getItemMeta() instanceof Damageable))
            return item;

        Damageable meta = (Damageable) item.getItemMeta();

        // The argument is the remaining durability, not damage: max 250 and an argument of 200
        // store damage 50.
        meta.setDamage(item.getType().getMaxDurability() - damage);

        item.setItemMeta((ItemMeta) meta);

        return item;
    }

    public static ItemStack resetDamage(ItemStack item)
    {
        if (!(item.getItemMeta() instanceof Damageable))
            return item;

        Damageable meta = (Damageable) item.getItemMeta();

        // Zero damage restores the item to its full max durability.
        meta.setDamage(0);
        item.setItemMeta((ItemMeta) meta);

        return item;
    }

    /**
     * Deals one point of durability damage to the given item.
     */
    public static ItemStack damageItemByOne(ItemStack item)
    {
        return damageItem(item, 1);
    }

    public static void damageMainHandItem(Player player)
    {
        // An empty hand holds air, which has no meta for shouldTakeDamage to read.
        if (player.getInventory().getItemInMainHand().getType() == Material.AIR
                || !shouldTakeDamage(player.getInventory().getItemInMainHand()))
            return;

        player.getInventory().getItemInMainHand().setDurability((short) (1 + player.getInventory().getItemInMainHand().getDurability()));
    }

    public static void addRawDurabilityOne(ItemStack itemStack)
    {
        addRawDurability(itemStack, 1);
    }

    public static void addRawDurability(ItemStack itemStack, int damage)
    {
        // No Unbreaking roll and no break check here; the sum is simply cast to short and stored.
        itemStack.setDurability((short) (damage + itemStack.getDurability()));
    }

    public static ItemStack repairItem(ItemStack item, double amount)
    {
        // No Damageable check, so callers must pass an item whose meta is Damageable or the cast
        // throws.
        Damageable meta = (Damageable) item.getItemMeta();
        // The short cast truncates the amount, so 2.7 repairs 2 points.
        meta.setDamage(meta.getDamage() - (short) amount);
        item.setItemMeta((ItemMeta) meta);

        return item;
    }

    public static ItemStack repairItemByOne(ItemStack item)
    {
        return repairItem(item, 1);
    }

    public static void setDamageValue(ItemStack item, double damage)
    {
        Damageable meta = (Damageable) item.getItemMeta();
        // The double is truncated to short before storing, so 10.9 is stored as 10.
        meta.setDamage((short) damage);
        item.setItemMeta((ItemMeta) meta);
    }

    public static double getDamageValue(ItemStack item)
    {
        Damageable meta = (Damageable) item.getItemMeta();
        return meta.getDamage();
    }

    /**
     * Returns true if the item's damage exceeds its max durability.
     */
    public static boolean isBroken(ItemStack item)
    {
        Damageable meta = (Damageable) item.getItemMeta();
        // Damage equal to the max still counts as not broken; only a value above it does.
        return meta.getDamage() > item.getType().getMaxDurability();
    }

    public static ItemStack setUnbreakable(ItemStack itemStack, boolean unbreakable)
    {
        ItemMeta meta = itemStack.getItemMeta();
        meta.setUnbreakable(unbreakable);
        itemStack.setItemMeta(meta);
        return itemStack;
    }

    /**
     * Returns true if item should take durability damage, false if not.
     * Takes in count Unbreaking level enchantment to calculate if the item
     * should take damage.
     */
    public static boolean shouldTakeDamage(ItemStack item)
    {
        // Reads meta without an air check, so callers keep empty stacks out, as damageMainHandItem
        // does.
        if (item.getItemMeta().hasEnchant(Enchantment.DURABILITY))
        {
            // Draws a number from 1 up to 1 plus the Unbreaking level and allows damage only on a
            // 1, so higher levels make damage rarer.
            return GeneralUtils.randomInt(1, 1 + item.getItemMeta().getEnchantLevel(Enchantment.DURABILITY)) == 1;
        }
        else
        {
            return true;
        }
    }

    public static ItemStack getMainHandItem(Player player)
    {
        return player.getInventory().getItemInMainHand();
    }


    /**
     * Set custom model data of specified ItemStack.
     */
    public static void setCustomModelData(ItemStack itemStack, int customModelData)
    {
        ItemMeta meta = itemStack.getItemMeta();

        meta.setCustomModelData(customModelData);
        itemStack.setItemMeta(meta);
    }

    public static void giveItemOrDrop(Player player, ItemStack item)
    {
        // addItem returns the stacks that did not fit, keyed by argument index; each leftover is
        // dropped at the player's location.
        player.getInventory().addItem(item).forEach((k, v) ->
        {
            Item e = player.getWorld().dropItem(player.getLocation(), v);

            // Old server versions lack this method.
            try
            {
                // setOwner ties the dropped item to this player; on servers without it the drop
                // stays unowned.
                e.setOwner(player.getUniqueId());
            }
            catch (NoSuchMethodError ex)
            {
            }

            // A zero delay lets the dropped item be picked up at once.
            e.setPickupDelay(0);
        });
    }

    public static String getItemDisplayName(ItemStack item)
    {
        try
        {
            // getI18NDisplayName is not present on every server, which is why a NoSuchMethodError
            // falls back to building the name from meta or type.
            return item.getI18NDisplayName(); //Fails in old versions of the server
        }
        catch (NoSuchMethodError ex)
        {
            String toReturn = "";

            if (item.hasItemMeta() && item.getItemMeta().hasDisplayName())
            {
                toReturn = ChatColor.GRAY + item.getItemMeta().getDisplayName();
            }
            else
            {
                // capitalizeFully splits only on whitespace, so DIAMOND_PICKAXE becomes
                // Diamond_pickaxe and then Diamond pickaxe after the replace; both branches prefix
                // gray.
                toReturn = ChatColor.GRAY + WordUtils.capitalizeFully(item.getType().toString()).replace("_", " ");
            }

            return toReturn;
        }
    }
}
