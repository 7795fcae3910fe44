/*
 * Plugin entry point that builds the helpers and loads generator records, produced-item counts and
 * produced stacks from data.yml into maps keyed by generator id. It starts a repeating production
 * task for each placed generator, and writes the maps back to data.yml on disable. The give
 * subcommand creates a new unplaced generator from the item held in the main hand. It stores a
 * zero count and a copy of that item under a fresh id, and hands the generator's chest item to the
 * sender. The generators, generatorinventory and generatoritem maps share the same id keys.
 */
package com.garmerex.itemGenerators;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Main extends JavaPlugin {
    Main plugin;
    File data;
    FileConfiguration datacfg;
    Util util;
    EventListener eventListener;
    UUIDManager uuidManager;
    static API api;
    GeneratorFunction generatorFunction;
    String prefix;
    /**
     * Generator records by id, saved under "generators".
     */
    Map<String, Generator> generators = new HashMap<>();
    /**
     * Produced-item count per generator id; the scheduled tasks raise it.
     */
    Map<String, Integer> generatorinventory = new HashMap<>();
    /**
     * The stack each generator produces per run, saved as a serialized string.
     */
    Map<String, ItemStack> generatoritem = new HashMap<>();
    /**
     * Running production tasks by id; these are only held in memory and never written to data.yml.
     */
    Map<String, BukkitTask> generatortasks = new HashMap<>();
    @Override
    public void onEnable() {
        //Startup message
        getLogger().info("=============================================================");
        getLogger().info("Item Generator version " + getDescription().getVersion() + " by AuthorOne and AuthorTwo.");
        getLogger().info("             Thank you for using item generators.            ");
        getLogger().info("=============================================================");

        //Initialize plugin and utility class
        plugin = this;
        // util must exist before any Generator is built, because Generator's constructors copy
        // plugin.util.
        util = new Util(plugin);
        eventListener = new EventListener(plugin);
        uuidManager = new UUIDManager(plugin);
        generatorFunction = new GeneratorFunction(plugin);

        //API yay
        api = new API(plugin);

        //Register event listeners class
        Bukkit.getPluginManager().registerEvents(eventListener, plugin);

        //Config and data
        getConfig().addDefault("prefix", "&8&lItem &a&lGenerator &8&l» &7");
        // Writes the default prefix into config.yml when it is absent, so saveConfig persists it.
        getConfig().options().copyDefaults(true);
        saveConfig();
        prefix = util.cc(getConfig().getString("prefix"));

        data = new File(getDataFolder(), "data.yml");
        datacfg = YamlConfiguration.loadConfiguration(data);
        // Creating the three sections up front lets the later getConfigurationSection calls rely
        // on their presence.
        if (!datacfg.isConfigurationSection("generators")) {
            datacfg.createSection("generators");
        }
        if (!datacfg.isConfigurationSection("generatorinventory")) {
            datacfg.createSection("generatorinventory");
        }
        if (!datacfg.isConfigurationSection("generatoritem")) {
            datacfg.createSection("generatoritem");
        }
        try {
            // Saves at once so the file holds the sections; a write failure is only printed and
            // loading continues.
            datacfg.save(data);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Parsing stored data
        for (String UUID : datacfg.getConfigurationSection("generators").getKeys(false)) {
            ConfigurationSection ss = datacfg.getConfigurationSection("generators").getConfigurationSection(UUID);
            String name = ss.getString("name");
            String owner = ss.getString("owner");
            // getInt yields 0 when the key is missing.
            Integer interval = ss.getInt("interval");
            // An absent or null location means the generator has not been placed yet.
            if (ss.contains("location") && ss.get("location") != null) {
                Generator generator = new Generator(plugin, UUID, name, owner, interval, (Location) ss.get("location"));
                generators.put(UUID, generator);
            } else {
                Generator generator = new Generator(plugin, UUID, name, owner, interval, null);
                generators.put(UUID, generator);
            }
        }
        for (String UUID : datacfg.getConfigurationSection("generatorinventory").getKeys(false)) {
            Integer items = datacfg.getConfigurationSection("generatorinventory").getInt(UUID);
            generatorinventory.put(UUID, items);
        }
        for (String UUID : datacfg.getConfigurationSection("generatoritem").getKeys(false)) {
            // Reverses the bukkitSerialize string that onDisable writes for each stack.
            generatoritem.put(UUID, (ItemStack) util.bukkitDeserialize(datacfg.getConfigurationSection("generatoritem").getString(UUID)));
        }

        //Run the functions
        for (Generator g : generators.values()) {
            // Only placed generators get a task; GeneratorFunction needs entries for the id in
            // generatoritem and generatorinventory.
            if (g.location != null) {
                generatorFunction.function(g);
            }
        }
    }
    @Override
    public void onDisable() {
        //Store data
        for (Map.Entry<String, Generator> e : generators.entrySet()) {
            if (!datacfg.getConfigurationSection("generators").contains(e.getKey())) {
                // Each id gets its own subsection on demand, and then its fields are overwritten.
                datacfg.getConfigurationSection("generators").createSection(e.getKey());
            }
            ConfigurationSection ss = datacfg.getConfigurationSection("generators").getConfigurationSection(e.getKey());
            Generator g = e.getValue();
            ss.set("name", g.name);
            ss.set("owner", g.owner);
            ss.set("interval", g.interval);
            if (g.location != null) {
                ss.set("location", g.location);
            } else {
                // Setting null removes the key, so an unplaced generator loads back with no
                // location.
                ss.set("location", null);
            }
        }
        for (Map.Entry<String, Integer> e : generatorinventory.entrySet()) {
            datacfg.getConfigurationSection("generatorinventory").set(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, ItemStack> e : generatoritem.entrySet()) {
            datacfg.getConfigurationSection("generatoritem").set(e.getKey(), util.bukkitSerialize(e.getValue()));
        }
        try {
            datacfg.save(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static API getAPI() {
        // Holds the API created in onEnable; it is null before the plugin is enabled.
        return api;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Senders that are not players fall through to return false.
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (cmd.getName().equalsIgnoreCase("itemGenerators")) {
                if (args.length > 0) {
                    if (args[0].equalsIgnoreCase("give")) {
                        if (sender.hasPermission("ig.give")) {
                            if (args.length >= 4) {
                                ItemStack item = p.getInventory().getItemInMainHand();
                                // Bukkit.getPlayer gives null for a name that matches no online
                                // player, so the contains check fails and "Unknown player" is
                                // sent.
                                if (getServer().getOnlinePlayers().contains(Bukkit.getPlayer(args[1]))) {
                                    //Permission and stuff check passed

                                    //Not a temporary chest check
                                    if (item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().size() >= 3 && item.getItemMeta().getLore().get(2).startsWith(util.cc("&fUUID : &e"))) {
                                        sender.sendMessage(prefix + "You may not generate a portable chest!");
                                        return false;
                                    }

                                    // Joins args[3] onward with spaces, e.g. "/ig give Steve 20
                                    // Iron Farm" gives the name "Iron Farm" with interval 20.
                                    String name = args[3];
                                    if (args.length > 4) {
                                        Integer i = 4;
                                        while (i < args.length) {
                                            name += " " + args[i];
                                            i++;
                                        }
                                    }
                                    String UUID = uuidManager.newTimeUUID();
                                    // The interval comes from args[2] in ticks and must parse as
                                    // an integer, else the syntax is shown. The new generator
                                    // starts unplaced.
                                    Generator gen;
                                    try {
                                        gen = new Generator(plugin, UUID, name, args[1], Integer.parseInt(args[2]), null);
                                    } catch (NumberFormatException e) {
                                        sender.sendMessage(prefix + "Wrong syntax, syntax : /ig give [Owner] [Interval] [Name]");
                                        return false;
                                    }
                                    // The count starts at zero, and a copy of the item held in the
                                    // main hand becomes the stack produced on each run.
                                    generatorinventory.put(gen.UUID, 0);
                                    generatoritem.put(UUID, p.getInventory().getItemInMainHand().clone());
                                    // The chest item goes to the sender; the owner named in
                                    // args[1] is only recorded in the item's lore.
                                    p.getInventory().addItem(gen.toItem());
                                    sender.sendMessage(prefix + "Given " + args[1] + " generator " + util.cc(name) + util.cc(" &7with interval ") + args[2] + ".");
                                    return true;
                                } else {
                                    sender.sendMessage(prefix + "Unknown player " + args[1] + ".");
                                }
                            } else {
                                sender.sendMessage(prefix + "Wrong syntax, syntax : /ig give [Owner] [Interval] [Name]");
                            }
                        } else {
                            sender.sendMessage(prefix + "No permission!");
                        }
                    } else {
                        sender.sendMessage(prefix + "Unknown subcommand, subcommands : Give");
                    }
                } else {
                    sender.sendMessage(prefix + "Subcommand needed, subcommands : Give");
                }
            }
        }
        return false;
    }
    /**
     * Builds a new list on each call, holding the locations of placed generators only.
     */
    public List<Location> getLocations() {
        List<Location> locations = new ArrayList<>();
        for (Generator generator : generators.values()) {
            if (generator.location != null) {
                locations.add(generator.location);
            }
        }
        return locations;
    }
}
