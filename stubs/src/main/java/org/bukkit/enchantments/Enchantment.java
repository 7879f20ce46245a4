// Stand-in for the Bukkit API's Enchantment: the enchantments the plug-in names.
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;

public class Enchantment
{
    static final Map<String, Enchantment> BY_NAME = new HashMap<>();
    /**
     * Only these two exist here, so getByName gives null for every other name.
     */
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH"), DURABILITY = new Enchantment("DURABILITY");
    final String name;

    Enchantment(String name)
    {
        this.name = name;
        BY_NAME.put(name, this);
    }

    public String getName()
    {
        return name;
    }

    public static Enchantment getByName(String name)
    {
        return BY_NAME.get(name);
    }
}
