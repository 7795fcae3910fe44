// Stand-in for Bukkit's InventoryView: the menu a player has open.
package org.bukkit.inventory;

public class InventoryView {
    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    /** The open menu, or null when none is open. */
    public Inventory getTopInventory() {
        return top;
    }
}
