// Stand-in for the maker's shared library's Mat: version-safe material names, those the plug-in's config uses.
package dev.lone.LoneLibs;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public enum Mat
{
    PAPER, BOOK, ARROW, EMERALD, GOLD_NUGGET, GOLD_INGOT, GOLD_BLOCK, EXPERIENCE_BOTTLE, ENCHANTED_BOOK,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE;

    public Material getMaterial()
    {
        return Material.valueOf(name());
    }

    public ItemStack getItemStack()
    {
        return new ItemStack(getMaterial());
    }
}
