// Stand-in for Bukkit's Server: what the plug-in and the Bukkit class ask of the server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    World getWorld(String name);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
