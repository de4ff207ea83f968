// Stand-in for Bukkit's Recipe: what crafting makes.
package org.bukkit.inventory;

public interface Recipe {
    ItemStack getResult();
}
