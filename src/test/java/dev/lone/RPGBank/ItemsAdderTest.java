/*
 * Checks that with ItemsAdder present the bank icons wait for ItemsAdder's first load, then take
 * their look from an ItemsAdder item named in config.yml.
 */
package dev.lone.RPGBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import dev.lone.itemsadder.api.Events.ItemsAdderFirstLoadEvent;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import stubs.ItemsAdderPlugin;

class ItemsAdderTest extends PluginTest
{
    @Override
    void load() throws Exception
    {
        // The locked icon names myitems:ruby, defined here as an emerald with custom model data
        // 1001.
        YamlConfiguration items = new YamlConfiguration();
        items.set("myitems:ruby.material", "EMERALD");
        items.set("myitems:ruby.custom-model-data", 1001);
        items.save(new File("plugins/ItemsAdder/items.yml"));
        YamlConfiguration config = new YamlConfiguration();
        config.set("bank-gui.icons.locked", "myitems:ruby");
        config.save(new File("plugins/RPGBank/config.yml"));
        // Registering a plugin under that name makes itemsAdderEnabled true.
        server.addPlugin(new ItemsAdderPlugin(), "ItemsAdder", getClass().getClassLoader());
    }

    @Test
    void iconsAreBuiltWhenItemsAdderHasLoadedAndShowItsItem()
    {
        assertTrue(Main.itemsAdderEnabled);
        // Clearing bankMenu before the restart shows that enabling alone does not build it; the
        // load event does.
        Main.bankMenu = null;
        restart();
        assertNull(Main.bankMenu);
        server.getPluginManager().callEvent(new ItemsAdderFirstLoadEvent());
        assertNotNull(Main.bankMenu);

        Player steve = join("Steve", true);
        server.dispatchCommand(steve, "rpgbanker open");
        ItemStack locked = steve.getOpenInventory().getTopInventory().getItem(0);
        assertEquals(Material.EMERALD, locked.getType());
        assertEquals(1001, locked.getItemMeta().getCustomModelData());
    }
}
