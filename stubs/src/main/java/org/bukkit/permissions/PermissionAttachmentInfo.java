// Stand-in for the Bukkit API's PermissionAttachmentInfo: one permission a player holds.
package org.bukkit.permissions;

/**
 * Unlike Bukkit, this holds no permissible or attachment.
 */
public class PermissionAttachmentInfo
{
    final String permission;
    final boolean value;

    public PermissionAttachmentInfo(String permission, boolean value)
    {
        this.permission = permission;
        this.value = value;
    }

    public String getPermission()
    {
        return permission;
    }

    public boolean getValue()
    {
        return value;
    }
}
