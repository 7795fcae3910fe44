// Stand-in for Bukkit's BukkitTask: a task the scheduler runs once or every period ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitTask {
    final JavaPlugin owner;
    final Runnable runnable;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(JavaPlugin owner, Runnable runnable, long due, long period) {
        this.owner = owner;
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
