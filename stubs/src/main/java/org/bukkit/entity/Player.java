// Stand-in for the Bukkit API's Player: name, offline-mode UUID, op and granted permissions, messages and sounds
// received, inventory and cursor, the open view, experience, and metadata.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

public class Player extends LivingEntity implements CommandSender, OfflinePlayer
{
    final String name;
    boolean op;
    /** The permission nodes granted to this player. */
    public final Set<String> permissions = new HashSet<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();
    public final List<Sound> sounds = new CopyOnWriteArrayList<>();
    final PlayerInventory inventory = new PlayerInventory();
    final Map<String, MetadataValue> metadata = new HashMap<>();
    ItemStack cursor;
    InventoryView view;
    int level;
    float exp;

    public Player(String name, UUID uuid, Location location)
    {
        this.name = name;
        this.uuid = uuid;
        teleport(location);
    }

    public String getName()
    {
        return name;
    }

    public boolean isOp()
    {
        return op;
    }

    public void setOp(boolean op)
    {
        this.op = op;
    }

    public boolean hasPermission(String permission)
    {
        // Op passes every check here; in Bukkit an op lacks nodes set false or whose default
        // excludes ops, and non-ops get default-true nodes.
        return op || permissions.contains(permission);
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions()
    {
        Set<PermissionAttachmentInfo> infos = new HashSet<>();
        for (String permission : permissions)
            infos.add(new PermissionAttachmentInfo(permission, true));
        return infos;
    }

    public void sendMessage(String message)
    {
        messages.add(message);
        if (Server.echo != null)
            Server.echo.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch)
    {
        sounds.add(sound);
        if (Server.echo != null)
            Server.echo.println("[" + name + "] sound " + sound);
    }

    public PlayerInventory getInventory()
    {
        return inventory;
    }

    public ItemStack getItemOnCursor()
    {
        return cursor;
    }

    public void setItemOnCursor(ItemStack cursor)
    {
        this.cursor = cursor;
    }

    public InventoryView getOpenInventory()
    {
        return view;
    }

    /** Closes what is open first, as the game does. */
    public InventoryView openInventory(Inventory inventory)
    {
        closeInventory();
        view = new InventoryView(this, inventory);
        return view;
    }

    /** Fires InventoryCloseEvent and gives the cursor item back. */
    public void closeInventory()
    {
        if (view == null)
            return;
        InventoryView closing = view;
        view = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        if (cursor != null)
            inventory.addItem(cursor);
        cursor = null;
    }

    public void setMetadata(String key, MetadataValue value)
    {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key)
    {
        return metadata.containsKey(key);
    }

    public void removeMetadata(String key, Plugin plugin)
    {
        // Ignores plugin and drops the value outright; Bukkit removes only that plugin's value.
        metadata.remove(key);
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    /** The progress towards the next level, from 0 to 1. */
    public float getExp()
    {
        return exp;
    }

    public void setExp(float exp)
    {
        this.exp = exp;
    }

    /** The points needed to go from this level to the next, by the game's rule. */
    public int getExpToLevel()
    {
        return level <= 15 ? 2 * level + 7 : level <= 30 ? 5 * level - 38 : 9 * level - 158;
    }

    public int getTotalExperience()
    {
        int total = 0, current = level;
        // Sums every earlier level's points plus the current share, stepping the level field back
        // to its old value; Bukkit returns a stored total. Level 2 at exp 0.5 gives 7 + 9 +
        // round(5.5) = 22.
        for (level = 0; level < current; ++level)
            total += getExpToLevel();
        return total + Math.round(exp * getExpToLevel());
    }
}
