// Stand-in for Bukkit's AttributeInstance: one attribute's value on an entity.
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();

    void setBaseValue(double value);
}
