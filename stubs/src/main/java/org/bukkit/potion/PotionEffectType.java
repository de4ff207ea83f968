// Stand-in for Bukkit's PotionEffectType, an enum here as XSeries needs: the effects that CustomCrystals gives.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOWNESS;

    public static PotionEffectType getByName(String name) {
        for (PotionEffectType type : values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return null;
    }

    public int getId() {
        return ordinal() + 1;
    }
}
