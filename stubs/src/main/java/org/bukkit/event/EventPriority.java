// Stand-in for Bukkit's EventPriority: handlers run from the first of these to the last.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
