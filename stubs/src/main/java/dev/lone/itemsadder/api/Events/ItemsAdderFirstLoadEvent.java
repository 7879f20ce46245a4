// Stand-in for the ItemsAdder API's event fired once ItemsAdder has loaded its items.
package dev.lone.itemsadder.api.Events;

import org.bukkit.event.Event;

public class ItemsAdderFirstLoadEvent extends Event
{
}
