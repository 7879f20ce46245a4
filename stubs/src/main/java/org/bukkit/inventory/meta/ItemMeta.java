// Stand-in for the Bukkit API's ItemMeta: display name, lore, custom model data, enchantments, flags,
// unbreakable, damage, and a place for the tags that NBTItem writes.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Every meta is Damageable here; in Bukkit only meta of items that can take damage implements it,
 * so check before casting.
 */
public class ItemMeta implements Damageable, Cloneable
{
    String displayName;
    List<String> lore;
    Integer customModelData;
    Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    Set<ItemFlag> flags = new LinkedHashSet<>();
    boolean unbreakable;
    int damage;
    /** The item's custom tags, as NBTItem writes them. */
    public Map<String, Object> tags = new LinkedHashMap<>();

    public boolean hasDisplayName()
    {
        return displayName != null;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public boolean hasLore()
    {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore()
    {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore)
    {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public int getCustomModelData()
    {
        return customModelData == null ? 0 : customModelData;
    }

    public void setCustomModelData(Integer customModelData)
    {
        this.customModelData = customModelData;
    }

    public boolean hasEnchants()
    {
        return !enchants.isEmpty();
    }

    public boolean hasEnchant(Enchantment enchantment)
    {
        return enchants.containsKey(enchantment);
    }

    public int getEnchantLevel(Enchantment enchantment)
    {
        return enchants.getOrDefault(enchantment, 0);
    }

    public Map<Enchantment, Integer> getEnchants()
    {
        return new LinkedHashMap<>(enchants);
    }

    public void addItemFlags(ItemFlag... itemFlags)
    {
        flags.addAll(List.of(itemFlags));
    }

    public void setUnbreakable(boolean unbreakable)
    {
        this.unbreakable = unbreakable;
    }

    public int getDamage()
    {
        return damage;
    }

    public void setDamage(int damage)
    {
        this.damage = damage;
    }

    @Override
    public ItemMeta clone()
    {
        return deserialize(serialize());
    }

    /**
     * Keys partly differ from Bukkit's, which uses ItemFlags, Unbreakable and Damage and adds
     * meta-type, so the maps are not interchangeable.
     */
    public Map<String, Object> serialize()
    {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("display-name", displayName);
        map.put("lore", lore);
        map.put("custom-model-data", customModelData);
        Map<String, Object> levels = new LinkedHashMap<>();
        enchants.forEach((enchantment, level) -> levels.put(enchantment.getName(), level));
        map.put("enchants", levels);
        List<String> flagNames = new ArrayList<>();
        flags.forEach(flag -> flagNames.add(flag.name()));
        map.put("flags", flagNames);
        map.put("unbreakable", unbreakable);
        map.put("damage", damage);
        map.put("tags", new LinkedHashMap<>(tags));
        map.values().removeIf(Objects::isNull);
        return map;
    }

    public static ItemMeta deserialize(Map<?, ?> map)
    {
        ItemMeta meta = new ItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        meta.customModelData = (Integer) map.get("custom-model-data");
        if (map.get("enchants") instanceof Map)
            ((Map<?, ?>) map.get("enchants")).forEach((name, level) -> meta.enchants.put(Enchantment.getByName((String) name), (Integer) level));
        if (map.get("flags") instanceof List)
            ((List<?>) map.get("flags")).forEach(flag -> meta.flags.add(ItemFlag.valueOf((String) flag)));
        meta.unbreakable = Boolean.TRUE.equals(map.get("unbreakable"));
        meta.damage = map.get("damage") instanceof Integer ? (Integer) map.get("damage") : 0;
        if (map.get("tags") instanceof Map)
            meta.tags.putAll((Map<String, Object>) map.get("tags"));
        return meta;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof ItemMeta && serialize().equals(((ItemMeta) other).serialize());
    }

    @Override
    public int hashCode()
    {
        return serialize().hashCode();
    }

    @Override
    public String toString()
    {
        // Drops section-sign color codes, unlike Bukkit, so the text differs from the stored name
        // and lore.
        return ("name=" + displayName + " lore=" + lore + (customModelData == null ? "" : " model=" + customModelData) + " tags=" + tags)
            .replaceAll("\u00a7.", "");
    }
}
