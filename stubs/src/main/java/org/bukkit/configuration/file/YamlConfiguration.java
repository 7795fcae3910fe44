// Stand-in for Bukkit's YamlConfiguration: sections read and written as YAML by SnakeYAML.
// A Location is written as a map tagged "==: org.bukkit.Location" and read back as a Location.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static final String LOCATION = "org.bukkit.Location";

    /** Reads a file; a missing or empty file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // Unlike Bukkit, which logs a failed load as severe and still returns a configuration, a
        // read error here is only printed to standard error, and malformed YAML throws a SnakeYAML
        // exception up to the caller.
        if (file.isFile()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Object root = new Yaml().load(reader);
                if (root instanceof Map) {
                    read((Map<?, ?>) root, config);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return config;
    }

    private static void read(Map<?, ?> map, ConfigurationSection section) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object value = e.getValue();
            // Only a map tagged as a Location becomes an object again here; Bukkit's serialization
            // rebuilds any registered ConfigurationSerializable type named by the "==" key.
            if (value instanceof Map && LOCATION.equals(((Map<?, ?>) value).get("=="))) {
                Map<?, ?> l = (Map<?, ?>) value;
                section.set(key, new Location(Bukkit.getWorld((String) l.get("world")), number(l, "x"), number(l, "y"), number(l, "z"), (float) number(l, "yaw"), (float) number(l, "pitch")));
            } else if (value instanceof Map) {
                read((Map<?, ?>) value, section.createSection(key));
            } else {
                section.set(key, value);
            }
        }
    }

    private static double number(Map<?, ?> map, String key) {
        return ((Number) map.get(key)).doubleValue();
    }

    @Override
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(write(valuesToSave()), writer);
        }
    }

    private static Map<String, Object> write(Map<String, Object> values) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            if (value instanceof ConfigurationSection) {
                ConfigurationSection section = (ConfigurationSection) value;
                Map<String, Object> inner = new LinkedHashMap<>();
                for (String key : section.getKeys(false)) {
                    inner.put(key, section.get(key));
                }
                value = write(inner);
            } else if (value instanceof Location) {
                Location l = (Location) value;
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("==", LOCATION);
                location.put("world", l.getWorld().getName());
                location.put("x", l.getX());
                location.put("y", l.getY());
                location.put("z", l.getZ());
                location.put("pitch", (double) l.getPitch());
                location.put("yaw", (double) l.getYaw());
                value = location;
            }
            map.put(e.getKey(), value);
        }
        return map;
    }
}
