// Stand-in for a Bukkit inventory: fixed slots.
package org.bukkit.inventory;

import java.util.Arrays;

public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public void clear(int index) {
        items[index] = null;
    }

    public boolean contains(ItemStack item) {
        return Arrays.asList(items).contains(item);
    }

    public void addItem(ItemStack item) {
        for (ItemStack stack : items) {
            // Merges only if all of it fits under 64; Bukkit splits items and returns what doesn't
            // fit.
            if (item.isSimilar(stack) && stack.getAmount() + item.getAmount() <= 64) {
                stack.setAmount(stack.getAmount() + item.getAmount());
                return;
            }
        }
        int empty = Arrays.asList(items).indexOf(null);
        if (empty >= 0) {
            items[empty] = item;
        }
    }
}
