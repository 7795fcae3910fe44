// Stand-in for Bukkit's chest material data: the way a chest faces.
package org.bukkit.material;

import org.bukkit.block.BlockFace;

public class Chest extends MaterialData {
    private final BlockFace facing;

    public Chest(BlockFace facing) {
        this.facing = facing;
    }

    public BlockFace getFacing() {
        return facing;
    }
}
