// Stand-in for Bukkit's MaterialData: the data a block state carries.
package org.bukkit.material;

public class MaterialData {
}
