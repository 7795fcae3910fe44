// Stand-in for Bukkit's Material: the types the plug-in uses and a few items for players to hold.
package org.bukkit;

public enum Material {
    AIR, CHEST, HOPPER, STAINED_GLASS_PANE, SNOW_BALL(16), SIGN(16), BARRIER, IRON_INGOT, DIAMOND;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
