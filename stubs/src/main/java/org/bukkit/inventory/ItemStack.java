// Stand-in for a Bukkit item stack: equal by type, amount, display name and lore.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private Material type;
    private int amount = 1;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.clone();
        }
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public void setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && (!meta.getDisplayName().isEmpty() || meta.getLore() != null);
    }

    /**
     * Compares only type, display name and lore, while Bukkit compares the whole item meta.
     */
    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type
                && getItemMeta().getDisplayName().equals(stack.getItemMeta().getDisplayName())
                && Objects.equals(getItemMeta().getLore(), stack.getItemMeta().getLore());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack && isSimilar((ItemStack) other) && amount == ((ItemStack) other).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, getItemMeta().getDisplayName());
    }
}
