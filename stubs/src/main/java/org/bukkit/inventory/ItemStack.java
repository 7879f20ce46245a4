// Stand-in for the Bukkit API's ItemStack: type, amount and meta; the meta is handed out as a copy.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable
{
    Material type;
    int amount;
    ItemMeta meta;

    public ItemStack(Material type)
    {
        this(type, 1);
    }

    public ItemStack(Material type, int amount)
    {
        this.type = type;
        this.amount = amount;
    }

    public Material getType()
    {
        return type;
    }

    public void setType(Material type)
    {
        this.type = type;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setAmount(int amount)
    {
        this.amount = amount;
    }

    public boolean hasItemMeta()
    {
        return meta != null;
    }

    public ItemMeta getItemMeta()
    {
        return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta)
    {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments()
    {
        return getItemMeta().getEnchants();
    }

    public short getDurability()
    {
        return (short) getItemMeta().getDamage();
    }

    public void setDurability(short durability)
    {
        ItemMeta itemMeta = getItemMeta();
        itemMeta.setDamage(durability);
        setItemMeta(itemMeta);
    }

    public String getI18NDisplayName()
    {
        // Built from the enum name, so DIAMOND_SWORD gives Diamond sword; the server gives its
        // translated name.
        return type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' ');
    }

    public boolean isSimilar(ItemStack other)
    {
        return other != null && other.type == type && Objects.equals(getItemMeta(), other.getItemMeta());
    }

    @Override
    public ItemStack clone()
    {
        ItemStack copy = new ItemStack(type, amount);
        copy.setItemMeta(meta);
        return copy;
    }

    public Map<String, Object> serialize()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        map.put("amount", amount);
        // Nests the meta as a map and always writes amount; Bukkit stores the ItemMeta object,
        // omits an amount of 1 and adds a data version.
        if (meta != null)
            map.put("meta", meta.serialize());
        return map;
    }

    public static ItemStack deserialize(Map<?, ?> map)
    {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
        if (map.get("meta") instanceof Map)
            item.setItemMeta(ItemMeta.deserialize((Map<?, ?>) map.get("meta")));
        return item;
    }

    @Override
    public String toString()
    {
        return type + " x" + amount + (meta == null ? "" : " " + meta);
    }
}
