// Stand-in for Bukkit's Player: a player the stand-in server lets a person act as.
// An op holds every permission, anyone else none. Messages are printed as "[name] message" and kept.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player implements HumanEntity {
    private final String name;
    private final boolean op;
    private Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory open;
    /** Every message the player was sent, oldest first. */
    public final List<String> messages = new ArrayList<>();

    public Player(String name, boolean op, Location location) {
        this.name = name;
        this.op = op;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public Location getLocation() {
        return location.clone();
    }

    /**
     * Returns nothing and fires no event, while Bukkit's teleport returns a boolean and calls a
     * teleport event that listeners can cancel.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInMainHand(item);
    }

    @Override
    public InventoryView getOpenInventory() {
        return new InventoryView(open);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        return getOpenInventory();
    }

    @Override
    public void closeInventory() {
        open = null;
    }
}
