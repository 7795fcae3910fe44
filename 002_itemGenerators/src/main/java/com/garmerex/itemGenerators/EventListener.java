/*
 * Enforces placement and use rules for item generators and drives their in-game menus. Placing a
 * generator item is refused next to a chest or above a hopper; otherwise a 20-tick flame animation
 * plays before the generator is registered. Breaking a generator is limited to its owner, plays
 * the animation in reverse and drops the generator as an item. Right-clicking its chest opens a
 * small menu, and that menu's sign opens a larger view of the stored items. State shared between
 * the handlers lives on the plugin, in the generators, generatoritem, generatorinventory and
 * generatortasks maps, all keyed by the generator's UUID string.
 */
package com.garmerex.itemGenerators;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Each handler reads and writes the plugin's shared maps directly, so a generator placed by bplace
 * becomes visible to bbreak, interact and click once its last animation tick has run.
 */
public class EventListener extends Event implements Listener {

    /**
     * Source of the message prefix, the generator maps and getLocations(), used by every handler.
     */
    Main plugin;

    /**
     * Read from plugin.util once in the constructor.
     */
    Util util;

    /**
     * plugin.util must already be assigned when this runs, because the reference is read only here
     * and a later reassignment on the plugin is not seen.
     */
    public EventListener(Main plugin) {
        this.plugin = plugin;
        this.util = plugin.util;
    }

    /**
     * Checks run in a fixed order: the hopper and chest rules apply to any placement, and only
     * then is the held item tested for a generator lore line. A generator item whose UUID line
     * sits at lore index 2 goes down the first path, with flag false. One whose UUID line sits at
     * index 3 goes down the second path, with flag true, a required generatoritem entry and a
     * stored count reset to 0.
     */
    @EventHandler
    public void bplace(BlockPlaceEvent e) {
        List<Location> locations = plugin.getLocations();
        if (e.getItemInHand().getType().equals(Material.HOPPER)) {
            // A hopper placed at y=64 checks for a generator at y=65 in the same column, so no
            // hopper can go directly beneath one.
            Location loc = e.getBlockPlaced().getLocation().add(0,1,0);
            if (locations.contains(loc)) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(plugin.prefix + "You may not place a hopper under a generator!");
                return;
            }
        }
        if (e.getItemInHand().getType().equals(Material.CHEST)) {
            Location loc = e.getBlockPlaced().getLocation();
            // Only the four horizontal neighbours (x±1, z±1) are tested; diagonals and the blocks
            // above or below may hold a chest.
            if (locations.contains(loc.clone().add(-1, 0, 0))) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(plugin.prefix + "You may not place a chest next to a generator!");
                return;
            }
            if (locations.contains(loc.clone().add(1, 0, 0))) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(plugin.prefix + "You may not place a chest next to a generator!");
                return;
            }
            if (locations.contains(loc.clone().add(0, 0, 1))) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(plugin.prefix + "You may not place a chest next to a generator!");
                return;
            }
            if (locations.contains(loc.clone().add(0, 0, -1))) {
                e.setCancelled(true);
                e.getPlayer().sendMessage(plugin.prefix + "You may not place a chest next to a generator!");
                return;
            }
        }
        // The size check keeps get(2) from throwing on short lore, and the index-2 form is tested
        // before the index-3 form.
        if (e.getItemInHand().hasItemMeta() && e.getItemInHand().getItemMeta().hasLore() && e.getItemInHand().getItemMeta().getLore().size() >= 3) {
            if (e.getItemInHand().getItemMeta().getLore().get(2).startsWith(util.cc("&fUUID : "))) {
                // Mirrors the chest rule above from the generator's side, using the placed block's
                // four horizontal faces.
                if (e.getBlock().getRelative(BlockFace.NORTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.EAST).getType() == Material.CHEST ||
                        e.getBlock().getRelative(BlockFace.SOUTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.WEST).getType() == Material.CHEST) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(plugin.prefix + "You may not place a generator next to a chest!");
                    return;
                }
                // Mirrors the hopper rule: the block below the new generator may not be a hopper.
                if (e.getBlock().getRelative(BlockFace.DOWN).getType() == Material.HOPPER) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(plugin.prefix + "You may not place a generator above a hopper!");
                    return;
                }
                // The vanilla placement is cancelled. The yaw and a clone of the held item are
                // captured now because the generator is only built by a task that runs up to 19
                // ticks later.
                e.setCancelled(true);
                float yaw = e.getPlayer().getLocation().getYaw();
                ItemStack item = e.getPlayer().getItemInHand().clone();
                // Clears the whole held stack, not one item, so a stack of several generator items
                // is consumed at once.
                e.getPlayer().setItemInHand(null);
                // Growing flame animation over 20 ticks; the generator is created on the last tick
                for (Integer step = 0; step < 20; step++) {
                    // Each task gets its own final tick value from 1 to 20 and is delayed by step
                    // ticks (0 to 19), so the flame offset tick/10 grows from 0.1 to 2.0; for
                    // example step 4 runs after 4 ticks with tick 5 and offset 0.5.
                    final Integer tick = step + 1;
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            e.getPlayer().getWorld().spigot().playEffect(e.getBlock().getLocation().clone().add(0.5,0,0.5), Effect.FLAME, 0, 0, tick/10f, tick/10f, tick/10f, 0.1f, 16, 64);
                            if (tick == 20) {
                                // Registered in generators before toBlock and
                                // generatorFunction.function are called, so anything those calls
                                // look up by UUID already finds the entry.
                                Generator generator = new Generator(plugin, item, e.getBlockPlaced().getLocation(), false);
                                plugin.generators.put(generator.UUID, generator);
                                generator.toBlock(e.getBlockPlaced(), e.getPlayer(), yaw);
                                plugin.generatorFunction.function(generator);
                            }
                        }
                    }, step);
                }
            } else if (e.getItemInHand().getItemMeta().getLore().size() >= 4 && e.getItemInHand().getItemMeta().getLore().get(3).startsWith(util.cc("&fUUID : "))){
                if (e.getBlock().getRelative(BlockFace.NORTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.EAST).getType() == Material.CHEST ||
                        e.getBlock().getRelative(BlockFace.SOUTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.WEST).getType() == Material.CHEST) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(plugin.prefix + "You may not place a generator next to a chest!");
                    return;
                }
                if (e.getBlock().getRelative(BlockFace.DOWN).getType() == Material.HOPPER) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(plugin.prefix + "You may not place a generator above a hopper!");
                    return;
                }
                // Takes the text after the first " : " in lore index 3 as the generator's key.
                String UUID = e.getItemInHand().getItemMeta().getLore().get(3).split(" : ")[1];
                // Without a generatoritem entry for this UUID the placement is refused before
                // anything is consumed, so the item stays in the player's hand.
                if (!plugin.generatoritem.containsKey(UUID)) {
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(plugin.prefix + "You may not place this item generator since it comes from a legacy item generators version. Ask the server administrator to import item generators data from the previous version.");
                    return;
                }
                e.setCancelled(true);
                float yaw = e.getPlayer().getLocation().getYaw();
                ItemStack item = e.getPlayer().getItemInHand().clone();
                e.getPlayer().setItemInHand(null);
                for (Integer step = 0; step < 20; step++) {
                    final Integer tick = step + 1;
                    Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        @Override
                        public void run() {
                            e.getPlayer().getWorld().spigot().playEffect(e.getBlock().getLocation().clone().add(0.5,0,0.5), Effect.FLAME, 0, 0, tick/10f, tick/10f, tick/10f, 0.1f, 16, 64);
                            if (tick == 20) {
                                Generator generator = new Generator(plugin, item, e.getBlockPlaced().getLocation(), true);
                                plugin.generators.put(generator.UUID, generator);
                                // This path starts the stored count at 0 before the generator
                                // function is called, so the menus read 0 rather than null.
                                plugin.generatorinventory.put(generator.UUID, 0);
                                generator.toBlock(e.getBlockPlaced(), e.getPlayer(), yaw);
                                plugin.generatorFunction.function(generator);
                            }
                        }
                    }, step);
                }
            }
        }
    }

    /**
     * Runs at HIGHEST priority, after handlers of lower priority, so its cancellation is applied
     * to the event late. A break at a generator location is cancelled for every player. Only the
     * owner, compared by player name, triggers the removal animation and the drop.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void bbreak(BlockBreakEvent e) {
        if (plugin.getLocations().contains(e.getBlock().getLocation())) {
            for (Generator generator : plugin.generators.values()) {
                if (e.getBlock().getLocation().equals(generator.location)) {
                    // Cloned before location is set to null below, so the drop on the final tick
                    // still has a position.
                    Location loc = generator.location.clone();
                    e.setCancelled(true);
                    if (!e.getPlayer().getName().equals(generator.owner)) {
                        e.getPlayer().sendMessage(plugin.prefix + "You don't have permission to break this generator!");
                        return;
                    }
                    // The entry stays in generators under the same UUID with a null location;
                    // interact skips generators whose location is null, so this one can no longer
                    // be opened.
                    generator.location = null;
                    plugin.generators.put(generator.UUID, generator);
                    // Stops the generator's running task. generatortasks is expected to hold an
                    // entry for every placed generator's UUID.
                    plugin.generatortasks.get(generator.UUID).cancel();
                    // Shrinking flame animation; the block is removed and dropped as an item on the last tick
                    for (Integer step = 0; step < 20; step++) {
                        // The offset (20-tick)/10 shrinks from 1.9 at tick 1 to 0 at tick 20, the
                        // reverse of the placement animation.
                        final Integer tick = step + 1;
                        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                            @Override
                            public void run() {
                                e.getPlayer().getWorld().spigot().playEffect(e.getBlock().getLocation().clone().add(0.5,0,0.5), Effect.FLAME, 0, 0, (20-tick)/10f, (20-tick)/10f, (20-tick)/10f, 0.1f, 16, 64);
                                if (tick == 20) {
                                    // The block is cleared and the item built by toItem() is
                                    // dropped only on the last tick, 19 ticks after the break.
                                    e.getBlock().setType(Material.AIR);
                                    loc.getWorld().dropItem(loc, generator.toItem());
                                }
                            }
                        }, step);
                    }
                }
            }
        }
    }

    /**
     * Only a right-click on a chest block at a generator location is handled; the event is
     * cancelled so the vanilla chest does not open. The last generator in the map whose non-null
     * location matches is used, and ownership is checked by player name before the menu opens.
     */
    @EventHandler
    public void interact(PlayerInteractEvent e) {
        if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK) && e.getClickedBlock().getType().equals(Material.CHEST) && plugin.getLocations().contains(e.getClickedBlock().getLocation())) {
            e.setCancelled(true);
            Generator matchingGenerator = null;
            for (Generator generator : plugin.generators.values()) {
                if (generator.location != null && generator.location.equals(e.getClickedBlock().getLocation())) {
                    matchingGenerator = new Generator(generator);
                }
            }

            final Generator generatorCopy = new Generator(matchingGenerator);
            if (!(e.getPlayer().getName().equals(generatorCopy.owner))) {
                e.getPlayer().sendMessage(plugin.prefix + "You don't have permission to open this generator!");
                return;
            }
            // This exact title is how click() and the refresh task below recognise the small menu,
            // so it must stay in step with the checks there.
            Inventory inv = Bukkit.createInventory(null, 27, util.cc("&rGenerator"));
            // Rows 0–8 and 18–26 get plain panes and row 9–17 gets panes with data value 15; later
            // setItem calls then overwrite slots 0, 8, 18 and 26 with snowballs and 11, 13 and 15
            // with the controls.
            for (Integer i = 0; i < 9; i++) {
                ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE);
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(" ");
                item.setItemMeta(meta);
                inv.setItem(i, item);
            }
            for (Integer i = 9; i < 18; i++) {
                ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(" ");
                item.setItemMeta(meta);
                inv.setItem(i, item);
            }
            for (Integer i = 18; i < 27; i++) {
                ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE);
                ItemMeta meta = item.getItemMeta();
                meta.setDisplayName(" ");
                item.setItemMeta(meta);
                inv.setItem(i, item);
            }
            ItemStack snowball = new ItemStack(Material.SNOW_BALL);
            ItemMeta meta = snowball.getItemMeta();
            meta.setDisplayName(" ");
            snowball.setItemMeta(meta);
            inv.setItem(0, snowball);
            inv.setItem(8, snowball);
            inv.setItem(18, snowball);
            inv.setItem(26, snowball);
            // Expects a generatoritem entry for this generator's UUID.
            inv.setItem(11, plugin.generatoritem.get(generatorCopy.UUID).clone());
            ItemStack sign = new ItemStack(Material.SIGN);
            ItemMeta signmeta = sign.getItemMeta();
            signmeta.setDisplayName(util.cc(generatorCopy.name + " &e&lGenerator"));
            // The sign's lore is the generator item's lore plus two stats lines; click() reads the
            // UUID back from lore index 2 of this sign, so toItem() must keep the UUID at that
            // index.
            List<String> lore = generatorCopy.toItem().getItemMeta().getLore();
            lore.add(util.cc("&fStats :"));
            // Shows 0 only until the repeating task below, which first runs on the same tick,
            // replaces the sign with the real stored count.
            lore.add(util.cc("&9- Generated item : 0"));
            signmeta.setLore(lore);
            sign.setItemMeta(signmeta);
            inv.setItem(13, sign);
            ItemStack barrier = new ItemStack(Material.BARRIER);
            meta = barrier.getItemMeta();
            meta.setDisplayName(util.cc("&cCollect All"));
            meta.setLore(Arrays.asList(util.cc("&fClick to collect all generated items.")));
            barrier.setItemMeta(meta);
            inv.setItem(15, barrier);
            e.getPlayer().openInventory(inv);
            // Refresh the stats sign every tick while the menu stays open
            new BukkitRunnable() {
                public void run() {
                    // The title is checked again on every tick, and the task cancels itself on the
                    // first tick the player has closed the menu or switched to another one.
                    if (e.getPlayer().getOpenInventory().getTopInventory() != null && e.getPlayer().getOpenInventory().getTopInventory().getTitle().equals(util.cc("&rGenerator"))) {
                        ItemStack sign = new ItemStack(Material.SIGN);
                        ItemMeta signmeta = sign.getItemMeta();
                        signmeta.setDisplayName(util.cc(generatorCopy.name + " &e&lGenerator"));
                        List<String> lore = generatorCopy.toItem().getItemMeta().getLore();
                        lore.add(util.cc("&fStats :"));
                        lore.add(util.cc("&9- Generated item : " + plugin.generatorinventory.get(generatorCopy.UUID)));
                        signmeta.setLore(lore);
                        sign.setItemMeta(signmeta);
                        inv.setItem(13, sign);
                    } else {
                        cancel();
                    }
                }
            }.runTaskTimer(plugin, 0, 1);
        }
    }

    /**
     * Every click is cancelled while the top inventory's title contains the menu title, including
     * clicks in the player's own inventory below it, so no item can be moved by hand. The clicked
     * inventory's title then decides between the small menu and the 54-slot "Generator Inventory"
     * view, and the UUID is parsed back out of that menu's sign.
     */
    @EventHandler
    public void click(InventoryClickEvent e) {
        if (e.getWhoClicked().getOpenInventory().getTopInventory() != null && e.getWhoClicked().getOpenInventory().getTopInventory().getTitle().contains(util.cc("&rGenerator"))) {
            e.setCancelled(true);
            // getClickedInventory() returns null for a click outside the window, which is why it
            // is checked first.
            if (e.getClickedInventory() != null && e.getClickedInventory().getTitle().contains(util.cc("&rGenerator"))) {
               // An exact match is needed here because the larger view's title also contains the
               // small menu's title.
               if (e.getClickedInventory().getTitle().equals(util.cc("&rGenerator"))) {
                   ItemStack signItem = e.getClickedInventory().getItem(13);
                   // The UUID is the text after the separator in lore index 2 of the sign in slot
                   // 13, the layout built by interact.
                   String UUID = signItem.getItemMeta().getLore().get(2).split(util.cc(" : &e"))[1];
                   // Matches the sign, whose display name ends in "&e&lGenerator", and opens the
                   // larger view for the same generator after a fresh ownership check.
                   if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().contains(util.cc("&e&lGenerator"))) {
                       Generator matchingGenerator = null;
                       for (Generator generator : plugin.generators.values()) {
                           if (UUID.equals(generator.UUID)) {
                               matchingGenerator = new Generator(generator);

                           }
                       }
                       final Generator generatorCopy = new Generator(matchingGenerator);
                       if (!(e.getWhoClicked().getName().equals(generatorCopy.owner))) {
                           e.getWhoClicked().sendMessage(plugin.prefix + "You don't have permission to open this generator!");
                           return;
                       }
                       // Rows 0–8 and 45–53 get plain panes and row 36–44 gets dark panes; the 27
                       // slots 9–35 are left for the stored items. Slots 38, 40 and 42 then take
                       // the item, the sign and Collect All, and click() reads the UUID from the
                       // sign in slot 40.
                       Inventory inv = Bukkit.createInventory(null, 54, util.cc("&rGenerator Inventory"));
                       for (Integer i = 0; i < 9; i++) {
                           ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE);
                           ItemMeta meta = item.getItemMeta();
                           meta.setDisplayName(" ");
                           item.setItemMeta(meta);
                           inv.setItem(i, item);
                       }
                       for (Integer i = 36; i < 45; i++) {
                           ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 15);
                           ItemMeta meta = item.getItemMeta();
                           meta.setDisplayName(" ");
                           item.setItemMeta(meta);
                           inv.setItem(i, item);
                       }
                       for (Integer i = 45; i < 54; i++) {
                           ItemStack item = new ItemStack(Material.STAINED_GLASS_PANE);
                           ItemMeta meta = item.getItemMeta();
                           meta.setDisplayName(" ");
                           item.setItemMeta(meta);
                           inv.setItem(i, item);
                       }
                       ItemStack snowball = new ItemStack(Material.SNOW_BALL);
                       ItemMeta meta = snowball.getItemMeta();
                       meta.setDisplayName(" ");
                       snowball.setItemMeta(meta);
                       inv.setItem(0, snowball);
                       inv.setItem(8, snowball);
                       inv.setItem(45, snowball);
                       inv.setItem(53, snowball);
                       final ItemStack generatedItem = plugin.generatoritem.get(generatorCopy.UUID).clone();
                       inv.setItem(38, generatedItem);
                       ItemStack sign = new ItemStack(Material.SIGN);
                       ItemMeta signmeta = sign.getItemMeta();
                       signmeta.setDisplayName(util.cc(generatorCopy.name + " &e&lGenerator Inventory"));
                       List<String> lore = generatorCopy.toItem().getItemMeta().getLore();
                       lore.add(util.cc("&fStats :"));
                       lore.add(util.cc("&9- Generated item : 0"));
                       signmeta.setLore(lore);
                       sign.setItemMeta(signmeta);
                       inv.setItem(40, sign);

                       ItemStack barrier = new ItemStack(Material.BARRIER);
                       meta = barrier.getItemMeta();
                       meta.setDisplayName(util.cc("&cCollect All"));
                       meta.setLore(Arrays.asList(util.cc("&fClick to collect all generated items.")));
                       barrier.setItemMeta(meta);
                       inv.setItem(42, barrier);
                       e.getWhoClicked().openInventory(inv);
                       // Refresh the sign and the stored item stacks every tick while the inventory stays open
                       new BukkitRunnable() {
                           public void run() {
                               if (e.getWhoClicked().getOpenInventory().getTopInventory() != null && e.getWhoClicked().getOpenInventory().getTopInventory().getTitle().equals(util.cc("&rGenerator Inventory"))) {
                                   ItemStack sign = new ItemStack(Material.SIGN);
                                   ItemMeta signmeta = sign.getItemMeta();
                                   signmeta.setDisplayName(util.cc(generatorCopy.name + " &e&lGenerator"));
                                   List<String> lore = generatorCopy.toItem().getItemMeta().getLore();
                                   lore.add(util.cc("&fStats :"));
                                   Integer count = plugin.generatorinventory.get(generatorCopy.UUID);
                                   lore.add(util.cc("&9- Generated item : " + count));
                                   signmeta.setLore(lore);
                                   sign.setItemMeta(signmeta);
                                   inv.setItem(40, sign);
                                   // The count is split into full stacks and a remainder; for
                                   // example 150 items with a stack size of 64 give 2 full stacks
                                   // and 22 left over.
                                   Integer stacksize = generatedItem.getMaxStackSize();
                                   Integer stack = count/stacksize;
                                   Integer remain = Math.floorMod(count, stacksize);
                                   ItemStack fullStack = generatedItem.clone();
                                   fullStack.setAmount(generatedItem.getMaxStackSize());
                                   Integer last = null;
                                   // Only slots 9–35 hold stacks, and last ends as the slot just
                                   // after the final full stack. With the example above, slots 9
                                   // and 10 are full, last becomes 11 and the 22 remaining items
                                   // go there.
                                   for (Integer i = 0; i < 27; i++) {
                                       if (stack > i) {
                                           inv.setItem(i + 9, fullStack);
                                           last = i + 10;
                                       } else {
                                           inv.setItem(i + 9, new ItemStack(Material.AIR));
                                       }
                                   }
                                   ItemStack remainderStack = generatedItem.clone();
                                   remainderStack.setAmount(remain);
                                   // last == 36 means all 27 slots are full, so the remainder is
                                   // not shown. Otherwise a remainder above zero goes in last, or
                                   // in slot 9 if there are no full stacks.
                                   if (last != null && last != 36 && remain > 0) {
                                       inv.setItem(last, remainderStack);
                                   } else if (remain > 0) {
                                       inv.setItem(9, remainderStack);
                                   }
                               } else {
                                   cancel();
                               }
                           }
                       }.runTaskTimer(plugin, 0, 1);
                   } else if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equals(util.cc("&cCollect All"))) {
                       Generator matchingGenerator = null;
                       for (Generator generator : plugin.generators.values()) {
                           if (UUID.equals(generator.UUID)) {
                               matchingGenerator = new Generator(generator);

                           }
                       }
                       final Generator generatorCopy = new Generator(matchingGenerator);
                       if (!(e.getWhoClicked().getName().equals(generatorCopy.owner))) {
                           e.getWhoClicked().sendMessage(plugin.prefix + "You don't have permission to collect from this generator!");
                           return;
                       }
                       final ItemStack generatedItem = plugin.generatoritem.get(generatorCopy.UUID).clone();
                       Integer count = plugin.generatorinventory.get(generatorCopy.UUID);
                       Integer stacksize = generatedItem.getMaxStackSize();
                       // Free capacity is counted over player inventory slots 0–35: an empty slot
                       // adds a full stack and a similar stack adds what it lacks. With a stack
                       // size of 64, two empty slots and one similar stack of 50 give 64+64+14 =
                       // 142.
                       Integer space = 0;
                       for (Integer i = 0; i < 36; i++) {
                           if (e.getWhoClicked().getInventory().getItem(i) == null || e.getWhoClicked().getInventory().getItem(i).getType().equals(Material.AIR)) {
                               space += stacksize;
                           } else if (e.getWhoClicked().getInventory().getItem(i).isSimilar(generatedItem)) {
                               space += (stacksize - e.getWhoClicked().getInventory().getItem(i).getAmount());
                           }
                       }
                       // All or nothing: if the space is smaller than the count, nothing is given
                       // and the count is unchanged. Otherwise items are added one at a time and
                       // the count is then set to 0.
                       if (space >= count) {
                           for (Integer i = 0; i < count; i++) {
                               ItemStack give = generatedItem.clone();
                               give.setAmount(1);
                               e.getWhoClicked().getInventory().addItem(give);
                           }
                           plugin.generatorinventory.put(generatorCopy.UUID, 0);
                       }
                       // Stores the clone back under this UUID whether or not any items were
                       // handed over.
                       plugin.generatoritem.put(generatorCopy.UUID, generatedItem);
                   }
               } else if (e.getClickedInventory().getTitle().equals(util.cc("&rGenerator Inventory"))) {
                   ItemStack signItem = e.getClickedInventory().getItem(40);
                   String UUID = signItem.getItemMeta().getLore().get(2).split(util.cc(" : &e"))[1];
                   // A click in the stack area, slots 9–35, takes exactly the amount shown in that
                   // slot, after an ownership check through isOwner.
                   if (e.getSlot() > 8 && e.getSlot() < 36) {
                       if (!isOwner(e.getWhoClicked(), UUID)) {
                           e.getWhoClicked().sendMessage(plugin.prefix + "You don't have permission to collect from this generator!");
                           return;
                       }
                       ItemStack clicked = e.getCurrentItem();
                       // The shown amount mirrors the stored count, since the refresh task
                       // rebuilds these slots from generatorinventory on every tick.
                       Integer clickedAmount = clicked.getAmount();
                       Integer stacksize = clicked.getMaxStackSize();
                       Integer space = 0;
                       for (Integer i = 0; i < 36; i++) {
                           if (e.getWhoClicked().getInventory().getItem(i) == null || e.getWhoClicked().getInventory().getItem(i).getType().equals(Material.AIR)) {
                               space += stacksize;
                           } else if (e.getWhoClicked().getInventory().getItem(i).isSimilar(clicked)) {
                               space += (stacksize - e.getWhoClicked().getInventory().getItem(i).getAmount());
                           }
                       }
                       // Uses the same all-or-nothing space test as Collect All, but sized to the
                       // clicked stack and matched against it.
                       if (space >= clickedAmount) {
                           for (Integer i = 0; i < clickedAmount; i++) {
                               ItemStack give = clicked.clone();
                               give.setAmount(1);
                               e.getWhoClicked().getInventory().addItem(give);
                           }
                           // Subtracts only what was handed over; the refresh task redraws the
                           // slots from the new count on the next tick.
                           plugin.generatorinventory.put(UUID, plugin.generatorinventory.get(UUID) - clickedAmount);
                       }
                   } else if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equals(util.cc("&cCollect All"))) {
                       Generator matchingGenerator = null;
                       for (Generator generator : plugin.generators.values()) {
                           if (UUID.equals(generator.UUID)) {
                               matchingGenerator = new Generator(generator);

                           }
                       }
                       final Generator generatorCopy = new Generator(matchingGenerator);
                       if (!(e.getWhoClicked().getName().equals(generatorCopy.owner))) {
                           e.getWhoClicked().sendMessage(plugin.prefix + "You don't have permission to collect from this generator!");
                           return;
                       }
                       final ItemStack generatedItem = plugin.generatoritem.get(generatorCopy.UUID).clone();
                       Integer count = plugin.generatorinventory.get(generatorCopy.UUID);
                       Integer stacksize = generatedItem.getMaxStackSize();
                       Integer space = 0;
                       for (Integer i = 0; i < 36; i++) {
                           if (e.getWhoClicked().getInventory().getItem(i) == null || e.getWhoClicked().getInventory().getItem(i).getType().equals(Material.AIR)) {
                               space += stacksize;
                           } else if (e.getWhoClicked().getInventory().getItem(i).isSimilar(generatedItem)) {
                               space += (stacksize - e.getWhoClicked().getInventory().getItem(i).getAmount());
                           }
                       }
                       if (space >= count) {
                           for (Integer i = 0; i < count; i++) {
                               ItemStack give = generatedItem.clone();
                               give.setAmount(1);
                               e.getWhoClicked().getInventory().addItem(give);
                           }
                           plugin.generatorinventory.put(generatorCopy.UUID, 0);
                       }
                       plugin.generatoritem.put(generatorCopy.UUID, generatedItem);
                   }
               }
            }
        }
    }

    /**
     * Returns the owner check for the first generator whose UUID matches, comparing by player
     * name. It returns false when no generator has that UUID, so an unknown UUID is refused.
     */
    private boolean isOwner(HumanEntity who, String UUID) {
        for (Generator generator : plugin.generators.values()) {
            if (UUID.equals(generator.UUID)) {
                return who.getName().equals(generator.owner);
            }
        }
        return false;
    }

    @Override
    public HandlerList getHandlers() {
        return null;
    }
}
