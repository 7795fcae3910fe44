package com.garmerex.itemGenerators;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Starts the part's plug-in as the stand-in server loads it, from its plugin.yml, in a new server
 * folder, with Steve, an op, online.
 */
abstract class ServerTest {
    static final String PREFIX = "§8§lItem §a§lGenerator §8§l» §7";

    @TempDir
    File folder;
    StandInServer server;
    Player steve;

    @BeforeEach
    void start() throws IOException {
        server = new StandInServer(folder, getClass().getClassLoader());
        steve = server.join("Steve", true);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Steve turns a held stack of iron into a generator and places it at 0 64 0; it has run once. */
    void placeGenerator(int amount, int interval) {
        server.hold(steve, Material.IRON_INGOT, amount);
        server.command(steve, "ig give Steve " + interval + " Iron");
        server.select(steve, 1);
        server.place(steve, 0, 64, 0, 0);
        server.tick(20);
    }

    static Inventory view(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    static String lastMessage(Player player) {
        return player.messages.get(player.messages.size() - 1);
    }

    static int count(Player player, Material type) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack item = player.getInventory().getItem(i);
            n += item != null && item.getType() == type ? item.getAmount() : 0;
        }
        return n;
    }

    /** The stored count the generator's menu sign shows after one tick; the menu is closed again. */
    int storedCount(int x, int y, int z) {
        server.use(steve, x, y, z);
        server.tick(1);
        List<String> lore = view(steve).getItem(13).getItemMeta().getLore();
        server.close(steve);
        return Integer.parseInt(lore.get(4).replaceAll(".* : ", ""));
    }

    File data(String name) {
        return new File(folder, "plugins/ItemGenerators/" + name);
    }
}
