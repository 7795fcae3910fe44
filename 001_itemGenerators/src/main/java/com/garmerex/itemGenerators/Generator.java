/*
 * Keeps one generator's id, name, owner, interval in ticks and placed location, and converts that
 * record to and from a chest item. The item's display name and three lore lines hold the record.
 * toItem writes the lore as owner, interval and id, and the item-based constructor reads the same
 * positions back, so the two formats must change together. toBlock places the generator as a chest
 * that faces according to a yaw angle, and records where it now stands.
 */
package com.garmerex.itemGenerators;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.Chest;

public class Generator {
    Main plugin;
    Util util;
    String UUID;
    String name;
    String owner;
    Integer interval;
    Location location;
    public Generator(Main plugin, String UUID, String name, String owner, Integer interval, Location location) {
        this.plugin = plugin;
        this.util = plugin.util;
        this.UUID = UUID;
        this.name = name;
        this.owner = owner;
        this.interval = interval;
        this.location = location;
    }
    /**
     * Copies every field by reference, so the copy shares the same Location object.
     */
    public Generator(Generator generator) {
        this.plugin = generator.plugin;
        this.util = generator.util;
        this.UUID = generator.UUID;
        this.name = generator.name;
        this.owner = generator.owner;
        this.interval = generator.interval;
        this.location = generator.location;
    }
    public Generator(Main plugin, ItemStack item, Location loc) {
        this.plugin = plugin;
        this.util = plugin.util;
        ItemMeta meta = item.getItemMeta();
        // Lore index 2 holds the id; the text after the separator that toItem writes is kept. An
        // item with fewer than three lore lines or no separator throws here.
        UUID = meta.getLore().get(2).split(util.cc(" : &e"))[1];
        // Strips the suffix that toItem appends, leaving the plain name.
        name = meta.getDisplayName().split(util.cc(" &e&lGenerator"))[0];
        owner = meta.getLore().get(0).split(util.cc(" : &e"))[1];
        // The interval line reads like "20 ticks" after the separator; the part before the first
        // space is parsed, giving 20, and non-numeric text throws NumberFormatException.
        interval = Integer.parseInt(meta.getLore().get(1).split(util.cc(" : &e"))[1].split(" ")[0]);
        location = loc;
    }
    public ItemStack toItem() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(util.cc(name + " &e&lGenerator"));
        List<String> lore = new ArrayList<>(Arrays.asList(new String[] {util.cc("&fOwner : &e" + owner), util.cc("&fInterval : &e" + interval + " ticks"), util.cc("&fUUID : &e" + UUID)}));
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
    public void toBlock(Block b, Player p, float yaw) {
        b.setType(Material.CHEST);
        BlockState state = b.getState();
        Chest chest = null;
        // Adding 360 once maps negative yaw into the positive range, e.g. -90 becomes 270, which
        // then selects WEST.
        if (yaw < 0) {
            yaw += 360;
        }
        if (yaw >= 315 || yaw < 45) {
            chest = new Chest(BlockFace.NORTH);
        } else if (yaw < 135) {
            chest = new Chest(BlockFace.EAST);
        } else if (yaw < 225) {
            chest = new Chest(BlockFace.SOUTH);
        } else if (yaw < 315) {
            chest = new Chest(BlockFace.WEST);
        }
        state.setData(chest);
        state.update();
        // The record now points at the chest that was just placed.
        location = b.getLocation();
    }
}
