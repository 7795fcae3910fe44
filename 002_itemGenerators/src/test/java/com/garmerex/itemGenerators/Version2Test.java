package com.garmerex.itemGenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/**
 * The jobs only version 2 has: reload, import of the older plug-in's data and its items.
 */
class Version2Test extends ServerTest {
    /**
     * Builds a stack of one with the given display name and lore lines in order; passing no lore
     * lines sets an empty list.
     */
    static ItemStack item(Material type, String name, String... lore) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    /** The older plug-in's config.yml: generator cube1 making one diamond every 100 ticks, and what its chests store. */
    void writeCubeGeneratorData(Map<String, List<ItemStack>> stored) throws IOException {
        Util util = new Util((Main) server.getPlugin());
        Map<String, String> generators = new HashMap<>();
        // One entry, key cube1: the name, owner, produced item and interval, each serialized and
        // then joined by "_".
        generators.put("cube1", util.bukkitSerialize("Gem") + "_" + util.bukkitSerialize("Steve") + "_" + util.bukkitSerialize(new ItemStack(Material.DIAMOND)) + "_" + util.bukkitSerialize(100));
        YamlConfiguration config = new YamlConfiguration();
        config.set("itemgenerators", util.bukkitSerialize(generators));
        // The chest keys in the stored map's order, which the test controls through a
        // LinkedHashMap.
        config.set("generators", util.bukkitSerialize(new ArrayList<>(stored.keySet())));
        // Copied into a HashMap, so this map loses the order; the generators list above keeps it.
        config.set("generatoritems", util.bukkitSerialize(new HashMap<>(stored)));
        // Written under the temporary server folder, beside the plug-in's own
        // plugins/ItemGenerators data.
        config.save(new File(folder, "plugins/CubeGenerator/config.yml"));
    }

    @Test
    void reloadReadsNewPrefix() throws IOException {
        // Rewrites the prefix on disk, so the reply can only match if reload reads the file again;
        // "&c" comes back as "§c".
        YamlConfiguration config = YamlConfiguration.loadConfiguration(data("config.yml"));
        config.set("prefix", "&cGenerators: ");
        config.save(data("config.yml"));
        server.command(steve, "ig reload");
        assertEquals("§cGenerators: Reloaded Item Generators.", lastMessage(steve));
    }

    /** A listed chest with no marker, read first, is passed over. */
    @Test
    void importTiesGeneratorsToTheirMarkedChests() throws IOException {
        server.hold(steve, Material.CHEST, 2);
        // Two real chests; only the one at 3 64 3 gets the marker sign whose last lore line
        // carries cube1.
        server.place(steve, 3, 64, 3, 0);
        server.place(steve, 7, 64, 3, 0);
        Inventory chest = ((Chest) steve.getWorld().getBlockAt(3, 64, 3).getState()).getBlockInventory();
        chest.setItem(12, item(Material.SIGN, "Gem", "", "Owner : Steve", "Interval : 100", "UUID : cube1"));
        Map<String, List<ItemStack>> stored = new LinkedHashMap<>();
        // Keys are world_x_y_z. This one is listed first, is empty and its chest has no marker.
        stored.put("world_7_64_3", Collections.emptyList());
        stored.put("world_3_64_3", Arrays.asList(new ItemStack(Material.DIAMOND, 64), new ItemStack(Material.DIAMOND, 10)));
        writeCubeGeneratorData(stored);
        server.command(steve, "ig import");
        assertEquals(PREFIX + "Imported Cube Generator data to Item Generators.", lastMessage(steve));
        assertNull(chest.getItem(12));
        // The 64 + 10 come from the old storage, and the 1 is a diamond made by the time
        // storedCount reads the sign.
        assertEquals(64 + 10 + 1, storedCount(3, 64, 3));
    }

    @Test
    void olderGeneratorItemPlacesOnlyOnceImportKnowsIt() throws IOException {
        server.command(steve, "ig import");
        // With no older config on disk, the import only reports and changes nothing.
        assertEquals(PREFIX + "Cube Generator data not found!", lastMessage(steve));
        steve.setItemInHand(item(Material.CHEST, "Gem §8§lGenerator", "§7Cube Generator", "§fOwner : Steve", "§fInterval : 100", "§fUUID : cube1"));
        server.place(steve, 0, 64, 0, 0);
        // Before any import, the older item (grey lore line naming the old plug-in) is refused.
        assertEquals(PREFIX + "You may not place this item generator since it comes from a legacy item generators version. Ask the server administrator to import item generators data from the previous version.", lastMessage(steve));
        // No chests, but cube1 is still listed, which is enough for the import to learn the item.
        writeCubeGeneratorData(Collections.emptyMap());
        server.command(steve, "ig import");
        server.place(steve, 0, 64, 0, 0);
        // Twenty ticks cover the placing animation plus the first batch.
        server.tick(20);
        assertEquals(Material.CHEST, steve.getWorld().getBlockAt(0, 64, 0).getType());
        assertEquals(1, storedCount(0, 64, 0));
    }

    /** Alex is shown Steve's open menus and tries each way of taking from them. */
    @Test
    void othersAreRefusedCollecting() {
        Player alex = server.join("Alex", false);
        // Steve's generator holds 2 iron from its first batch.
        placeGenerator(2, 20);
        server.use(steve, 0, 64, 0);
        // Alex is handed Steve's view directly, bypassing use, which would refuse him.
        alex.openInventory(view(steve));
        server.click(alex, 15);
        // Steve clicks the sign to switch his view to storage; after one tick Alex is handed that
        // view too.
        server.click(steve, 13);
        server.tick(1);
        alex.openInventory(view(steve));
        // Slot 9 is the first stored stack and 42 the storage view's collect-all, so together with
        // slot 15 this gives three refusals.
        server.click(alex, 9);
        server.click(alex, 42);
        assertEquals(Collections.nCopies(3, PREFIX + "You don't have permission to collect from this generator!"), alex.messages);
        assertEquals(0, count(alex, Material.IRON_INGOT));
        server.close(steve);
        // Still 2: no interval has passed and nothing was taken.
        assertEquals(2, storedCount(0, 64, 0));
    }
}
