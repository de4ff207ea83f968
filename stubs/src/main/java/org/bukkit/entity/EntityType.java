// Stand-in for Bukkit's EntityType.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, WARDEN, FALLING_BLOCK, LIGHTNING_BOLT, ITEM
}
