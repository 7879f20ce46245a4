// Stand-in for the Bukkit API's console sender: holds every permission and keeps what it is told.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender
{
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public void sendMessage(String message)
    {
        messages.add(message);
        if (Server.echo != null)
            Server.echo.println("[CONSOLE] " + message.replaceAll("\u00a7.", ""));
    }

    public boolean hasPermission(String permission)
    {
        return true;
    }

    public boolean isOp()
    {
        return true;
    }

    public String getName()
    {
        return "CONSOLE";
    }
}
