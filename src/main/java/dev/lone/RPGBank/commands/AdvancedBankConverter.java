/*
 * Converts bank accounts stored by AdvancedBank under plugins/AdvancedBank/accounts/pageN into
 * this plugin's per-UUID account files. On the command thread it checks permission and collects
 * the names whose page files hold at least one real item. An async task then sends those names to
 * the configured profiles URL through fetchUuids and postJson, maps each returned name to a dashed
 * UUID, and rewrites each matched page file. Only senders that are players are handled.
 */
package dev.lone.RPGBank.commands;

import com.google.common.collect.Lists;

import dev.lone.LoneLibs.Mat;
import dev.lone.RPGBank.Main;
import dev.lone.RPGBank.config.PlainConfigFile;
import dev.lone.RPGBank.config.YamlFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AdvancedBankConverter implements CommandExecutor
{
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        // Non-player senders are ignored without a message. Returning true keeps Bukkit from
        // printing the command's usage text.
        if(sender instanceof Player) {
            convertAccounts((Player) sender, args);
        }
        return true;
    }

    void convertAccounts(Player player, String[] args)
    {
        if(!BankerCommand.checkPermission(player, "rpgbank.admin.convertfromold"))
            return;
        if(!new File("plugins/AdvancedBank/accounts").exists())
        {
            player.sendMessage(ChatColor.RED + "AdvancedBank not found!");
            return;
        }
        player.sendMessage(ChatColor.YELLOW + "Converting, names to UUID, please wait....");
        List<String> playerNames = new ArrayList<>();
        // Page folders 1 to 19 are scanned. A missing folder makes listFiles return null, and that
        // page is skipped.
        for (int page = 1; page < 20; page++)
        {
            File[] listFiles = new File("plugins/AdvancedBank/accounts" + "/page" + page).listFiles();
            if (listFiles != null && listFiles.length > 0)
            {
                for (File file : new File("plugins/AdvancedBank/accounts" + "/page" + page).listFiles())
                {
                    // Strips the last extension, so "Steve.yml" becomes "Steve". The .yml path is
                    // then rebuilt from that name.
                    String playerName = file.getName().replaceFirst("[.][^.]+$", "");
                    YamlFile yamlFile = new YamlFile("plugins/AdvancedBank/accounts" + "/page" + page + "/" + playerName + ".yml");
                    boolean hasItems = false;
                    // Red stained glass panes count as filler. A name is kept only when one of
                    // slots 0 to 35 holds some other item. A name with items on several pages is
                    // added once per page.
                    for (int slot = 0; slot < 36; slot++){
                        if(yamlFile.contains(slot + ""))
                            if(yamlFile.getConfig().getItemStack(slot +"").getType() != Mat.RED_STAINED_GLASS_PANE.getMaterial())
                                hasItems = true;}
                    if(hasItems)
                        playerNames.add(playerName);
                }
            }
        }
        // Scheduled one tick later off the main thread, so the HTTP requests and file writes do
        // not stall the server. The player messages below are sent from this async thread.
        Bukkit.getServer().getScheduler().runTaskLaterAsynchronously(Main.plugin, () ->
        {
            // This network lookup runs in the async task, off the server thread. A null result
            // (any lookup failure) ends the conversion before any file is written.
            HashMap<String, String> uuidsMapped = fetchUuids(playerNames);
            if(uuidsMapped == null){
                player.sendMessage(ChatColor.RED + "Names to UUID failed, nothing converted.");
                return;}
            player.sendMessage(ChatColor.YELLOW + "Converting bank accounts, please wait... don't restart server and don't execute the same command again.");
            // Counts saved page files, not players. An account with items on two pages adds two.
            int pages = 0;
            for (int page = 1; page < 20; page++) {
                File[] listFiles = new File("plugins/AdvancedBank/accounts" + "/page" + page).listFiles();
                if (listFiles != null && listFiles.length > 0)
                {
                    for (File file : new File("plugins/AdvancedBank/accounts" + "/page" + page).listFiles())
                    {
                        String playerName = file.getName().replaceFirst("[.][^.]+$", "");
                        // Names that the lookup did not return are logged to the console and
                        // skipped. This covers accounts with no items and names the service did
                        // not resolve.
                        if(!uuidsMapped.containsKey(playerName)){
                            Bukkit.getConsoleSender().sendMessage(ChatColor.YELLOW + "Ignored: " + playerName);
                            continue;}
                        YamlFile yamlFile = new YamlFile("plugins/AdvancedBank/accounts" + "/page" + page + "/" + playerName + ".yml");
                        // AdvancedBank page N is written under items.(N-1), so page 1 becomes
                        // items.0.
                        PlainConfigFile newFile = new PlainConfigFile("data/accounts/" + uuidsMapped.get(playerName));
                        // All 36 slots are first marked "locked", and slots holding a real item
                        // then overwrite that marker. For example, an item only in slot 4 leaves
                        // slots 0-3 and 5-35 locked.
                        for (int slot = 0; slot < 36; slot++)
                            newFile.getConfig().set("items." + (page - 1) + "." + slot, "locked");
                        boolean hasItems = false;
                        for (int slot = 0; slot < 36; slot++) {
                            if(yamlFile.contains(slot + ""))
                                if(yamlFile.getConfig().getItemStack(slot +"").getType() != Mat.RED_STAINED_GLASS_PANE.getMaterial()) {
                                    newFile.set("items." + (page - 1) + "." + slot, yamlFile.getConfig().getItemStack(slot + ""));
                                    hasItems = true;
                                }
                        }
                        // A page holding only filler or empty slots is not saved.
                        if(hasItems){
                            newFile.save();
                            pages++;
                        }
                    }
                }
            }
            player.sendMessage(ChatColor.GREEN + "Converted " + pages + " pages successfully from AdvancedBank!" + ChatColor.RED + "(please keep a copy of AdvancedBank folder, just as backup.)");
            player.sendMessage(ChatColor.RED + "Important:");
            player.sendMessage(ChatColor.YELLOW + "Money and exp bottles won't be converted, so for some time please keep installed the old AdvancedBank plugin so your users will still be able to use these items.");
        }, 1);
    }

    /**
     * Returns a map from each name, spelled as the response gives it, to its dashed UUID. Names
     * missing from a response are absent from the map. Any exception in any batch makes it return
     * null, including a RuntimeException from postJson or a response that is not a JSON array.
     */
    public static HashMap<String, String> fetchUuids(List<String> players_nicknames)
    {
        try
        {
            HashMap<String, String> uuids_nicknames = new HashMap<>();
            List<List<String>> parts = Lists.partition(players_nicknames, 10); //batches of 10 names per request
            for (List<String> nicknames : parts)
            {
                // Each request body is a JSON array of quoted names, for example ["Alex",
                // "Steve"].
                String response = postJson(Main.config.getString("converter.profiles-url"), "[\"" + String.join("\", \"", nicknames) + "\"]");
                System.out.println(response);

                JSONArray findResults = (JSONArray) JSONValue.parseWithException(response);
                for(int i = 0; i<findResults.size(); i++)
                    {
                        JSONObject entry = (JSONObject) findResults.get(i);
                        // Ids come back as 32 characters without dashes, and the regex splits them
                        // 8-4-4-4-12. For example, 0123456789abcdef0123456789abcdef becomes
                        // 01234567-89ab-cdef-0123-456789abcdef. Keys keep the returned spelling,
                        // so the lookup in convertAccounts matches only when it equals the file
                        // name exactly.
                        uuids_nicknames.put(entry.get("name").toString(), entry.get("id").toString().replaceAll("(.{8})(.{4})(.{4})(.{4})(.+)", "$1-$2-$3-$4-$5"));
                    }
            }
            return uuids_nicknames;
        }catch(Exception e)
        {
            return null;
        }
    }

    /**
     * POSTs json as a UTF-8 body to url and returns the response body. Lines are joined without
     * separators, so line breaks are lost. Any failure is rethrown as a RuntimeException carrying
     * only the message. This includes an HTTP error status, which makes getInputStream throw.
     */
    public static String postJson(String url, String json)
    {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            wr.write(json);
            // Closing the writer finishes the request body before the response is read.
            wr.close();

            // The response is decoded with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            StringBuffer jsonString = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            reader.close();
            return jsonString.toString();
        }catch(Exception e)
        {
            throw new RuntimeException(e.getMessage());
        }finally
        {
            // Disconnects on every path, a failed write or read too.
            if(con != null)
                con.disconnect();
        }
    }
}
