// Stand-in for a Minecraft server's entities (part of the stand-in server): living entities with health, potion
// effects, AI and attributes; mobs and wardens with a target; falling blocks, lightning and dropped items.
package com.example.standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Warden;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StandInEntity implements Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    private final FlatWorld world;
    private final Location location;
    private boolean dead;
    private int freezeTicks;

    StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.world = (FlatWorld) location.getWorld();
        this.location = location.clone();
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public FlatWorld getWorld() {
        return world;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        nearby.remove(this);
        return nearby;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void remove() {
        dead = true;
        world.remove(this);
    }

    @Override
    public int getFreezeTicks() {
        return freezeTicks;
    }

    @Override
    public void setFreezeTicks(int ticks) {
        // Nothing is checked here, whereas a server rejects negative freeze ticks.
        freezeTicks = ticks;
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return type.name();
    }

    @Override
    public boolean isOp() {
        return false;
    }

    public static class Living extends StandInEntity implements LivingEntity {
        private final Map<Attribute, Value> attributes = new EnumMap<>(Attribute.class);
        private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
        private double health;
        private boolean ai = true;

        Living(EntityType type, Location location, double maxHealth) {
            super(type, location);
            health = maxHealth;
            attributes.put(Attribute.MAX_HEALTH, new Value(maxHealth));
            // Every living type gets base attack damage 2 here, not the default of its own type as
            // on a server.
            attributes.put(Attribute.ATTACK_DAMAGE, new Value(2));
        }

        @Override
        public Location getEyeLocation() {
            // Eye height is 1.62 for every type here, whereas a server uses each type's own eye
            // height.
            return getLocation().add(0, 1.62, 0);
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setHealth(double health) {
            // Any value is taken here, and zero or less removes the entity at once; a server
            // rejects health below zero or above the maximum.
            this.health = health;
            if (health <= 0) {
                remove();
            }
        }

        // Damage goes through the event, as a server's does, and a listener may change or cancel it
        @Override
        public void damage(double amount, Entity source) {
            EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(source, this, amount);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                // The event's damage comes off health whole, with no armor or effect reducing it
                // as on a server.
                setHealth(Math.max(0, health - event.getDamage()));
            }
        }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            // Effects never run out here, since nothing counts down their duration.
            effects.put(effect.getType(), effect);
            return true;
        }

        @Override
        public void removePotionEffect(PotionEffectType type) {
            effects.remove(type);
        }

        @Override
        public Collection<PotionEffect> getActivePotionEffects() {
            return List.copyOf(effects.values());
        }

        @Override
        public boolean hasAI() {
            return ai;
        }

        @Override
        public void setAI(boolean ai) {
            this.ai = ai;
        }

        @Override
        public void setRemoveWhenFarAway(boolean remove) {
            // the stand-in world never despawns an entity
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Only maximum health and attack damage exist, so any other attribute gives null here,
            // where a server gives one for each attribute the type has.
            return attributes.get(attribute);
        }
    }

    private static final class Value implements AttributeInstance {
        private double base;

        private Value(double base) {
            this.base = base;
        }

        @Override
        public double getBaseValue() {
            return base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }
    }

    public static class MobEntity extends Living implements Mob {
        private LivingEntity target;

        MobEntity(EntityType type, Location location, double maxHealth) {
            super(type, location, maxHealth);
        }

        @Override
        public LivingEntity getTarget() {
            return target;
        }

        @Override
        public void setTarget(LivingEntity target) {
            this.target = target;
        }
    }

    public static final class WardenEntity extends MobEntity implements Warden {
        WardenEntity(Location location) {
            super(EntityType.WARDEN, location, 500);
        }
    }

    public static final class Falling extends StandInEntity implements FallingBlock {
        private final BlockData data;

        Falling(Location location, BlockData data) {
            super(EntityType.FALLING_BLOCK, location);
            this.data = data.clone();
        }

        @Override
        public BlockData getBlockData() {
            return data.clone();
        }

        // The stand-in world has no falling physics: neither setting changes what it does
        @Override
        public void setDropItem(boolean drop) {
        }

        @Override
        public void setHurtEntities(boolean hurtEntities) {
        }
    }

    public static final class Lightning extends StandInEntity implements LightningStrike {
        Lightning(Location location) {
            super(EntityType.LIGHTNING_BOLT, location);
        }
    }

    public static final class Dropped extends StandInEntity implements Item {
        private final ItemStack item;

        Dropped(Location location, ItemStack item) {
            super(EntityType.ITEM, location);
            this.item = item;
        }

        @Override
        public ItemStack getItemStack() {
            return item;
        }
    }
}
