// Stand-in for the ItemsAdder API: custom items by namespaced id, filled by the stand-in ItemsAdder plug-in.
package dev.lone.itemsadder.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.inventory.ItemStack;

public class ItemsAdder
{
    public static final Map<String, ItemStack> ITEMS = new ConcurrentHashMap<>();

    public static boolean isCustomItem(String id)
    {
        return id != null && ITEMS.containsKey(id);
    }

    public static ItemStack getCustomItem(String id)
    {
        return isCustomItem(id) ? ITEMS.get(id).clone() : null;
    }
}
