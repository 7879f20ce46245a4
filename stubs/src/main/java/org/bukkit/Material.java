// Stand-in for the Bukkit API's Material: the materials the plug-in and its config name.
package org.bukkit;

public enum Material
{
    AIR, PAPER, BOOK, ARROW, DIAMOND, EMERALD, GOLD_NUGGET, GOLD_INGOT, GOLD_BLOCK, EXPERIENCE_BOTTLE, ENCHANTED_BOOK,
    BLACK_STAINED_GLASS_PANE, GRAY_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE,
    WOODEN_PICKAXE(59), STONE_PICKAXE(131), IRON_PICKAXE(250), GOLDEN_PICKAXE(32), DIAMOND_PICKAXE(1561);

    final short maxDurability;

    Material()
    {
        this(0);
    }

    Material(int maxDurability)
    {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability()
    {
        return maxDurability;
    }
}
