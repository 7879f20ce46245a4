// The example: plays the server's part. Starts the stand-in server in the current folder, loads each plug-in jar
// in plugins/ (and the stand-in ItemsAdder with --itemsadder), enables them, then takes players' actions, a line
// each, from standard input until "stop".
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class ExampleServer
{
    public static void main(String[] args) throws Exception
    {
        Server server = new Server();
        Server.echo = System.out;
        if (Arrays.asList(args).contains("--itemsadder"))
            server.addPlugin(new ItemsAdderPlugin(), "ItemsAdder", ExampleServer.class.getClassLoader());
        server.loadPlugins(new File("plugins"));
        server.enablePlugins();
        System.out.println("Server started. Lines: join NAME [op] | NAME /COMMAND ARGS | console COMMAND ARGS | NAME tab COMMAND ARGS"
            + " | NAME click SLOT | NAME close | NAME use | NAME interact | NAME perm NODE | NAME money AMOUNT | NAME level N"
            + " | NAME give MATERIAL [COUNT] | NAME tp X Y Z [YAW PITCH] | NAME show | entities | NAME quit | stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        // Unlike a Minecraft server console, which runs each line as a command, a line here runs a
        // command only after console or as NAME /COMMAND.
        while ((line = in.readLine()) != null && !line.trim().equals("stop"))
            try
            {
                run(server, line.stripLeading());
            }
            catch (Exception e)
            {
                e.printStackTrace(System.out);
            }
        server.stop();
    }

    static void run(Server server, String line)
    {
        String[] w = line.split("\\s+");
        if (line.isEmpty())
            return;
        if (w[0].equals("join"))
        {
            server.join(w[1], w.length > 2 && w[2].equals("op"));
            return;
        }
        if (w[0].equals("entities"))
        {
            server.world.entities.forEach(System.out::println);
            return;
        }
        String rest = line.substring(w[0].length()).trim();
        if (w[0].equals("console"))
        {
            server.dispatchCommand(server.getConsoleSender(), rest);
            return;
        }
        Player player = server.getPlayer(w[0]);
        if (player == null)
        {
            System.out.println("No player online named " + w[0]);
            return;
        }
        Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
        // As the game's client does, a command, a use or an interaction closes the open screen first
        if (rest.startsWith("/") || w[1].equals("use") || w[1].equals("interact"))
            player.closeInventory();
        if (rest.startsWith("/"))
            server.dispatchCommand(player, rest.substring(1));
        else if (w[1].equals("tab"))
            System.out.println(server.tabComplete(player, line.substring(w[0].length()).stripLeading().substring(4)));
        else if (w[1].equals("click"))
            server.click(player, Integer.parseInt(w[2]));
        else if (w[1].equals("close"))
            player.closeInventory();
        else if (w[1].equals("use"))
            server.use(player);
        else if (w[1].equals("interact") && !server.interact(player))
            System.out.println("Nothing to interact with");
        else if (w[1].equals("perm"))
            player.permissions.add(w[2]);
        else if (w[1].equals("money"))
            economy.depositPlayer(player, Double.parseDouble(w[2]));
        else if (w[1].equals("level"))
            player.setLevel(Integer.parseInt(w[2]));
        else if (w[1].equals("give"))
            player.getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
        else if (w[1].equals("tp"))
            player.teleport(new Location(server.world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                w.length > 5 ? Float.parseFloat(w[5]) : 0, w.length > 6 ? Float.parseFloat(w[6]) : 0));
        else if (w[1].equals("show"))
        {
            System.out.println(player.getName() + ": balance " + economy.getBalance(player) + ", level " + player.getLevel()
                + ", total experience " + player.getTotalExperience() + ", cursor " + player.getItemOnCursor());
            print("inventory", player.getInventory());
            InventoryView view = player.getOpenInventory();
            if (view != null)
                print("open: " + view.getTitle().replaceAll("\u00a7.", ""), view.getTopInventory());
        }
        else if (w[1].equals("quit"))
            server.quit(player);
        else
            System.out.println("Unknown line: " + line);
    }

    static void print(String heading, Inventory inventory)
    {
        System.out.println(heading + " (" + inventory.getSize() + " slots)");
        for (int i = 0; i < inventory.getSize(); ++i)
            if (inventory.getItem(i) != null)
                System.out.println("  " + i + ": " + inventory.getItem(i));
    }
}
