// Stand-in for the Bukkit API's Command.
package org.bukkit.command;

public abstract class Command
{
    final String name;

    protected Command(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
