// Stand-in for the Bukkit API's FixedMetadataValue: a value a plug-in attaches to a player.
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue
{
    final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value)
    {
        // The plugin is dropped; Bukkit keeps it as the owner.
        this.value = value;
    }

    public Object value()
    {
        return value;
    }
}
