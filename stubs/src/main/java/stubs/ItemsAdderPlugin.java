// Stand-in for the ItemsAdder plug-in: once the server has loaded, reads its items (namespaced id -> material
// and custom model data) from plugins/ItemsAdder/items.yml and fires ItemsAdderFirstLoadEvent.
package stubs;

import java.io.File;

import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;
import dev.lone.itemsadder.api.ItemsAdder;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemsAdderPlugin extends JavaPlugin implements Listener
{
    @Override
    public void onEnable()
    {
        Bukkit.getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    void onServerLoad(ServerLoadEvent event)
    {
        YamlConfiguration items = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "items.yml"));
        ItemsAdder.ITEMS.clear();
        for (String id : items.getKeys(false))
        {
            ItemStack item = new ItemStack(Material.valueOf(items.getString(id + ".material")));
            ItemMeta meta = item.getItemMeta();
            meta.setCustomModelData(items.getInt(id + ".custom-model-data"));
            item.setItemMeta(meta);
            ItemsAdder.ITEMS.put(id, item);
        }
        getLogger().info("Loaded " + ItemsAdder.ITEMS.size() + " items");
        Bukkit.getPluginManager().callEvent(new ItemsAdderFirstLoadEvent());
    }
}
