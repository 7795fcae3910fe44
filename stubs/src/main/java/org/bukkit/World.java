// Stand-in for Bukkit's World: blocks kept by position and the items dropped in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();
    private final List<ItemStack> drops = new ArrayList<>();
    private final Spigot spigot = new Spigot();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The block at a position; one that was never set is AIR. */
    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + " " + y + " " + z, k -> new Block(this, x, y, z));
    }

    public void dropItem(Location location, ItemStack item) {
        drops.add(item.clone());
    }

    /** The dropped items not picked up yet. */
    public List<ItemStack> getDrops() {
        return drops;
    }

    public Spigot spigot() {
        return spigot;
    }

    /** Particles belong to the game's renderer, which the stand-in has not: it draws nothing. */
    public static class Spigot {
        public void playEffect(Location location, Effect effect, int id, int data, float offsetX, float offsetY, float offsetZ, float speed, int particleCount, int radius) {
        }
    }
}
