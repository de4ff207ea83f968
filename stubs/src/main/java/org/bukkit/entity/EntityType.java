// Stand-in for Bukkit's EntityType: the kinds of entity that the stand-in server holds.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, WARDEN, FALLING_BLOCK, LIGHTNING_BOLT, ITEM
}
