// Stand-in for Bukkit's Attribute, an enum here as XSeries needs: the attributes that CustomCrystals sets.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, ATTACK_DAMAGE
}
