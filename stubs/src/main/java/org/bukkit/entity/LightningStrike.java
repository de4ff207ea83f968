// Stand-in for Bukkit's LightningStrike.
package org.bukkit.entity;

public interface LightningStrike extends Entity {
}
