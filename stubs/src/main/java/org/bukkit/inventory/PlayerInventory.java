// Stand-in for Bukkit's PlayerInventory: 36 slots, one of them held in the main hand.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(36, "Inventory");
    }

    /** The held stack itself, or an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldItemSlot);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    /**
     * Fills similar stacks up to their maximum first, then empty slots. Returns what did not fit,
     * by the index of the item given. Filled slots get new stacks, so no stack handed out changes.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i];
            int amount = item.getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int slot = 0; slot < getSize() && amount > 0; slot++) {
                    ItemStack there = getItem(slot);
                    boolean fits = pass == 0 ? there != null && there.isSimilar(item) : there == null;
                    int had = there == null ? 0 : there.getAmount();
                    int moved = Math.min(amount, item.getMaxStackSize() - had);
                    if (fits && moved > 0) {
                        ItemStack stack = item.clone();
                        stack.setAmount(had + moved);
                        setItem(slot, stack);
                        amount -= moved;
                    }
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }
}
