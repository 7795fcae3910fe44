// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final List<Command> commands = new ArrayList<>();

    public PluginDescriptionFile(InputStream stream) {
        Map<?, ?> yaml = new Yaml().load(stream);
        // A missing name, version or main becomes the text "null" here, where Bukkit rejects the
        // file with an InvalidDescriptionException.
        name = String.valueOf(yaml.get("name"));
        version = String.valueOf(yaml.get("version"));
        main = String.valueOf(yaml.get("main"));
        Map<?, ?> declared = yaml.get("commands") == null ? Collections.emptyMap() : (Map<?, ?>) yaml.get("commands");
        for (Map.Entry<?, ?> e : declared.entrySet()) {
            Object aliases = e.getValue() == null ? null : ((Map<?, ?>) e.getValue()).get("aliases");
            List<String> names = new ArrayList<>();
            if (aliases instanceof List) {
                for (Object alias : (List<?>) aliases) {
                    names.add(String.valueOf(alias));
                }
            } else if (aliases != null) {
                names.add(String.valueOf(aliases));
            }
            commands.add(new Command(String.valueOf(e.getKey()), names));
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** The commands declared, each with its aliases. */
    public List<Command> getCommands() {
        return commands;
    }
}
