/*
 * Small static helpers for permission numbers, rounding, integer checks, color codes and random
 * ints.
 */
package dev.lone.Utils;

import java.util.concurrent.ThreadLocalRandom;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public class GeneralUtils
{
    /**
     * The highest n among the player's permissions prefix.n, or def when there is none.
     */
    public static int getPermissionValue(Player player, String prefix, int def)
    {
        // -1 marks none found, so a granted node with a negative number never wins; with prefix.3
        // and prefix.5 granted the result is 5, and denied nodes are skipped.
        int value = -1;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions())
            if (info.getValue() && info.getPermission().startsWith(prefix + ".") && isNumeric(info.getPermission().substring(prefix.length() + 1)))
                value = Math.max(value, Integer.parseInt(info.getPermission().substring(prefix.length() + 1)));
        return value == -1 ? def : value;
    }

    public static double roundDouble(double value, int places)
    {
        double scale = Math.pow(10, places);
        // Rounds half up at the given places: 13.951 with 2 places gives 1395.1, rounded 1395, so
        // 13.95.
        return Math.round(value * scale) / scale;
    }

    /**
     * True when Integer.parseInt reads the string.
     */
    public static boolean isNumeric(String string)
    {
        try
        {
            Integer.parseInt(string);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    /**
     * Throws NullPointerException for null.
     */
    public static String ampersandToColor(String string)
    {
        return ChatColor.translateAlternateColorCodes('&', string);
    }

    /**
     * Both bounds included.
     */
    public static int randomInt(int min, int max)
    {
        // nextInt excludes its bound, hence max + 1; min above max throws
        // IllegalArgumentException.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}
