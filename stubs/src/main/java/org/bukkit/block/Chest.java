// Stand-in for Bukkit's Chest block state.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public class Chest extends BlockState {
    Chest(Block block) {
        super(block);
    }

    /** The chest block's own 27 slots, kept with the block. */
    public Inventory getBlockInventory() {
        return block.inventory;
    }
}
