// Stand-in for Bukkit's BukkitScheduler. Time passes only when the server ticks: a task due after
// d ticks runs on the d-th tick from now (0: the next), a timer then every period ticks.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long tick;
    private int lastId;

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
        schedule(plugin, task, delay, -1);
        return ++lastId;
    }

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(1, period));
    }

    private BukkitTask schedule(JavaPlugin plugin, Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(plugin, runnable, tick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /** Runs one tick: every task due now, in the order they were scheduled. */
    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.due == tick) {
                task.runnable.run();
                if (task.period > 0) {
                    task.due += task.period;
                } else {
                    task.cancelled = true;
                }
            }
        }
        tasks.removeIf(t -> t.cancelled);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.removeIf(t -> t.owner == plugin);
    }
}
