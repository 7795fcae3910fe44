/*
 * Makes generator ids. newTimeUUID joins several date fields and the epoch milliseconds, then adds
 * a four-digit counter starting at "0000". It keeps every id it has returned in an in-memory list.
 * When an earlier id has the same prefix, the new id takes that id's counter plus one.
 */
package com.garmerex.itemGenerators;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class UUIDManager {
    Main plugin;
    List<String> uuids = new ArrayList<>();
    public UUIDManager(Main plugin) {
        this.plugin = plugin;
    }
    String newUUID() {
        return UUID.randomUUID().toString();
    }
    String newTimeUUID() {
        Date date = new Date();
        String s = "" + date.getYear() + date.getMonth() + date.getDay() + date.getHours() + date.getMinutes() + date.getSeconds() + date.getTime() + "0000";
        for (String string :
                uuids) {
            // The scan covers every stored id; later matches carry higher counters and overwrite
            // s, so the last match decides.
            if (string.startsWith("" + date.getYear() + date.getMonth() + date.getDay() + date.getHours() + date.getMinutes() + date.getSeconds() + date.getTime())) {
                // The last four digits count ids made within the same millisecond
                String r = Integer.parseInt(string.substring(string.length() - 4)) + 1 + "";
                // Pads the counter back to four digits, e.g. 7 becomes "0007".
                if (r.length() != 4) {
                    Integer i = r.length();
                    while (i < 4) {
                        r = "0" + r;
                        i++;
                    }
                }
                // Keeps the matched prefix and swaps in the incremented counter.
                s = string.substring(0, string.length() - 4) + r;
            }
        }
        uuids.add(s);
        return s;
    }
}
