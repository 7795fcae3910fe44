package com.garmerex.itemGenerators;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class API {
	
	Main plugin;
	UUIDManager uuidManager;
	Util util;
	
	public API(Main plugin) {
		this.plugin = plugin;
		uuidManager = plugin.uuidManager;
		util = plugin.util;
	}
	
	/**
	 * Gives a new generator only when the item is not already one, judged by a UUID line at lore
	 * index 2. Otherwise nothing is given.
	 */
	public void giveGenerator(Player p, ItemStack item, String name, Integer interval) {
		if (!(item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().size()>=3 && item.getItemMeta().getLore().get(2).startsWith(util.cc("&fUUID : &e")))) {
			
				String UUID = uuidManager.newTimeUUID();
				Generator gen = new Generator(plugin, UUID, name, p.getName(), interval, null);
				plugin.generatorinventory.put(gen.UUID, 0);
				plugin.generatoritem.put(UUID, item.clone()); 
		
			p.getInventory().addItem(gen.toItem());
		}
	}
	
	/**
	 * Works like giveGenerator but returns the Generator instead of handing out its item, and
	 * returns null for an item that is already a generator. Neither method adds to
	 * plugin.generators; placement does that.
	 */
	public Generator getGenerator(Player p, ItemStack item, String name, Integer interval) {
		if (!(item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().size()>=3 && item.getItemMeta().getLore().get(2).startsWith(util.cc("&fUUID : &e")))) {
			
				String UUID = uuidManager.newTimeUUID();
				Generator gen = new Generator(plugin, UUID, name, p.getName(), interval, null);
				plugin.generatorinventory.put(gen.UUID, 0);
				plugin.generatoritem.put(UUID, item.clone()); 
				
				return gen;
		
		}
		return null;
	}

}
