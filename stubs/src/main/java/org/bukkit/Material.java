// Stand-in for Bukkit's Material: the materials that CustomCrystals, XSeries and the stand-in server use.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR, STONE, BREAD(true), AMETHYST_BLOCK, AMETHYST_SHARD, BLAZE_ROD, CHEST, COAL, COBBLESTONE, COPPER_INGOT, DIAMOND,
    ECHO_SHARD, EMERALD, FIRE_CHARGE, GOLD_INGOT, ICE, IRON_INGOT, LAVA, MAGMA_CREAM, NETHER_STAR, NETHERRACK,
    OBSIDIAN, PACKED_ICE, POINTED_DRIPSTONE, PRISMARINE_CRYSTALS, REDSTONE, SCULK, SNOW_BLOCK;

    // XSeries reads this map by reflection
    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) {
            BY_NAME.put(material.name(), material);
        }
    }

    private final boolean edible;

    Material() {
        this(false);
    }

    Material(boolean edible) {
        this.edible = edible;
    }

    public boolean isEdible() {
        return edible;
    }
}
