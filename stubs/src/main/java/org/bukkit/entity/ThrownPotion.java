// Stand-in for Bukkit's ThrownPotion: XSeries names the type.
package org.bukkit.entity;

public interface ThrownPotion extends Entity {
}
