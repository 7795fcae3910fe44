// Stand-in for Bukkit's Effect: the particle the plug-in plays.
package org.bukkit;

public enum Effect {
    FLAME
}
