// Stand-in for Bukkit's BlockState: a copy of a block's data that update() writes back.
package org.bukkit.block;

import org.bukkit.material.MaterialData;

public class BlockState {
    final Block block;
    private MaterialData data;

    BlockState(Block block) {
        this.block = block;
        this.data = block.data;
    }

    public void setData(MaterialData data) {
        this.data = data;
    }

    public MaterialData getData() {
        return data;
    }

    public boolean update() {
        block.data = data;
        return true;
    }
}
