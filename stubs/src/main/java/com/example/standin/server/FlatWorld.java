// Stand-in for a Minecraft world (part of the stand-in server): flat, solid ground below y = 64 and air above;
// a block that is set keeps its block data until it is set again, and a chest loses its items then.
package com.example.standin.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.PointedDripstone;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.inventory.ItemStack;

public final class FlatWorld implements World {
    public static final int GROUND = 64;

    private final Map<StandInBlock, BlockData> blocks = new HashMap<>();
    private final Map<Block, List<ItemStack>> chests = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private int particles;

    static BlockData createBlockData(Material material) {
        return material == Material.POINTED_DRIPSTONE ? new Dripstone() : new Data(material);
    }

    <T extends Entity> T spawn(T entity) {
        entities.add(entity);
        return entity;
    }

    void remove(Entity entity) {
        entities.remove(entity);
    }

    // What the chest at this block holds
    public List<ItemStack> chestItems(Block block) {
        return chests.computeIfAbsent(block, key -> new ArrayList<>());
    }

    public int getParticles() {
        return particles;
    }

    // The blocks that differ from the flat world, counted by material
    public Map<Material, Integer> changedBlocks() {
        Map<Material, Integer> counts = new TreeMap<>();
        blocks.forEach((block, data) -> {
            if (data.getMaterial() != natural(block.y())) {
                counts.merge(data.getMaterial(), 1, Integer::sum);
            }
        });
        return counts;
    }

    private static Material natural(int y) {
        return y < GROUND ? Material.STONE : Material.AIR;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public int getMaxHeight() {
        // A fixed 320 for every world, where Bukkit gives each world its own limit.
        return 320;
    }

    @Override
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(type == EntityType.WARDEN ? new StandInEntity.WardenEntity(location)
                : new StandInEntity.MobEntity(type, location, 20));
    }

    @Override
    public FallingBlock spawnFallingBlock(Location location, BlockData data) {
        return spawn(new StandInEntity.Falling(location, data));
    }

    @Override
    public LightningStrike strikeLightningEffect(Location location) {
        return spawn(new StandInEntity.Lightning(location));
    }

    @Override
    public Item dropItemNaturally(Location location, ItemStack item) {
        return spawn(new StandInEntity.Dropped(location, item));
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra, T data) {
        // Only adds the count to a tally; nothing is shown and the other arguments are ignored.
        particles += count;
    }

    private record StandInBlock(FlatWorld world, int x, int y, int z) implements Block {
        @Override
        public Location getLocation() {
            return new Location(world, x, y, z);
        }

        @Override
        public Block getRelative(int modX, int modY, int modZ) {
            return new StandInBlock(world, x + modX, y + modY, z + modZ);
        }

        @Override
        public Block getRelative(BlockFace face) {
            return getRelative(face.getModX(), face.getModY(), face.getModZ());
        }

        @Override
        public Material getType() {
            return getBlockData().getMaterial();
        }

        @Override
        public void setType(Material type, boolean applyPhysics) {
            setBlockData(createBlockData(type), applyPhysics);
        }

        public BlockData getBlockData() {
            BlockData data = world.blocks.get(this);
            return data != null ? data : createBlockData(natural(y));
        }

        /**
         * applyPhysics is ignored here, whereas Bukkit runs physics updates on neighbouring blocks
         * when it is true.
         */
        public void setBlockData(BlockData data, boolean applyPhysics) {
            world.blocks.put(this, data.clone());
            world.chests.remove(this);
        }

        @Override
        public boolean isEmpty() {
            return getType() == Material.AIR;
        }

        @Override
        public BlockState getState() {
            return new State(this, getBlockData(), List.copyOf(world.chests.getOrDefault(this, List.of())));
        }
    }

    // A block's data and a chest's items as they were taken
    private record State(StandInBlock block, BlockData data, List<ItemStack> items) implements BlockState {
        @Override
        public boolean update(boolean force, boolean applyPhysics) {
            block.setBlockData(data, applyPhysics);
            if (!items.isEmpty()) {
                block.world.chests.put(block, new ArrayList<>(items));
            }
            return true;
        }
    }

    private static class Data implements BlockData {
        private final Material material;

        private Data(Material material) {
            this.material = material;
        }

        @Override
        public Material getMaterial() {
            return material;
        }

        @Override
        public Data clone() {
            try {
                return (Data) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static final class Dripstone extends Data implements PointedDripstone {
        private BlockFace direction = BlockFace.UP;

        private Dripstone() {
            super(Material.POINTED_DRIPSTONE);
        }

        @Override
        public BlockFace getVerticalDirection() {
            return direction;
        }

        @Override
        public void setVerticalDirection(BlockFace direction) {
            this.direction = direction;
        }
    }
}
