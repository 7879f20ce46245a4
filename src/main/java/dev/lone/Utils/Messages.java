/*
 * Sends text to the server console through Bukkit's console sender.
 */
package dev.lone.Utils;

import org.bukkit.Bukkit;

public class Messages
{
    public static void sendToConsole(String text)
    {
        Bukkit.getConsoleSender().sendMessage(text);
    }
}
