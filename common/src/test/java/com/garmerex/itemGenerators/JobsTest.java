package com.garmerex.itemGenerators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The jobs both parts have, run by each part's build against its own plug-in.
 */
class JobsTest extends ServerTest {
    @Test
    void startWritesConfigAndData() {
        // The file keeps the raw & codes; PREFIX is the same text after translation.
        assertEquals("&8&lItem &a&lGenerator &8&l» &7", YamlConfiguration.loadConfiguration(data("config.yml")).getString("prefix"));
        YamlConfiguration data = YamlConfiguration.loadConfiguration(data("data.yml"));
        // All three sections exist even though no generator has been placed yet.
        for (String section : Arrays.asList("generators", "generatorinventory", "generatoritem")) {
            assertTrue(data.isConfigurationSection(section), section);
        }
    }

    @Test
    void giveTurnsHeldItemIntoGeneratorItem() {
        server.hold(steve, Material.IRON_INGOT, 2);
        // The generator item lands in slot 1 while the held iron stays, which is why later tests
        // select slot 1 to place.
        server.command(steve, "ig give Steve 20 Iron Ore");
        // "§7" follows the name because the message goes back to the prefix's colour after it.
        assertEquals(PREFIX + "Given Steve generator Iron Ore §7with interval 20.", lastMessage(steve));
        ItemStack item = steve.getInventory().getItem(1);
        assertEquals(Material.CHEST, item.getType());
        assertEquals("Iron Ore §e§lGenerator", item.getItemMeta().getDisplayName());
        List<String> lore = item.getItemMeta().getLore();
        assertEquals(Arrays.asList("§fOwner : §eSteve", "§fInterval : §e20 ticks"), lore.subList(0, 2));
        // The UUID is not known in advance, so only its digit form is checked.
        assertTrue(lore.get(2).matches("§fUUID : §e\\d+"), lore.get(2));
    }

    /** Steve places one of the two hoppers he held at the give: the generator still makes two. */
    @Test
    void giveKeepsHeldItemAsItWas() {
        server.hold(steve, Material.HOPPER, 2);
        server.command(steve, "ig give Steve 20 Hopper");
        // This place uses one of the held hoppers, so the stack is now 1, yet the generator still
        // makes 2.
        server.place(steve, 5, 64, 5, 0);
        server.select(steve, 1);
        server.place(steve, 0, 64, 0, 0);
        server.tick(20);
        assertEquals(2, storedCount(0, 64, 0));
    }

    @Test
    void placingMakesChestFacingPlayerAfterAnimation() {
        server.hold(steve, Material.IRON_INGOT, 2);
        server.command(steve, "ig give Steve 20 Iron");
        server.select(steve, 1);
        // A yaw of 100 has Steve looking roughly toward negative x, so a chest facing him faces
        // EAST.
        server.place(steve, 0, 64, 0, 100);
        // The single generator item is used up at once, before the chest appears.
        assertEquals(Material.AIR, steve.getInventory().getItemInMainHand().getType());
        // Tick 18 still shows air and tick 19 shows the chest: the animation lasts 19 ticks.
        server.tick(18);
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(0, 64, 0).getType());
        server.tick(1);
        assertEquals(Material.CHEST, steve.getWorld().getBlockAt(0, 64, 0).getType());
        assertEquals(BlockFace.EAST, ((org.bukkit.material.Chest) steve.getWorld().getBlockAt(0, 64, 0).getState().getData()).getFacing());
        server.tick(1);
        // The first batch arrives on tick 20, one interval after placing.
        assertEquals(2, storedCount(0, 64, 0));
    }

    @Test
    void productionAddsItemAmountEveryInterval() {
        placeGenerator(2, 20);
        server.tick(200);
        // 2 from placeGenerator plus 200 / 20 = 10 batches of 2 gives 22.
        assertEquals(22, storedCount(0, 64, 0));
    }

    @Test
    void menuShowsItemAndSignRefreshedEachTick() {
        placeGenerator(2, 20);
        server.use(steve, 0, 64, 0);
        Inventory menu = view(steve);
        assertEquals("§rGenerator", menu.getTitle());
        assertEquals(27, menu.getSize());
        assertTrue(new ItemStack(Material.IRON_INGOT, 2).isSimilar(menu.getItem(11)));
        assertEquals("§cCollect All", menu.getItem(15).getItemMeta().getDisplayName());
        // The sign still shows 0 right after opening although 2 are stored; it is only filled on
        // the next tick, which is why storedCount ticks once before reading.
        assertEquals("§9- Generated item : 0", menu.getItem(13).getItemMeta().getLore().get(4));
        server.tick(20);
        // The 20 ticks give one batch (2 + 2), but the sign shows 4 because it was refreshed on
        // those ticks.
        assertEquals("§9- Generated item : 4", menu.getItem(13).getItemMeta().getLore().get(4));
    }

    @Test
    void signOpensStorageViewWithStoredStacks() {
        placeGenerator(40, 20);
        // 40 from the first batch plus 40 more gives 80, shown below as 64 in slot 9 and 16 in
        // slot 10.
        server.tick(20);
        server.use(steve, 0, 64, 0);
        server.click(steve, 13);
        // The storage view is read one tick after the sign click.
        server.tick(1);
        Inventory storage = view(steve);
        assertEquals("§rGenerator Inventory", storage.getTitle());
        assertEquals(54, storage.getSize());
        assertEquals(64, storage.getItem(9).getAmount());
        assertEquals(16, storage.getItem(10).getAmount());
        assertNull(storage.getItem(11));
    }

    @Test
    void collectAllFromMenuAndStorageViewMovesEverything() {
        placeGenerator(2, 20);
        server.tick(200);
        server.use(steve, 0, 64, 0);
        server.click(steve, 15);
        // 2 held iron plus the 22 stored.
        assertEquals(2 + 22, count(steve, Material.IRON_INGOT));
        server.tick(20);
        server.click(steve, 13);
        // 42 is collect-all in the storage view; it takes the 2 made during the last 20 ticks.
        server.click(steve, 42);
        assertEquals(2 + 22 + 2, count(steve, Material.IRON_INGOT));
        server.close(steve);
        // Nothing is left after both collects.
        assertEquals(0, storedCount(0, 64, 0));
    }

    @Test
    void collectAllMovesNothingWhenItDoesNotFit() {
        placeGenerator(2, 20);
        for (int i = 0; i < 36; i++) {
            // All 36 slots are filled, overwriting the held iron, so the 2 stored iron cannot fit.
            steve.getInventory().setItem(i, new ItemStack(Material.DIAMOND, 64));
        }
        server.use(steve, 0, 64, 0);
        server.click(steve, 15);
        // Collect-all moves nothing at all rather than part of the stock, and the stored 2 stay.
        assertEquals(0, count(steve, Material.IRON_INGOT));
        server.close(steve);
        assertEquals(2, storedCount(0, 64, 0));
    }

    /** 60 a tick stops at 1680 under the cap of 27 stacks of 64: 26 full stacks and 16 in slot 35. */
    @Test
    void clickOnLastStoredStackTakesIt() {
        placeGenerator(60, 1);
        // 28 ticks of 60 make 1680; a 29th batch would reach 1740, above the 1728 cap, so 40 ticks
        // leave 1680.
        server.tick(40);
        server.use(steve, 0, 64, 0);
        server.click(steve, 13);
        server.tick(1);
        assertEquals(64, view(steve).getItem(34).getAmount());
        assertEquals(16, view(steve).getItem(35).getAmount());
        server.click(steve, 35);
        // 60 held iron plus the 16 taken from slot 35.
        assertEquals(60 + 16, count(steve, Material.IRON_INGOT));
        // 1664 left after the take, plus one batch of 60 during storedCount's tick, gives 1724,
        // which is within the cap.
        assertEquals(1680 - 16 + 60, storedCount(0, 64, 0));
    }

    @Test
    void breakingDropsGeneratorItemAndPlacingItAgainKeepsCount() {
        placeGenerator(2, 20);
        server.tick(200);
        server.breakBlock(steve, 0, 64, 0);
        // Breaking also animates: the chest is still there at tick 18 and gone at tick 19.
        server.tick(18);
        assertEquals(Material.CHEST, steve.getWorld().getBlockAt(0, 64, 0).getType());
        server.tick(1);
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(0, 64, 0).getType());
        // The broken generator comes back as a dropped item to pick up.
        server.pickup(steve);
        assertEquals("Iron §e§lGenerator", steve.getInventory().getItemInMainHand().getItemMeta().getDisplayName());
        server.place(steve, 0, 64, 0, 0);
        server.tick(20);
        // The 22 carried in the item plus one batch after placing again.
        assertEquals(22 + 2, storedCount(0, 64, 0));
    }

    @Test
    void disableWritesDataAndEnableStartsPlacedGeneratorsAgain() {
        placeGenerator(2, 20);
        // The reload disables and enables the plug-in, so data.yml is written before the
        // generators start again.
        server.reload();
        ConfigurationSection generators = YamlConfiguration.loadConfiguration(data("data.yml")).getConfigurationSection("generators");
        // Generators are keyed by a generated id, so the first and only key is read.
        ConfigurationSection generator = generators.getConfigurationSection(generators.getKeys(false).iterator().next());
        assertEquals("Iron", generator.getString("name"));
        assertEquals(new Location(steve.getWorld(), 0, 64, 0), generator.get("location"));
        // The extra 2 show that the restarted generator produced again within storedCount's single
        // tick.
        assertEquals(2 + 2, storedCount(0, 64, 0));
    }

    @Test
    void apiGivesGeneratorsAndRefusesGeneratorItems() {
        Main.getAPI().giveGenerator(steve, new ItemStack(Material.DIAMOND), "Gem", 10);
        ItemStack generatorItem = steve.getInventory().getItem(0);
        assertEquals("Gem §e§lGenerator", generatorItem.getItemMeta().getDisplayName());
        // A generator item cannot be the produced item: getGenerator gives null and giveGenerator
        // gives nothing.
        assertNull(Main.getAPI().getGenerator(steve, generatorItem, "Copy", 10));
        Main.getAPI().giveGenerator(steve, generatorItem, "Copy", 10);
        assertNull(steve.getInventory().getItem(1));
        assertNotNull(Main.getAPI().getGenerator(steve, new ItemStack(Material.DIAMOND), "Gem", 10));
    }

    @Test
    void giveCommandRefusals() {
        // Alex joins without op, so he lacks the permission the give command checks.
        Player alex = server.join("Alex", false);
        server.command(steve, "ig");
        assertEquals(PREFIX + "Subcommand needed, subcommands : Give", lastMessage(steve));
        server.command(steve, "ig take");
        assertEquals(PREFIX + "Unknown subcommand, subcommands : Give", lastMessage(steve));
        server.command(alex, "ig give Alex 20 Iron");
        assertEquals(PREFIX + "No permission!", lastMessage(alex));
        // Fewer than three arguments after give is a syntax error.
        server.command(steve, "ig give Steve 20");
        assertEquals(PREFIX + "Wrong syntax, syntax : /ig give [Owner] [Interval] [Name]", lastMessage(steve));
        server.command(steve, "ig give Bob 20 Iron");
        assertEquals(PREFIX + "Unknown player Bob.", lastMessage(steve));
        server.hold(steve, Material.IRON_INGOT, 2);
        server.command(steve, "ig give Steve 20 Iron");
        server.select(steve, 1);
        // Slot 1 holds the generator item just made, so the held item is a generator and the give
        // is refused, leaving slot 2 empty.
        server.command(steve, "ig give Steve 20 Copy");
        assertEquals(PREFIX + "You may not generate a portable chest!", lastMessage(steve));
        assertNull(steve.getInventory().getItem(2));
    }

    @Test
    void placementRules() {
        placeGenerator(2, 20);
        server.hold(steve, Material.HOPPER, 1);
        server.place(steve, 0, 63, 0, 0);
        // The block under the generator is refused for hoppers.
        assertEquals(PREFIX + "You may not place a hopper under a generator!", lastMessage(steve));
        server.hold(steve, Material.CHEST, 2);
        server.place(steve, 1, 64, 0, 0);
        assertEquals(PREFIX + "You may not place a chest next to a generator!", lastMessage(steve));
        // Refused blocks are not placed.
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(0, 63, 0).getType());
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(1, 64, 0).getType());
        // Placing a chest and a hopper away from the generator sets up the reverse checks.
        server.place(steve, 10, 64, 0, 0);
        server.hold(steve, Material.HOPPER, 1);
        server.place(steve, 20, 63, 0, 0);
        server.select(steve, 0);
        server.command(steve, "ig give Steve 20 Iron");
        server.select(steve, 1);
        server.place(steve, 11, 64, 0, 0);
        // A generator beside a plain chest is refused, as is one above a hopper.
        assertEquals(PREFIX + "You may not place a generator next to a chest!", lastMessage(steve));
        server.place(steve, 20, 64, 0, 0);
        assertEquals(PREFIX + "You may not place a generator above a hopper!", lastMessage(steve));
        server.tick(20);
        // Even after the animation time, no refused generator appears.
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(11, 64, 0).getType());
        assertEquals(Material.AIR, steve.getWorld().getBlockAt(20, 64, 0).getType());
    }

    @Test
    void othersAreRefusedOpeningAndBreaking() {
        Player alex = server.join("Alex", false);
        placeGenerator(2, 20);
        server.use(alex, 0, 64, 0);
        // Alex gets no view when the open is refused.
        assertEquals(PREFIX + "You don't have permission to open this generator!", lastMessage(alex));
        assertNull(view(alex));
        server.breakBlock(alex, 0, 64, 0);
        assertEquals(PREFIX + "You don't have permission to break this generator!", lastMessage(alex));
        server.tick(20);
        assertEquals(Material.CHEST, steve.getWorld().getBlockAt(0, 64, 0).getType());
        // The chest survives Alex's break, and one more batch brings the count to 4.
        assertEquals(4, storedCount(0, 64, 0));
    }
}
