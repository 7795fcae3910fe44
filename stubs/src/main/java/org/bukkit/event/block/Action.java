// Stand-in for Bukkit's Action: the kind of interaction a player made.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
