/*
 * Checks a first start: the plug-in writes config.yml and language.yml under plugins/RPGBank, sets
 * executors for its four commands, runs without ItemsAdder and builds its bank menu. It then
 * removes one key and changes another in the file, restarts, and expects the removed key back with
 * its default while the changed value is kept.
 */
package dev.lone.RPGBank;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest
{
    @Test
    void startWritesFilesRegistersCommandsAndLaterAddsOnlyMissingKeys() throws Exception
    {
        File file = new File("plugins/RPGBank/config.yml");
        assertTrue(file.exists());
        assertTrue(new File("plugins/RPGBank/language.yml").exists());
        for (String command : new String[] { "rpgbanker", "bankcheck", "expbottle", "rpgbankconvert" })
            assertNotNull(server.getPluginCommand(command).getExecutor(), command);
        assertFalse(Main.itemsAdderEnabled);
        assertNotNull(Main.bankMenu);

        YamlConfiguration edited = YamlConfiguration.loadConfiguration(file);
        // Setting null deletes the key, so the saved file lacks npc.silent.
        edited.set("npc.silent", null);
        edited.set("bank-gui.max-pages", 7);
        edited.save(file);
        restart();
        YamlConfiguration merged = YamlConfiguration.loadConfiguration(file);
        assertEquals(true, merged.get("npc.silent"));
        assertEquals(7, merged.getInt("bank-gui.max-pages"));
    }
}
