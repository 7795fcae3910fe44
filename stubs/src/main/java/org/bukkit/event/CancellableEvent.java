// The stand-in's own base of its cancellable events (Bukkit repeats this in each event): whether
// the event is cancelled, and the handler list it names.
package org.bukkit.event;

public abstract class CancellableEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
}
