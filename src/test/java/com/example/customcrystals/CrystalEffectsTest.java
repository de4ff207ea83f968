package com.example.customcrystals;

import static org.bukkit.Material.AIR;
import static org.bukkit.Material.AMETHYST_BLOCK;
import static org.bukkit.Material.ICE;
import static org.bukkit.Material.OBSIDIAN;
import static org.bukkit.Material.SCULK;
import static org.bukkit.Material.STONE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.customcrystals.CustomCrystalsPlugin.CrystalType;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.PointedDripstone;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CrystalEffectsTest extends StandInTest {
    Material type(int x, int y, int z) {
        return at(x, y, z).getBlock().getType();
    }

    boolean cancelled(Event event) {
        server.callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    LivingEntity zombie(int x, int y, int z) {
        return (LivingEntity) world.spawnEntity(at(x, y, z), EntityType.ZOMBIE);
    }

    @Test
    void lightningStrikesLivingEntitiesWithin15Blocks() {
        LivingEntity near = zombie(0, 0, -15);
        // Both offsets are 11, inside a 15-block box, but the straight distance is about 15.56, so
        // this zombie keeping 20 health shows the reach is spherical; the near one sits exactly 15
        // away, so the bound is inclusive.
        LivingEntity far = zombie(11, 0, 11);
        use(CrystalType.LIGHTNING);
        // Steve, the user, is spared, while Alex and the near zombie each lose 8 health; the two
        // bolts counted below match the two struck entities.
        assertEquals(List.of(12.0, 12.0, 20.0, 20.0), List.of(alex.getHealth(), near.getHealth(), far.getHealth(), steve.getHealth()));
        assertEquals(2, world.getEntities().stream().filter(entity -> entity.getType() == EntityType.LIGHTNING_BOLT).count());
    }

    @Test
    void iceBuildsAHollowUnbreakableSphereAndFreezesUntilItMelts() throws Exception {
        use(CrystalType.ICE);
        // Ice 20 and 19 blocks from Steve with air 18 up makes the sphere hollow, and the stone 20
        // below is left unchanged and, as the next lines show, still breakable.
        assertEquals(List.of(ICE, ICE, AIR, STONE), List.of(type(20, 0, 0), type(0, 19, 0), type(0, 18, 0), type(0, -20, 0)));
        assertTrue(cancelled(new BlockBreakEvent(at(0, 19, 0).getBlock(), steve)));
        assertFalse(cancelled(new BlockBreakEvent(at(0, -20, 0).getBlock(), steve)));
        // 400 ticks is 20 seconds at 20 ticks a second, which is why the run below goes half a
        // second past 20.
        assertEquals("[SLOWNESS:400t-x254]", alex.getActivePotionEffects().toString());
        assertEquals(400, alex.getFreezeTicks());
        server.run(20.5);
        assertEquals(Map.of(), world.changedBlocks());
    }

    @Test
    void catalystHoldsTargetsFor10Seconds() throws Exception {
        Mob mob = (Mob) zombie(0, 0, 3);
        LivingEntity flying = zombie(0, 6, 3);
        use(CrystalType.CATALYST);
        Location from = alex.getLocation();
        PlayerMoveEvent step = new PlayerMoveEvent(alex, from, at(4, 0, 0));
        PlayerMoveEvent turn = new PlayerMoveEvent(alex, from, from.clone().add(0.3, 0, 0));
        server.callEvent(step);
        server.callEvent(turn);
        // A step into another block is sent back to where it started, while a 0.3-block shift
        // within the same block goes through.
        assertEquals(List.of(from, from.clone().add(0.3, 0, 0)), List.of(step.getTo(), turn.getTo()));
        for (Event event : List.of(new InventoryOpenEvent(alex), new InventoryClickEvent(alex), new InventoryDragEvent(alex),
                new BlockBreakEvent(at(3, -1, 0).getBlock(), alex), new PlayerInteractEntityEvent(alex))) {
            assertTrue(cancelled(event));
        }
        assertTrue(click(alex, new ItemStack(STONE), EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR).isCancelled());
        assertFalse(click(alex, new ItemStack(Material.BREAD), EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR).isCancelled());
        assertFalse(mob.hasAI());
        // Stone under the grounded mob is untouched, but the zombie hanging 6 up gets an amethyst
        // block beneath it, which is gone again once the 11 seconds have run.
        assertEquals(List.of(STONE, AMETHYST_BLOCK), List.of(type(0, -1, 3), type(0, 5, 3)));
        server.run(11);
        assertTrue(world.getParticles() >= 3 * 16 * 9);
        assertTrue(mob.hasAI());
        assertEquals(AIR, type(0, 5, 3));
        assertEquals(List.of(), List.copyOf(flying.getActivePotionEffects()));
        server.callEvent(step = new PlayerMoveEvent(alex, from, at(4, 0, 0)));
        assertEquals(at(4, 0, 0), step.getTo());
    }

    @Test
    void earthDropsPointedDripstoneAboveOtherPlayersInReachBelowTheWorldsTop() {
        zombie(0, 0, 3);
        Player high = server.addPlayer("Bob", true, at(0, 241, 0));
        server.addPlayer("Carl", false, at(0, 245, 2));
        use(CrystalType.EARTH);
        // Bob stands at height 305 and Carl at 309 within his reach, but 16 above Carl would be
        // 325, past the world's 320 top, so Bob's use drops nothing and the one falling block is
        // the one 16 above Alex.
        click(high, plugin.createCrystal(CrystalType.EARTH), EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR);
        List<FallingBlock> falling = world.getEntities().stream().filter(FallingBlock.class::isInstance).map(FallingBlock.class::cast).toList();
        assertEquals(1, falling.size());
        assertEquals(new Location(world, 3.5, 80, 0.5), falling.get(0).getLocation());
        assertEquals(BlockFace.DOWN, ((PointedDripstone) falling.get(0).getBlockData()).getVerticalDirection());
    }

    @Test
    void lavaFillsTheEmptyBlocksAroundEachTargetWithoutFlowingFor10Seconds() throws Exception {
        use(CrystalType.LAVA);
        assertEquals(Map.of(Material.LAVA, 18), world.changedBlocks());
        // The block under Alex is still stone, so only empty cells are filled.
        assertEquals(STONE, type(3, -1, 0));
        assertTrue(cancelled(new BlockFromToEvent(at(3, 1, 1).getBlock())));
        assertFalse(cancelled(new BlockFromToEvent(at(9, 1, 1).getBlock())));
        server.run(10.5);
        assertEquals(Map.of(), world.changedBlocks());
    }

    @Test
    void voidBuildsADomeWhoseWardensHuntOnlyInsideItFor35Seconds() throws Exception {
        LivingEntity outside = zombie(0, 0, 90);
        Block chest = at(5, -1, 5).getBlock();
        ItemStack diamond = new ItemStack(Material.DIAMOND);
        chest.setType(Material.CHEST, false);
        world.chestItems(chest).add(diamond);
        use(CrystalType.VOID);
        // The floor is sculk down to 4 below ground, the wall 80 along x is obsidian only above
        // ground, and the top is obsidian 79 up with sculk reaching down to 75.
        assertEquals(List.of(SCULK, SCULK, STONE, OBSIDIAN, STONE, OBSIDIAN, SCULK, AIR), List.of(type(0, -1, 0), type(0, -4, 0),
                type(0, -5, 0), type(80, -1, 0), type(80, -2, 0), type(0, 79, 0), type(0, 75, 0), type(0, 74, 0)));
        List<Mob> wardens = world.getEntities().stream().filter(Warden.class::isInstance).map(Mob.class::cast).toList();
        assertEquals(10, wardens.size());
        assertTrue(wardens.stream().allMatch(mob -> mob.getLocation().getBlock().isEmpty()));
        assertTrue(cancelled(new BlockBreakEvent(at(0, -1, 0).getBlock(), alex)));
        Mob warden = wardens.get(0);
        assertEquals(List.of(100.0, 15.0), List.of(warden.getHealth(), warden.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue()));
        for (LivingEntity target : List.of(alex, steve, outside, wardens.get(1))) {
            // Every target but Alex, including Steve, the zombie 90 away and another warden, is
            // refused both as a target and as a victim.
            assertEquals(target != alex, cancelled(new EntityTargetLivingEntityEvent(warden, target)));
            assertEquals(target != alex, cancelled(new EntityDamageByEntityEvent(warden, target, 1)));
        }
        alex.damage(1, warden);
        // Alex falls from 20 to 5, the warden's 15 attack damage rather than the 1 passed in.
        assertEquals(5, alex.getHealth());
        server.run(35.5);
        assertEquals(List.of(), world.getEntities().stream().filter(Warden.class::isInstance).toList());
        assertEquals(List.of(diamond), world.chestItems(chest));
        assertEquals(Map.of(Material.CHEST, 1), world.changedBlocks());
    }
}
