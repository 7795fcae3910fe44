/*
 * Plugin entry point that keeps all generator state in four maps keyed by generator UUID and
 * persists three of them in data.yml. onEnable loads the generators, stored item counts and
 * template items, then calls generatorFunction.function for each generator that has a location.
 * onDisable writes the same three maps back. The command handler gives a new generator item built
 * from the held item, reloads the prefix, or imports generators from another plugin's config.yml
 * in a sibling folder, binding each one to a chest whose marker item carries its UUID.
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
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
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
    /**
     * Self-reference handed to every helper constructed in onEnable.
     */
    Main plugin;
    File data;
    FileConfiguration datacfg;
    Util util;
    EventListener eventListener;
    UUIDManager uuidManager;
    /**
     * Static so getAPI works without an instance; it stays null until onEnable runs.
     */
    static API api;
    GeneratorFunction generatorFunction;
    String prefix;
    Map<String, Generator> generators = new HashMap<>();
    /**
     * Stored item count per generator UUID; give starts it at 0 and import sets it from the old
     * chest contents.
     */
    Map<String, Integer> generatorinventory = new HashMap<>();
    /**
     * Template item each generator produces, keyed by UUID.
     */
    Map<String, ItemStack> generatoritem = new HashMap<>();
    Map<String, BukkitTask> generatortasks = new HashMap<>();
    @Override
    public void onEnable() {
        getLogger().info("=============================================================");
        getLogger().info("Item Generator version " + getDescription().getVersion() + " by DevAlder and DevBirch.");
        getLogger().info("             Thank you for using item generators.            ");
        getLogger().info("=============================================================");
        // plugin must be set before the helpers are built, and util must exist before the prefix
        // is read through it.
        plugin = this;
        util = new Util(plugin);
        eventListener = new EventListener(plugin);
        uuidManager = new UUIDManager(plugin);
        generatorFunction = new GeneratorFunction(plugin);
        api = new API(plugin);
        Bukkit.getPluginManager().registerEvents(eventListener, plugin);
        getConfig().addDefault("prefix", "&8&lItem &a&lGenerator &8&l» &7");
        // copyDefaults plus saveConfig writes the default prefix into config.yml only when the key
        // is missing.
        getConfig().options().copyDefaults(true);
        saveConfig();
        prefix = util.cc(getConfig().getString("prefix"));

        data = new File(getDataFolder(), "data.yml");
        datacfg = YamlConfiguration.loadConfiguration(data);
        // Creating the three sections up front lets every later getConfigurationSection call on
        // them return a section.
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
            datacfg.save(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (String UUID : datacfg.getConfigurationSection("generators").getKeys(false)) {
            ConfigurationSection ss = datacfg.getConfigurationSection("generators").getConfigurationSection(UUID);
            String name = ss.getString("name");
            String owner = ss.getString("owner");
            Integer interval = ss.getInt("interval");
            // A missing or null location means the generator exists only as an item; it is loaded
            // but not started.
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
            // Items are stored as strings and rebuilt through util.bukkitDeserialize, mirroring
            // the bukkitSerialize call in onDisable.
            generatoritem.put(UUID, (ItemStack) util.bukkitDeserialize(datacfg.getConfigurationSection("generatoritem").getString(UUID)));
        }
        // Runs only after all three maps are filled, and only for generators that have been
        // placed.
        for (Generator g : generators.values()) {
            if (g.location != null) {
                generatorFunction.function(g);
            }
        }
    }
    @Override
    public void onDisable() {
        // Each generator's section is created if needed, then overwritten field by field.
        for (Map.Entry<String, Generator> e : generators.entrySet()) {
            if (!datacfg.getConfigurationSection("generators").contains(e.getKey())) {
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
                // Setting a path to null in a Bukkit configuration removes the key, so the saved
                // entry keeps no stale location.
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
        return api;
    }
    /**
     * Only players are handled; any other sender gets false with no message.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (cmd.getName().equalsIgnoreCase("itemGenerators")) {
                if (args.length <= 0) {
                    sender.sendMessage(prefix + "Subcommand needed, subcommands : Give");
                    return false;
                }
                if (args[0].equalsIgnoreCase("give")) {
                    if (!sender.hasPermission("ig.give")) {
                        sender.sendMessage(prefix + "No permission!");
                        return false;
                    }
                    if (args.length < 4) {
                        sender.sendMessage(prefix + "Wrong syntax, syntax : /ig give [Owner] [Interval] [Name]");
                        return false;
                    }
                    ItemStack item = p.getInventory().getItemInMainHand();
                    // Bukkit.getPlayer returns null for a name with no online player, and
                    // contains(null) is false, so this rejects offline or unknown names.
                    if (!getServer().getOnlinePlayers().contains(Bukkit.getPlayer(args[1]))) {
                        sender.sendMessage(prefix + "Unknown player " + args[1] + ".");
                        return false;
                    }
                    if (item.hasItemMeta() && item.getItemMeta().hasLore() && item.getItemMeta().getLore().size() >= 3 && item.getItemMeta().getLore().get(2).startsWith(util.cc("&fUUID : &e"))) {
                        sender.sendMessage(prefix + "You may not generate a portable chest!");
                        return false;
                    }
                    // Every argument from index 3 onward is joined with spaces; "/ig give Owner1
                    // 20 Gold Ore" gives owner Owner1, interval 20 and name "Gold Ore".
                    String name = args[3];
                    if (args.length > 4) {
                        for (Integer i = 4; i < args.length; i++) {
                            name += " " + args[i];
                        }
                    }
                    String UUID = uuidManager.newTimeUUID();
                    Generator gen;
                    try {
                        // Parsing happens before any map is written, so a bad interval leaves no
                        // partial state.
                        gen = new Generator(plugin, UUID, name, args[1], Integer.parseInt(args[2]), null);
                    } catch (NumberFormatException e) {
                        sender.sendMessage(prefix + "Wrong syntax, syntax : /ig give [Owner] [Interval] [Name]");
                        return false;
                    }
                    // A copy of the held item becomes what this generator produces, and its count
                    // starts at 0.
                    generatorinventory.put(gen.UUID, 0);
                    // Cloned so later changes to the held stack don't alter the stored template.
                    generatoritem.put(UUID, p.getInventory().getItemInMainHand().clone());
                    p.getInventory().addItem(gen.toItem());
                    sender.sendMessage(prefix + "Given " + args[1] + " generator " + util.cc(name) + util.cc(" &7with interval ") + args[2] + ".");
                    return true;
                } else if (args[0].equalsIgnoreCase("reload")) {
                    // Needs exactly one argument; otherwise control falls through to the final
                    // return false with no message.
                    if (sender.hasPermission("ig.reload")) {
                        if (args.length == 1) {
                            reloadConfig();
                            prefix = util.cc(getConfig().getString("prefix"));
                            sender.sendMessage(prefix + "Reloaded Item Generators.");
                            return true;
                        }
                    }
                } else if (args[0].equalsIgnoreCase("import")) {
                    if (sender.hasPermission("ig.import")) {
                        if (args.length == 1) {
                            // The other plugin's folder is looked up next to this plugin's data
                            // folder.
                            File parent = getDataFolder().getParentFile().getAbsoluteFile();
                            File cubeGeneratorFile = new File(new File(parent, "CubeGenerator"), "config.yml");
                            if (cubeGeneratorFile.exists()) {
                                FileConfiguration cubeGeneratorConfig = YamlConfiguration.loadConfiguration(cubeGeneratorFile);
                                // Each of the three values is stored as a serialized string and
                                // cast to the shape that the loops below use.
                                Map<String, String> itemgenerators = (Map<String, String>) util.bukkitDeserialize(cubeGeneratorConfig.getString("itemgenerators"));
                                List<String> generators = (List<String>) util.bukkitDeserialize(cubeGeneratorConfig.getString("generators"));
                                Map<String, List<ItemStack>> generatoritems = (Map<String, List<ItemStack>>) util.bukkitDeserialize(cubeGeneratorConfig.getString("generatoritems"));
                                for (Map.Entry<String, String> e : itemgenerators.entrySet()) {
                                    // Parts of the "_"-separated value are separately serialized:
                                    // index 0 name, 1 owner, 2 template item, 3 interval.
                                    String[] data = e.getValue().split("_");
                                    Generator g = new Generator(plugin, e.getKey(), (String) util.bukkitDeserialize(data[0]), (String) util.bukkitDeserialize(data[1]), (Integer) util.bukkitDeserialize(data[3]), null);
                                    ItemStack gi = (ItemStack) util.bukkitDeserialize(data[2]);
                                    generatoritem.put(g.UUID, gi);
                                    // Each entry in generators is "world_x_y_z"; the first chest
                                    // whose marker UUID equals this key binds the location and
                                    // count, then the loop stops.
                                    for (String s : generators) {
                                        String[] locs = s.split("_");
                                        Location loc = new Location(Bukkit.getWorld(locs[0]), Double.parseDouble(locs[1]), Double.parseDouble(locs[2]), Double.parseDouble(locs[3]));
                                        Block b = loc.getBlock();
                                        if (b.getType().equals(Material.CHEST)) {
                                            Chest c = (Chest) b.getState();
                                            // Slot 12 of each chest holds a marker item; its lore
                                            // line 3 carries the UUID that ties the chest to a
                                            // generator. A chest without one is skipped.
                                            ItemStack sign = c.getBlockInventory().getItem(12);
                                            if (sign == null || !sign.hasItemMeta() || !sign.getItemMeta().hasLore() || sign.getItemMeta().getLore().size() < 4) {
                                                continue;
                                            }
                                            String UUID = sign.getItemMeta().getLore().get(3).split(" : ")[1];
                                            if (UUID.equals(e.getKey())) {
                                                this.generators.put(UUID, g);
                                                // The count is the total amount of the stacks stored
                                                // under that location string.
                                                generatorinventory.put(UUID, count(generatoritems.get(s)));
                                                g.location = loc;
                                                break;
                                            }
                                        }
                                    }
                                    // An unmatched generator keeps a null location and is never
                                    // put in generators; only its template item is recorded.
                                    if (g.location != null) {
                                        generatorFunction.function(g);
                                    }
                                }
                                // Clearing runs after all matching, because matching reads each
                                // chest's slot 12.
                                for (String s : generators) {
                                    String[] locs = s.split("_");
                                    Location loc = new Location(Bukkit.getWorld(locs[0]), Double.parseDouble(locs[1]), Double.parseDouble(locs[2]), Double.parseDouble(locs[3]));
                                    Block b = loc.getBlock();
                                    if (b.getType().equals(Material.CHEST)) {
                                        Chest c = (Chest) b.getState();
                                        c.getBlockInventory().clear();
                                    }
                                }
                                sender.sendMessage(prefix + "Imported Cube Generator data to Item Generators.");
                                return true;
                            } else {
                                sender.sendMessage(prefix + "Cube Generator data not found!");
                            }
                        }
                    }
                } else {
                    sender.sendMessage(prefix + "Unknown subcommand, subcommands : Give");
                    return false;
                }
            }
            return false;
        }
        return false;
    }
    /**
     * Sums the stack amounts; stacks of 64 and 10 give 74, and an empty list gives 0.
     */
    public Integer count(List<ItemStack> items) {
        Integer i = 0;
        for (ItemStack item : items) {
            i += item.getAmount();
        }
        return i;
    }
    /**
     * Generators without a location are left out of the list.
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
