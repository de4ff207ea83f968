// Stand-in for Bukkit's Warden.
package org.bukkit.entity;

public interface Warden extends Mob {
}
