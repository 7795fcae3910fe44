/*
 * Starts each generator's production as a repeating task and stores the task by id. Each run adds
 * the produced stack's amount to the generator's count in the plugin's shared map, as long as the
 * total stays within 27 full stacks.
 */
package com.garmerex.itemGenerators;

import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class GeneratorFunction {
    Main plugin;
    public GeneratorFunction(Main plugin) {
        this.plugin = plugin;
    }
    public void function(Generator g) {
        final String UUID = g.UUID;
        final Integer interval = g.interval;
        // Takes a snapshot, so later changes to generatoritem don't affect a task that is already
        // running.
        final ItemStack gi = plugin.generatoritem.get(UUID).clone();
        final Integer gamt = gi.getAmount();
        BukkitTask task = new BukkitRunnable() {
            @Override
            public void run() {
                Integer c = plugin.generatorinventory.get(UUID);
                // With a maximum stack size of 64 the cap is 1728; at a count of 1720 with gamt 10
                // the run is skipped and the count stays 1720.
                if (c + gamt <= (gi.getMaxStackSize() * 27)) {
                    plugin.generatorinventory.put(UUID, c + gamt);
                }
            }
        }.runTaskTimer(plugin, 0, interval);
        plugin.generatortasks.put(UUID, task);
    }
}
