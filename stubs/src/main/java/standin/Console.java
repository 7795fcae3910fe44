// The stand-in server's console: java -jar stubs.jar PLUGIN.jar, run in a server folder, then one
// verb a line on standard input (see the README). The end of input stops the server.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Console {
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        if (args.length != 1) {
            System.out.println("usage: java -jar stubs.jar PLUGIN.jar");
            System.exit(2);
        }
        Logger root = Logger.getLogger("");
        for (Handler h : root.getHandlers()) {
            root.removeHandler(h);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    record.getThrown().printStackTrace(System.out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        URLClassLoader loader = new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Console.class.getClassLoader());
        StandInServer server = new StandInServer(new File("."), loader);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                if (!run(server, w)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("? " + e);
            }
        }
        server.stop();
    }

    /** Runs one verb; false when the server is to stop. */
    private static boolean run(StandInServer server, String[] w) {
        switch (w[0]) {
            case "join":
                server.join(w[1], w.length > 2 && w[2].equals("op"));
                return true;
            case "tick":
                server.tick(Integer.parseInt(w[1]));
                return true;
            case "reload":
                server.reload();
                return true;
            case "stop":
                return false;
            default:
        }
        Player p = server.getPlayer(w[1]);
        if (p == null) {
            throw new IllegalArgumentException("no player " + w[1]);
        }
        switch (w[0]) {
            case "hold":
                server.hold(p, Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1);
                break;
            case "select":
                server.select(p, Integer.parseInt(w[2]));
                break;
            case "cmd":
                server.command(p, String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                break;
            case "place":
                server.place(p, i(w[2]), i(w[3]), i(w[4]), w.length > 5 ? Float.parseFloat(w[5]) : 0);
                break;
            case "break":
                server.breakBlock(p, i(w[2]), i(w[3]), i(w[4]));
                break;
            case "use":
                server.use(p, i(w[2]), i(w[3]), i(w[4]));
                break;
            case "click":
                server.click(p, i(w[2]));
                break;
            case "close":
                server.close(p);
                break;
            case "pickup":
                server.pickup(p);
                break;
            case "show":
                System.out.println(p.getName() + "'s inventory, holding slot " + p.getInventory().getHeldItemSlot() + ":");
                show(p.getInventory());
                Inventory top = p.getOpenInventory().getTopInventory();
                System.out.println(top == null ? "no menu open" : "open view \"" + top.getTitle() + "\":");
                if (top != null) {
                    show(top);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown verb " + w[0]);
        }
        return true;
    }

    private static void show(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  " + slot + ": " + item);
            }
        }
    }

    private static int i(String number) {
        return Integer.parseInt(number);
    }
}
