// Stand-in for the Bukkit API's PotionEffectType.
package org.bukkit.potion;

import java.util.HashMap;
import java.util.Map;

public class PotionEffectType
{
    static final Map<String, PotionEffectType> BY_NAME = new HashMap<>();
    /**
     * Only SPEED and SLOW exist here, unlike Bukkit.
     */
    public static final PotionEffectType SPEED = new PotionEffectType("SPEED"), SLOW = new PotionEffectType("SLOW");

    PotionEffectType(String name)
    {
        BY_NAME.put(name, this);
    }

    public static PotionEffectType getByName(String name)
    {
        return BY_NAME.get(name);
    }
}
