// Stand-in for Bukkit's PotionType: no brewed potion is needed, so it holds none.
package org.bukkit.potion;

public enum PotionType {
    ;

    public static PotionType getByEffect(PotionEffectType effect) {
        return null;
    }
}
