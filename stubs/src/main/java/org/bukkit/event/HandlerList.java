// Stand-in for Bukkit's HandlerList. The stand-in's PluginManager keeps the handlers itself, so
// this list only names an event's handlers and holds nothing.
package org.bukkit.event;

public class HandlerList {
}
