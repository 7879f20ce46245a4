// Stand-in for the Bukkit API's ChatColor: the colours the plug-in uses, printed as section-sign codes.
package org.bukkit;

public enum ChatColor
{
    GREEN('a'), RED('c'), YELLOW('e'), GRAY('7');

    final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00a7" + code;
    }
}
