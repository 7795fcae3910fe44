// Stand-in for Bukkit's FileConfiguration: a root section with defaults, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    protected final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    /** A key that is not set reads its default. */
    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    public Options options() {
        return options;
    }

    /** The values to write: those set and, when defaults are copied, the defaults not set. */
    protected Map<String, Object> valuesToSave() {
        Map<String, Object> all = new LinkedHashMap<>(values);
        if (options.copyDefaults) {
            for (Map.Entry<String, Object> e : defaults.entrySet()) {
                all.putIfAbsent(e.getKey(), e.getValue());
            }
        }
        return all;
    }

    public abstract void save(File file) throws IOException;

    public static class Options {
        private boolean copyDefaults;

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }
}
