package com.garmerex.itemGenerators;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.ChatColor;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

public class Util {
	
	Main plugin;
	
	public Util(Main plugin) {
		this.plugin = plugin;
	}
	
	/**
	 * Turns the &amp; colour codes of a text into the section-sign codes the game shows.
	 */
	public String cc(String s) {
		return ChatColor.translateAlternateColorCodes('&', s);
	}
	
	/**
	 * Writes an object with Bukkit's object stream and returns it as Base64 text. The standard
	 * Base64 alphabet has no "_", which the import splits joined values on.
	 */
	public String bukkitSerialize(Object o) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public Object bukkitDeserialize(String s) {
		try {
			BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(s)));
			Object o = in.readObject();
			in.close();
			return o;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

}
