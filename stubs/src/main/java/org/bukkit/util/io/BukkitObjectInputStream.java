// Stand-in for Bukkit's BukkitObjectInputStream: a plain object stream, the reverse of
// BukkitObjectOutputStream.
package org.bukkit.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public class BukkitObjectInputStream extends ObjectInputStream {
    public BukkitObjectInputStream(InputStream in) throws IOException {
        super(in);
    }
}
