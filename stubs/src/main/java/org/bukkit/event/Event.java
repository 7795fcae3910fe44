// Stand-in for Bukkit's Event: what the server hands to the listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
