/*
 * Guards generator blocks, animates their placement and removal, and runs their chest menus. The
 * place and break handlers check plugin.getLocations() and plugin.generators. They refuse hoppers
 * and chests next to generators, and add or remove a generator through 20 delayed flame tasks.
 * Right-clicking a generator chest opens a 27-slot menu, and clicking its sign opens a 54-slot
 * view of the stored items. Timers refresh both views every tick from plugin.generatorinventory
 * and cancel themselves once the title stops matching. The click handler finds the generator again
 * by reading the UUID back from the sign lore, so the sign must stay in slot 13 or 40.
 */
package com.garmerex.itemGenerators;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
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

public class EventListener extends Event implements Listener{
	
	Main plugin;
	Util util;
	
	public EventListener(Main plugin) {
		this.plugin = plugin;
		util = plugin.util;
	}

	@EventHandler
	public void bplace(BlockPlaceEvent e) {
		List<Location> locations = plugin.getLocations();
		// A hopper is refused when the block directly above its spot is a generator location,
		// since a hopper pulls from the container above it.
		if (e.getItemInHand().getType().equals(Material.HOPPER)) {
			Location loc = e.getBlockPlaced().getLocation().add(0, 1, 0);
			if (locations.contains(loc)) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a hopper under a generator!");
				return;
			}
			
		}
		// Only the four horizontal neighbours are tested, so a chest directly above or below a
		// generator is allowed. Each test clones loc because Location.add changes the object it is
		// called on.
		if (e.getItemInHand().getType().equals(Material.CHEST)) {
			Location loc = e.getBlockPlaced().getLocation();
			if (locations.contains(loc.clone().add(-1,0,0))) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a chest next to a generator!");
				return;
			}
			if (locations.contains(loc.clone().add(1,0,0))) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a chest next to a generator!");
				return;
			}
			if (locations.contains(loc.clone().add(0,0,1))) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a chest next to a generator!");
				return;
			}
			if (locations.contains(loc.clone().add(0,0,-1))) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a chest next to a generator!");
				return;
			}
		}
		
		if (e.getItemInHand().hasItemMeta() && e.getItemInHand().getItemMeta().hasLore() && e.getItemInHand().getItemMeta().getLore().size()>=3 && e.getItemInHand().getItemMeta().getLore().get(2).contains(util.cc("&fUUID : "))) {
			if (e.getBlock().getRelative(BlockFace.NORTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.EAST).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.SOUTH).getType() == Material.CHEST || e.getBlock().getRelative(BlockFace.WEST).getType() == Material.CHEST) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a generator next to a chest!");
				return;
			
			}
			if (e.getBlock().getRelative(BlockFace.DOWN).getType() == Material.HOPPER) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(plugin.prefix+"You may not place a generator above a hopper!");
				return;
			
			}
			// Vanilla placement is always cancelled here. The block is set later by g.toBlock,
			// once the animation ends.
			e.setCancelled(true);
			
			// Yaw is read now and passed to toBlock, so it is the yaw at placement, not the yaw
			// when the last task runs.
			Float yaw = e.getPlayer().getLocation().getYaw();
			
			// The held stack is cloned before the hand is cleared, so the Generator is still built
			// from it.
			ItemStack item = e.getPlayer().getItemInHand().clone();
			e.getPlayer().setItemInHand(null);
			// Twenty tasks run at delays 0 to 19 ticks, and task i2 spreads flames with offset
			// i2/10, growing from 0.1 to 2.0. Only the last task (i2 == 20, delay 19) builds the
			// Generator. It stores it under its UUID, places it and starts generatorFunction.
			// Until then the location has no entry in plugin.generators.
			for (Integer i=0; i<20; i++) {
				final Integer i2 = i+1;
				Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						e.getPlayer().getWorld().spigot().playEffect(e.getBlock().getLocation().clone().add(0.5, 0,0.5), Effect.FLAME, 0, 0, i2/10F, i2/10F, i2/10F, 0.1F, 16, 64);
						if (i2==20) {
							
							Generator g = new Generator(plugin, item, e.getBlockPlaced().getLocation());
							plugin.generators.put(g.UUID, g);
							g.toBlock(e.getBlockPlaced(), e.getPlayer(), yaw);
							plugin.generatorFunction.function(g);
						}
					}
				}, i);
			}
		}
	}
	
	/**
	 * HIGHEST priority runs late, so this handler's cancel overrides lower-priority listeners.
	 */
	@EventHandler(priority=EventPriority.HIGHEST)
	public void bbreak(BlockBreakEvent e) {
		if (plugin.getLocations().contains(e.getBlock().getLocation())) {
			for (Generator g : plugin.generators.values()) {
				if (e.getBlock().getLocation().equals(g.location)) {
					Location loc = g.location.clone();
					// The break is cancelled for every player. Owners lose the block only when the
					// last animation task sets it to air.
					e.setCancelled(true);
					// Ownership is a match of the player's name against g.owner.
					if (!e.getPlayer().getName().equals(g.owner)) {
						e.getPlayer().sendMessage(plugin.prefix+"You don't have permission to break this generator!");
						return;
					}
					// g.location is set to null and g is stored back, which marks it as not
					// placed, since interact skips entries with a null location. The location was
					// cloned into loc first because the delayed drop still needs it. The
					// generator's repeating task is stopped at once.
					g.location = null;
					plugin.generators.put(g.UUID, g);
					plugin.generatortasks.get(g.UUID).cancel();
					// This mirrors placement: offsets shrink from 1.9 to 0.0. The final task
					// clears the block and drops g.toItem() at loc.
					for (Integer i=0; i<20; i++) {
						final Integer i2 = i+1;
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							public void run() {
								e.getPlayer().getWorld().spigot().playEffect(e.getBlock().getLocation().clone().add(0.5, 0,0.5), Effect.FLAME, 0, 0, (20-i2)/10F, (20-i2)/10F, (20-i2)/10F, 0.1F, 16, 64);
								if (i2==20) {
									e.getBlock().setType(Material.AIR);
									loc.getWorld().dropItem(loc, g.toItem());
								}
							}
						}, i);
					}
				}
			}
		}
	}

	@EventHandler
	public void interact(PlayerInteractEvent e) {
		// The event is cancelled so the vanilla chest never opens for a generator chest.
		if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getClickedBlock().getType().equals(Material.CHEST)) {
				if (plugin.getLocations().contains(e.getClickedBlock().getLocation())) {
					e.setCancelled(true);
					Generator g = null;
					// When several generators share the location, the last match wins. g stays
					// null if none matches.
					for (Generator g2 : plugin.generators.values()) {
						if (g2.location!=null&&g2.location.equals(e.getClickedBlock().getLocation())) {
							g = new Generator(g2);
						}
					}
					final Generator g3 = new Generator(g);
					if (!e.getPlayer().getName().equals(g3.owner)) {
						e.getPlayer().sendMessage(plugin.prefix+"You don't have permission to open this generator!");
						return;
					}
					// Layout: slots 0-8 and 18-26 hold plain panes and slots 9-17 hold panes with
					// damage 15. The four corners hold snowballs, slot 11 the generated item, slot
					// 13 the stats sign and slot 15 Collect All. Fillers get a one-space name.
					Inventory inv = Bukkit.createInventory(null, 27, util.cc("&rGenerator"));
					for (Integer i=0; i<9; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					for (Integer i=9; i<18; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					for (Integer i=18; i<27; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					ItemStack snowball = new ItemStack(Material.SNOW_BALL);
					ItemMeta snowballm = snowball.getItemMeta();
					snowballm.setDisplayName(" ");
					snowball.setItemMeta(snowballm);
					inv.setItem(0, snowball);
					inv.setItem(8, snowball);
					inv.setItem(18, snowball);
					inv.setItem(26, snowball);
					inv.setItem(11, plugin.generatoritem.get(g3.UUID).clone());
					ItemStack sign = new ItemStack(Material.SIGN);
					ItemMeta signm = sign.getItemMeta();
					signm.setDisplayName(util.cc(g3.name+" &e&lGenerator"));
					List<String> lore = g3.toItem().getItemMeta().getLore();
					lore.add(util.cc("&fStats :"));
					lore.add(util.cc("&9- Generated item : 0"));
					signm.setLore(lore);
					sign.setItemMeta(signm);
					inv.setItem(13, sign);
					ItemStack barrier = new ItemStack(Material.BARRIER);
					ItemMeta barrierm = barrier.getItemMeta();
					barrierm.setDisplayName(util.cc("&cCollect All"));
					barrierm.setLore(Arrays.asList(util.cc("&fClick to collect all generated items.")));
					barrier.setItemMeta(barrierm);
					inv.setItem(15, barrier);
					
					e.getPlayer().openInventory(inv);	
				
				// Refresh the stats sign every tick while the menu stays open
				new BukkitRunnable() {
					public void run() {
						// The timer starts at once and repeats every tick. It rebuilds the sign
						// with the live stored count and cancels once the top inventory's title is
						// no longer exactly the menu title, for example after closing or opening
						// the storage view.
						if (e.getPlayer().getOpenInventory().getTopInventory()!=null&&e.getPlayer().getOpenInventory().getTopInventory().getTitle().equals(util.cc("&rGenerator"))) {

							ItemStack sign = new ItemStack(Material.SIGN);
							ItemMeta signm = sign.getItemMeta();
							signm.setDisplayName(util.cc(g3.name+" &e&lGenerator"));
							List<String> lore = g3.toItem().getItemMeta().getLore();
							lore.add(util.cc("&fStats :"));
							lore.add(util.cc("&9- Generated item : "+plugin.generatorinventory.get(g3.UUID)));
							signm.setLore(lore);
							sign.setItemMeta(signm);
							inv.setItem(13, sign);
							
						}else {
							cancel();
						}
					}
				}.runTaskTimer(plugin, 0, 1);
				}	
			}
		}
	}
	
	@EventHandler
	public void click(InventoryClickEvent e) {
		// Every click is cancelled while a generator menu is on top, including clicks in the
		// player's own inventory, so nothing can be moved. contains() matches both menu titles.
		if (e.getWhoClicked().getOpenInventory().getTopInventory()!=null&&e.getWhoClicked().getOpenInventory().getTopInventory().getTitle().contains(util.cc("&rGenerator"))) {
			e.setCancelled(true);
		if (e.getClickedInventory()!=null&&e.getClickedInventory().getTitle().contains(util.cc("&rGenerator"))) {
			if (e.getClickedInventory().getTitle().equals(util.cc("&rGenerator"))) {
				ItemStack signi = e.getClickedInventory().getItem(13);
				final String UUID = signi.getItemMeta().getLore().get(2).split(util.cc(" : &e"))[1];
				
				// A click on the sign, whose name contains "&e&lGenerator", opens the storage
				// view.
				if (e.getCurrentItem()!=null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().contains(util.cc("&e&lGenerator"))) {
					Generator g = null;
					// The generator is found by UUID, and the last match wins.
					for (Generator g2 : plugin.generators.values()) {
						if (UUID.equals(g2.UUID)) {
							g = new Generator(g2);
						}
					}

					final Generator g2 = new Generator(g);
					
					if (!e.getWhoClicked().getName().equals(g2.owner)) {
						e.getWhoClicked().sendMessage(plugin.prefix+"You don't have permission to open this generator!");
						return;
					}
					
					// Layout: slots 0-8 and 45-53 hold plain panes and slots 36-44 hold panes with
					// damage 15. The corners hold snowballs, slot 38 the item, slot 40 the sign
					// and slot 42 Collect All. Slots 9-35 are left for stored stacks.
					final Inventory inv = Bukkit.createInventory(null, 54, util.cc("&rGenerator Inventory"));
					
					for (Integer i=0; i<9; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					for (Integer i=36; i<45; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short)15);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					for (Integer i=45; i<54; i++) {
						ItemStack glass = new ItemStack(Material.STAINED_GLASS_PANE);
						ItemMeta glassm = glass.getItemMeta();
						glassm.setDisplayName(" ");
						glass.setItemMeta(glassm);
						inv.setItem(i, glass);
					}
					ItemStack snowball = new ItemStack(Material.SNOW_BALL);
					ItemMeta snowballm = snowball.getItemMeta();
					snowballm.setDisplayName(" ");
					snowball.setItemMeta(snowballm);
					inv.setItem(0, snowball);
					inv.setItem(8, snowball);
					inv.setItem(45, snowball);
					inv.setItem(53, snowball);
					final ItemStack gi = plugin.generatoritem.get(g2.UUID).clone();
					inv.setItem(38, gi);
					ItemStack sign = new ItemStack(Material.SIGN);
					ItemMeta signm = sign.getItemMeta();
					signm.setDisplayName(util.cc(g2.name+" &e&lGenerator Inventory"));
					List<String> lore = g2.toItem().getItemMeta().getLore();
					lore.add(util.cc("&fStats :"));
					lore.add(util.cc("&9- Generated item : 0"));
					signm.setLore(lore);
					sign.setItemMeta(signm);
					inv.setItem(40, sign);
					ItemStack barrier = new ItemStack(Material.BARRIER);
					ItemMeta barrierm = barrier.getItemMeta();
					barrierm.setDisplayName(util.cc("&cCollect All"));
					barrierm.setLore(Arrays.asList(util.cc("&fClick to collect all generated items.")));
					barrier.setItemMeta(barrierm);
					inv.setItem(42, barrier);
					
					e.getWhoClicked().openInventory(inv);	
					
					new BukkitRunnable() {
						public void run() {
							// While "Generator Inventory" is on top, this redraws the sign and the
							// stacks each tick from the stored count. Otherwise the timer cancels
							// itself.
							if (e.getWhoClicked().getOpenInventory().getTopInventory()!=null&&e.getWhoClicked().getOpenInventory().getTopInventory().getTitle().equals(util.cc("&rGenerator Inventory"))) {
								ItemStack sign = new ItemStack(Material.SIGN);
								ItemMeta signm = sign.getItemMeta();
								signm.setDisplayName(util.cc(g2.name+" &e&lGenerator"));
								List<String> lore = g2.toItem().getItemMeta().getLore();
								lore.add(util.cc("&fStats :"));
								Integer count = plugin.generatorinventory.get(g2.UUID);
								lore.add(util.cc("&9- Generated item : "+count));
								signm.setLore(lore);
								sign.setItemMeta(signm);
								inv.setItem(40, sign);
								Integer stacksize = gi.getMaxStackSize();
								// Example: with count 150 and a max stack of 64, stack is 2 and
								// remain is 22.
								Integer stack = count/stacksize;
								Integer remain = Math.floorMod(count, stacksize);
								ItemStack gi2 = gi.clone();
								gi2.setAmount(gi.getMaxStackSize());
								Integer last = null;
								// Full stacks fill slots 9-35, the remainder goes right after the last full stack
								for (Integer i=0; i<27; i++) {
									// In the example, slots 9 and 10 get 64 each and last becomes
									// 11, where the 22 are placed. At most 27 full stacks are
									// drawn.
									if (stack>i) {
										inv.setItem(i+9, gi2);
										last = i+10;
									}else {
										inv.setItem(i+9, new ItemStack(Material.AIR));
									}
								}
								ItemStack gi3 = gi.clone();
								gi3.setAmount(remain);
								// last == 36 means all 27 slots hold full stacks, so the remainder
								// is not shown. With no full stack, for example count 30, last is
								// null and the 30 go in slot 9.
								if (last!=null&&last!=36&&remain>0) {
									inv.setItem(last, gi3);
								}else if (remain>0) {
									inv.setItem(9, gi3);
								}
							}else {
								cancel();
							}
						}
					}.runTaskTimer(plugin, 0, 1);
				} else if (e.getCurrentItem()!=null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equals(util.cc("&cCollect All"))){
				
					// Collect All from the small menu.
					Generator g = null;
					for (Generator g2 : plugin.generators.values()) {
						if (UUID.equals(g2.UUID)) {
							g = new Generator(g2);
						}
					}

					final Generator g2 = new Generator(g);
					ItemStack gi = plugin.generatoritem.get(g2.UUID).clone();
					Integer count = plugin.generatorinventory.get(g2.UUID);
					Integer stacksize = gi.getMaxStackSize();
					// Room is counted over main slots 0-35: each empty slot adds a full stack and
					// each similar stack adds its free room. Example: with max 64, two empty slots
					// and one similar stack of 60 give 132, so a count of 100 fits.
					Integer space = 0;
					for (Integer i2=0; i2<36; i2++) {
						if (e.getWhoClicked().getInventory().getItem(i2)==null||e.getWhoClicked().getInventory().getItem(i2).getType().equals(Material.AIR)) {
							space = space+stacksize;
						}else if (e.getWhoClicked().getInventory().getItem(i2).isSimilar(gi)) {
							space = space+(stacksize-e.getWhoClicked().getInventory().getItem(i2).getAmount());
						}
					}
					// All or nothing: without enough room nothing is given and the stored count
					// stays. Items are added one at a time.
					if (space>=count) {
						for (Integer i2=0; i2<count; i2++) {
							ItemStack give = gi.clone();
							give.setAmount(1);
							e.getWhoClicked().getInventory().addItem(give);
						}
						plugin.generatorinventory.put(g2.UUID,0);
					}
					// The cloned item is written back under the same UUID whether or not anything
					// was given.
					plugin.generatoritem.put(g2.UUID, gi);
				}} else if (e.getClickedInventory().getTitle().equals(util.cc("&rGenerator Inventory"))) {
					// In the storage view the UUID comes from the sign in slot 40, parsed the same
					// way.
					ItemStack signi = e.getClickedInventory().getItem(40);
					String UUID = signi.getItemMeta().getLore().get(2).split(util.cc(" : &e"))[1];
					
					// Clicking a displayed stack in slots 9 to 35 withdraws that stack.
					if (e.getSlot()>8&&e.getSlot()<36) {
						ItemStack ci = e.getCurrentItem();
						if (ci==null||ci.getType().equals(Material.AIR)) {
							return;
						}
						Integer stored = plugin.generatorinventory.get(UUID);
						if (stored==null||stored<=0) {
							return;
						}
						// The withdrawal is capped at the stored count. Clicking a 64 stack with
						// 150 stored gives 64 and leaves 86, and the timer then redraws the slots.
						Integer camt = Math.min(ci.getAmount(), stored);
						Integer stacksize = ci.getMaxStackSize();
						Integer space = 0;
						for (Integer i2=0; i2<36; i2++) {
							if (e.getWhoClicked().getInventory().getItem(i2)==null||e.getWhoClicked().getInventory().getItem(i2).getType().equals(Material.AIR)) {
								space = space+stacksize;
							}else if (e.getWhoClicked().getInventory().getItem(i2).isSimilar(ci)) {
								space = space+(stacksize-e.getWhoClicked().getInventory().getItem(i2).getAmount());
							}
						}
						// This uses the same all-or-nothing room check as Collect All, sized by
						// the clicked stack's max stack size.
						if (space>=camt) {
							for (Integer i2=0; i2<camt; i2++) {
								ItemStack give = ci.clone();
								give.setAmount(1);
								e.getWhoClicked().getInventory().addItem(give);
							}
							plugin.generatorinventory.put(UUID,stored-camt);
						}
					} else if (e.getCurrentItem()!=null && e.getCurrentItem().hasItemMeta() && e.getCurrentItem().getItemMeta().hasDisplayName() && e.getCurrentItem().getItemMeta().getDisplayName().equals(util.cc("&cCollect All"))) {
						
						// Collect All in the storage view works exactly as in the small menu.
						Generator g = null;
						for (Generator g2 : plugin.generators.values()) {
							if (UUID.equals(g2.UUID)) {
								g = new Generator(g2);
							}
						}

						final Generator g2 = new Generator(g);
						ItemStack gi = plugin.generatoritem.get(g2.UUID).clone();
						Integer count = plugin.generatorinventory.get(g2.UUID);
						Integer stacksize = gi.getMaxStackSize();
						Integer space = 0;
						for (Integer i2=0; i2<36; i2++) {
							if (e.getWhoClicked().getInventory().getItem(i2)==null||e.getWhoClicked().getInventory().getItem(i2).getType().equals(Material.AIR)) {
								space = space+stacksize;
							}else if (e.getWhoClicked().getInventory().getItem(i2).isSimilar(gi)) {
								space = space+(stacksize-e.getWhoClicked().getInventory().getItem(i2).getAmount());
							}
						}
						if (space>=count) {
							for (Integer i2=0; i2<count; i2++) {
								ItemStack give = gi.clone();
								give.setAmount(1);
								e.getWhoClicked().getInventory().addItem(give);
							}
							plugin.generatorinventory.put(g2.UUID,0);
						}
						plugin.generatoritem.put(g2.UUID, gi);
					}
				}
			}
		}
	}

	@Override
	public HandlerList getHandlers() {
		return null;
	}
	
}
