// Stand-in for a Minecraft server: it loads one plug-in from its plugin.yml, enables it, and lets
// players act on one world as a player does in the game. Time passes only when it is ticked.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class StandInServer implements Server {
    private final File folder;
    private final ClassLoader loader;
    private final PluginDescriptionFile description;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final World world = new World("world");
    private final Map<String, Player> players = new LinkedHashMap<>();
    private JavaPlugin plugin;

    /**
     * Loads the plug-in whose plugin.yml the loader holds and enables it, with its data folder at
     * plugins/NAME under the server's folder.
     */
    public StandInServer(File folder, ClassLoader loader) throws IOException {
        this.folder = folder;
        this.loader = loader;
        Bukkit.setServer(this);
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("no plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        enable();
    }

    private void enable() {
        try {
            plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + description.getMain(), e);
        }
        plugin.init(this, description, new File(new File(folder, "plugins"), description.getName()));
        plugin.onEnable();
    }

    /** Disables the plug-in: its tasks are cancelled and its listeners dropped. */
    public void stop() {
        if (plugin != null) {
            plugin.onDisable();
            scheduler.cancelTasks(plugin);
            pluginManager.unregisterAll(plugin);
            plugin = null;
        }
    }

    /** As a server's reload does: disables the plug-in, then enables a new instance of it. */
    public void reload() {
        stop();
        enable();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0, 64, 0));
        players.put(name.toLowerCase(), player);
        return player;
    }

    /** Puts a new stack in the player's hand. */
    public void hold(Player player, Material type, int amount) {
        player.setItemInHand(new ItemStack(type, amount));
    }

    public void select(Player player, int slot) {
        player.getInventory().setHeldItemSlot(slot);
    }

    /** Runs a command line such as "ig give Steve 20 Iron", by the command's name or alias. */
    public void command(Player player, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        for (Command command : description.getCommands()) {
            if (command.getName().equalsIgnoreCase(words[0]) || command.getAliases().stream().anyMatch(words[0]::equalsIgnoreCase)) {
                plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        player.sendMessage("Unknown command.");
    }

    /** Places the held item at a block, the player looking at the yaw; unless cancelled, the block is set and one item taken from the held stack itself, as a server does. */
    public void place(Player player, int x, int y, int z, float yaw) {
        ItemStack held = player.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            throw new IllegalArgumentException(player.getName() + " holds nothing");
        }
        Location at = player.getLocation();
        player.teleport(new Location(world, at.getX(), at.getY(), at.getZ(), yaw, 0));
        Block block = world.getBlockAt(x, y, z);
        BlockPlaceEvent event = new BlockPlaceEvent(block, held, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(held.getType());
            held.setAmount(held.getAmount() - 1);
            if (held.getAmount() == 0) {
                player.setItemInHand(null);
            }
        }
    }

    /** Unless cancelled, the block becomes AIR. */
    public void breakBlock(Player player, int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.setType(Material.AIR);
        }
    }

    /** A right-click on a block. */
    public void use(Player player, int x, int y, int z) {
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, world.getBlockAt(x, y, z)));
    }

    /** A click on a raw slot of the open view: the menu's slots first, then the player's own. */
    public void click(Player player, int rawSlot) {
        Inventory top = player.getOpenInventory().getTopInventory();
        int topSize = top == null ? 0 : top.getSize();
        Inventory clicked = rawSlot < topSize ? top : player.getInventory();
        int slot = rawSlot < topSize ? rawSlot : rawSlot - topSize;
        if (slot < 0 || slot >= clicked.getSize()) {
            throw new IllegalArgumentException("no slot " + rawSlot + " in the open view");
        }
        pluginManager.callEvent(new InventoryClickEvent(player, clicked, slot));
    }

    public void close(Player player) {
        player.closeInventory();
    }

    /** Moves the dropped items into the player's inventory; what does not fit stays dropped. */
    public void pickup(Player player) {
        Iterator<ItemStack> drops = world.getDrops().iterator();
        while (drops.hasNext()) {
            if (player.getInventory().addItem(drops.next()).isEmpty()) {
                drops.remove();
            }
        }
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    @Override
    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    @Override
    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
