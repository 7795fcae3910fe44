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
    /**
     * Fields are package-private so Main reads and writes them directly when saving and importing.
     */
    Main plugin;
    Util util;
    String UUID;
    String name;
    String owner;
    Integer interval;
    Location location;

    public Generator(Main plugin, String UUID, String name, String owner, Integer interval, Location location) {
        this.plugin = plugin;
        util = plugin.util;
        this.UUID = UUID;
        this.name = name;
        this.owner = owner;
        this.interval = interval;
        this.location = location;
    }
    /**
     * Copies references only, so the copy and the source share the same Location object.
     */
    public Generator(Generator generator) {
        this.plugin = generator.plugin;
        util = generator.util;
        this.UUID = generator.UUID;
        name = generator.name;
        owner = generator.owner;
        interval = generator.interval;
        location = generator.location;
    }
    /**
     * The held item must have a display name and enough lore lines for the chosen layout, or the
     * indexing or parseInt throws.
     */
    public Generator(Main plugin, ItemStack item, Location loc, Boolean legacy) {
        if (legacy) {
            this.plugin = plugin;
            util = plugin.util;
            ItemMeta itemm = item.getItemMeta();
            UUID = itemm.getLore().get(3).split(util.cc(" : "))[1];
            name = itemm.getDisplayName().split(util.cc(" &8&lGenerator"))[0];
            owner = itemm.getLore().get(1).split(util.cc(" : "))[1];
            interval = Integer.parseInt(itemm.getLore().get(2).split(util.cc(" : "))[1]);
            location = loc;
        } else {
            this.plugin = plugin;
            util = plugin.util;
            ItemMeta itemm = item.getItemMeta();
            UUID = itemm.getLore().get(2).split(util.cc(" : &e"))[1];
            name = itemm.getDisplayName().split(util.cc(" &e&lGenerator"))[0];
            owner = itemm.getLore().get(0).split(util.cc(" : &e"))[1];
            // After the separator the interval line reads like "20 ticks", as toItem writes it;
            // splitting on a space keeps "20" for parseInt.
            interval = Integer.parseInt(itemm.getLore().get(1).split(util.cc(" : &e"))[1].split(" ")[0]);
            location = loc;
        }
    }

    public ItemStack toItem() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta itemm = item.getItemMeta();
        itemm.setDisplayName(util.cc(name + " &e&lGenerator"));
        List<String> lore = new ArrayList<>(Arrays.asList(util.cc("&fOwner : &e" + owner), util.cc("&fInterval : &e" + interval + " ticks"), util.cc("&fUUID : &e" + UUID)));
        itemm.setLore(lore);
        item.setItemMeta(itemm);
        return item;
    }
    /**
     * The chest faces opposite the player's view, based on yaw; for example, yaw -100 becomes 260,
     * which falls in [225, 315) and gives WEST.
     */
    public void toBlock(Block b, Player p, float yaw) {
        b.setType(Material.CHEST);
        BlockState state = b.getState();
        Chest chest = null;
        if (yaw < 0) {
            yaw += 360;
        }
        if ((yaw >= 315) || (yaw < 45)) {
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
        // Main saves the generator and builds its location list from this field.
        location = b.getLocation();
    }
}
