/*
 * Runs six right-click crystal abilities (lightning, ice, catalyst, earth, lava and void) on
 * players, mobs and blocks near the caster, and enforces their lasting effects through other
 * Bukkit events. onPlayerInteract picks the ability from the held item, once the plugin's cooldown
 * check passes. Each ability stores an epoch-millisecond expiry in a map keyed by entity UUID or
 * block Location, then schedules a task. The task undoes a change only if the stored expiry still
 * equals its own, so overlapping casts do not undo each other's newer work. Team membership, read
 * by reflection, keeps same-team players out of every ability's targets.
 */
package com.example.customcrystals;

import com.cryptomorin.xseries.XAttribute;
import com.cryptomorin.xseries.XPotion;
import com.cryptomorin.xseries.particles.XParticle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.PointedDripstone;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Block-keyed maps always take their keys from Block.getLocation(), in both the ability code and
 * the event handlers, so lookups for the same block match.
 */
public final class CrystalListener implements Listener {
    private static final int ICE_RADIUS = 20;
    /**
     * Durations are in server ticks at 20 per second, so this is 400 ticks (20 seconds); expiries
     * convert ticks to milliseconds by multiplying by 50.
     */
    private static final long ICE_DURATION_TICKS = 20L * 20;
    private static final long CATALYST_DURATION_TICKS = 20L * 10;
    private static final long LAVA_DURATION_TICKS = 20L * 10;
    /**
     * Void radius bounds both the floor disc and the dome height; VOID_LAYERS is how many blocks
     * deep the sculk floor goes under the centre.
     */
    private static final int VOID_RADIUS = 80;
    private static final int VOID_LAYERS = 4;
    private static final int VOID_WARDEN_COUNT = 10;
    /**
     * 50 hearts, i.e. 100 health points, applied as the wardens' max-health base value and their
     * starting health.
     */
    private static final double VOID_WARDEN_HEALTH = 50.0 * 2;
    private static final double VOID_WARDEN_DAMAGE = 15.0;
    private static final long VOID_DURATION_TICKS = 20L * 35; // 35 seconds

    private final CustomCrystalsPlugin plugin;
    private final BetterTeamsHook betterTeamsHook = new BetterTeamsHook();
    /**
     * Player UUID to trap expiry in epoch ms; isTrapped drops stale entries lazily, and the
     * catalyst task or a quit removes them too.
     */
    private final Map<UUID, Long> trappedPlayers = new HashMap<>();
    private final Map<UUID, Long> catalystAffectedEntities = new HashMap<>();
    /**
     * AI flag a mob had before its first catalyst hit; putIfAbsent in activateCatalyst keeps that
     * first value through overlapping casts, so the last cleanup restores the true original.
     */
    private final Map<UUID, Boolean> catalystMobAiStates = new HashMap<>();
    /**
     * Each block map holds the expiry of the latest cast that claimed the block; cleanup tasks
     * compare it with their own expiry before touching the block.
     */
    private final Map<Location, Long> catalystBlockExpiries = new HashMap<>();
    private final Map<Location, Long> lavaBlockExpiries = new HashMap<>();
    private final Map<Location, Long> iceBlockExpiries = new HashMap<>();
    private final Map<Location, Long> voidBlockExpiries = new HashMap<>();
    /**
     * Block state captured the first time a void domain overwrites a location, reused by
     * restoreVoidDomain even if several domains overlapped there.
     */
    private final Map<Location, BlockState> voidOriginalBlocks = new HashMap<>();
    /**
     * Warden UUID to its domain, letting the target and damage handlers recognise void wardens and
     * limit them to their domain.
     */
    private final Map<UUID, VoidDomain> voidWardenDomains = new HashMap<>();

    public CrystalListener(CustomCrystalsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // While trapped, every interaction is cancelled except right-clicking with edible food, so
        // a caught player can still eat but not use items or crystals.
        if (isTrapped(player)) {
            if (!isEating(event)) {
                event.setCancelled(true);
            }
            return;
        }
        // Only main-hand right-clicks cast; left clicks and off-hand events fall through
        // untouched.
        if (event.getHand() != EquipmentSlot.HAND
                || event.getAction() != Action.RIGHT_CLICK_AIR
                        && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return;
        }

        CustomCrystalsPlugin.CrystalType type = plugin.getCrystalType(event.getItem());
        if (type == null) {
            return;
        }

        // Cancelled before the cooldown check, so a crystal item never performs its normal use
        // even when the cast is refused.
        event.setCancelled(true);
        // A false result stops the cast, and the caster is told the remaining seconds the plugin
        // reports.
        if (!plugin.tryUseCooldown(player.getUniqueId(), type)) {
            player.sendMessage("§cThat crystal is on cooldown for "
                    + plugin.remainingCooldown(player.getUniqueId(), type) + " more seconds.");
            return;
        }

        switch (type) {
            case LIGHTNING -> activateLightning(player);
            case ICE -> activateIce(player);
            case CATALYST -> activateCatalyst(player);
            case EARTH -> activateEarth(player);
            case LAVA -> activateLava(player);
            case VOID -> activateVoid(player);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        if (isTrapped(event.getPlayer())) {
            event.setCancelled(true);
            return;
        }
        // Void blocks stay unbreakable as long as the key exists, with no time check; only
        // restoreVoidDomain removes the key.
        if (voidBlockExpiries.containsKey(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }

        // Ice protection compares the stored expiry with the clock, and a stale entry is dropped
        // when someone breaks the block after it expired.
        Long protectedUntil = iceBlockExpiries.get(event.getBlock().getLocation());
        if (protectedUntil != null) {
            if (protectedUntil > System.currentTimeMillis()) {
                event.setCancelled(true);
            } else {
                iceBlockExpiries.remove(event.getBlock().getLocation());
            }
        }
    }

    @EventHandler
    public void onVoidWardenTarget(EntityTargetLivingEntityEvent event) {
        // Events for any entity not registered as a void warden are ignored.
        VoidDomain domain = voidWardenDomains.get(event.getEntity().getUniqueId());
        if (domain == null) {
            return;
        }

        LivingEntity target = event.getTarget();
        // A null target or one outside the warden's domain is refused, and the mob's current
        // target is also cleared so it does not keep chasing.
        if (target == null || !domain.canTarget(target)) {
            event.setCancelled(true);
            if (event.getEntity() instanceof Mob mob) {
                mob.setTarget(null);
            }
        }
    }

    @EventHandler
    public void onVoidWardenDamage(EntityDamageByEntityEvent event) {
        // Only hits dealt directly by a registered warden are handled here.
        VoidDomain domain = voidWardenDomains.get(event.getDamager().getUniqueId());
        if (domain == null) {
            return;
        }

        if (event.getEntity() instanceof LivingEntity target && domain.canTarget(target)) {
            // Valid targets take a fixed 15 damage whatever the warden's attack rolled; anything
            // else, including non-living entities, takes none.
            event.setDamage(VOID_WARDEN_DAMAGE);
        } else {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryOpen(InventoryOpenEvent event) {
        if (event.getPlayer() instanceof Player player && isTrapped(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (event.getWhoClicked() instanceof Player player && isTrapped(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getWhoClicked() instanceof Player player && isTrapped(player)) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (isTrapped(event.getPlayer())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        // getTo() can be null, so the handler bails out before comparing coordinates.
        if (!isTrapped(event.getPlayer()) || event.getTo() == null) {
            return;
        }

        // Only a change of block coordinate is reverted, so a trapped player can still turn their
        // head and shift within the block they stand in.
        if (event.getFrom().getBlockX() != event.getTo().getBlockX()
                || event.getFrom().getBlockY() != event.getTo().getBlockY()
                || event.getFrom().getBlockZ() != event.getTo().getBlockZ()) {
            event.setTo(event.getFrom());
        }
    }

    @EventHandler
    public void onLavaFlow(BlockFromToEvent event) {
        // Lava placed by the lava crystal has its flow cancelled, so the 3×3×3 cube does not
        // spread while it exists.
        if (lavaBlockExpiries.containsKey(event.getBlock().getLocation())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerId = event.getPlayer().getUniqueId();
        // Removing the catalyst entry means the running catalyst task's expiry comparison no
        // longer matches this UUID, so it neither re-freezes nor unfreezes the player.
        trappedPlayers.remove(playerId);
        catalystAffectedEntities.remove(playerId);
        catalystMobAiStates.remove(playerId);
        plugin.clearCooldowns(playerId);
    }

    private void activateLightning(Player player) {
        for (LivingEntity target : nearbyLivingEntities(player, 15)) {
            // strikeLightningEffect is visual only; the 8 damage is applied separately and
            // credited to the caster.
            target.getWorld().strikeLightningEffect(target.getLocation());
            target.damage(8.0, player);
        }
    }

    private void activateIce(Player player) {
        World world = player.getWorld();
        int centerX = player.getLocation().getBlockX();
        int centerY = player.getLocation().getBlockY();
        int centerZ = player.getLocation().getBlockZ();
        // The shell keeps points whose squared distance lies in [19², 20²] = [361, 400]: (19,0,0)
        // gives 361 and is kept, (14,14,0) gives 392 and is kept, (13,13,0) gives 338 and is
        // skipped, giving a roughly one-block-thick hollow sphere.
        double minRadiusSquared = (ICE_RADIUS - 1) * (ICE_RADIUS - 1);
        double maxRadiusSquared = ICE_RADIUS * ICE_RADIUS;
        Material ice = plugin.material("ICE");
        List<Block> generatedBlocks = new ArrayList<>();
        // One expiry value is shared by every block of this cast, so the cleanup can tell its own
        // blocks apart from later casts.
        long expiry = System.currentTimeMillis() + ICE_DURATION_TICKS * 50L;

        for (int y = -ICE_RADIUS; y <= ICE_RADIUS; y++) {
            for (int x = -ICE_RADIUS; x <= ICE_RADIUS; x++) {
                for (int z = -ICE_RADIUS; z <= ICE_RADIUS; z++) {
                    double distanceSquared = x * x + y * y + z * z;
                    if (distanceSquared < minRadiusSquared || distanceSquared > maxRadiusSquared) {
                        continue;
                    }

                    Block block = world.getBlockAt(centerX + x, centerY + y, centerZ + z);
                    // Only empty blocks become ice, so terrain and existing ice are never
                    // replaced; physics is off so the ice appears without block updates.
                    if (block.isEmpty()) {
                        block.setType(ice, false);
                        iceBlockExpiries.put(block.getLocation(), expiry);
                        generatedBlocks.add(block);
                    }
                }
            }
        }

        // Every valid target within 20 blocks gets the freeze, whether or not it is inside the ice
        // shell.
        for (LivingEntity target : nearbyLivingEntities(player, ICE_RADIUS)) {
            freeze(target, (int) ICE_DURATION_TICKS);
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Block block : generatedBlocks) {
                    Long blockExpiry = iceBlockExpiries.get(block.getLocation());
                    // A block is cleared only while its stored expiry is still this cast's and it
                    // is still ice, so blocks changed or re-registered since then are left alone.
                    if (blockExpiry != null && blockExpiry == expiry && block.getType() == ice) {
                        block.setType(plugin.material("AIR"), false);
                        iceBlockExpiries.remove(block.getLocation());
                    }
                }
            }
        }.runTaskLater(plugin, ICE_DURATION_TICKS);
    }

    /**
     * Keeps targets within 12 blocks in place for 10 seconds: players are trapped, mobs lose AI,
     * and an amethyst block is put under each one's feet.
     */
    private void activateCatalyst(Player player) {
        long expiry = System.currentTimeMillis() + CATALYST_DURATION_TICKS * 50L;
        Material catalyst = plugin.material("AMETHYST_BLOCK");
        List<Location> generatedLocations = new ArrayList<>();
        List<LivingEntity> affectedTargets = new ArrayList<>();

        for (LivingEntity target : nearbyLivingEntities(player, 12)) {
            // Overlapping casts keep the later expiry, e.g. an existing 10 000 merged with 12 000
            // stores 12 000, so a shorter, older cast cannot release the target early.
            catalystAffectedEntities.merge(target.getUniqueId(), expiry, Math::max);
            if (target instanceof Player) {
                trappedPlayers.merge(target.getUniqueId(), expiry, Math::max);
            } else if (target instanceof Mob mob) {
                catalystMobAiStates.putIfAbsent(target.getUniqueId(), mob.hasAI());
                mob.setAI(false);
            }

            // The centre block is read before any block is placed, and placeCatalyst fills the
            // block directly below the target's feet.
            Block center = target.getLocation().getBlock();
            freezeWithoutDamage(target);

            placeCatalyst(center.getRelative(BlockFace.DOWN), catalyst, expiry, generatedLocations);
            affectedTargets.add(target);
        }

        // The task runs once per second from now; each run before expiry re-applies slowness and
        // particles, and the first run at or after expiry cleans up, so cleanup may lag expiry by
        // up to 20 ticks.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() < expiry) {
                    for (LivingEntity target : affectedTargets) {
                        // Only targets whose recorded expiry is still this cast's are refreshed; a
                        // target taken over by a later cast is left to that cast's task.
                        if (!target.isDead() && Objects.equals(catalystAffectedEntities.get(target.getUniqueId()), expiry)) {
                            freezeWithoutDamage(target);
                            spawnCatalystParticles(target);
                        }
                    }
                    return;
                }

                // Blocks are removed only where the stored expiry still matches, and only if they
                // are still amethyst, but the map entry is dropped either way.
                for (Location location : generatedLocations) {
                    Long blockExpiry = catalystBlockExpiries.get(location);
                    if (blockExpiry != null && blockExpiry == expiry) {
                        Block block = location.getBlock();
                        if (block.getType() == catalyst) {
                            block.setType(plugin.material("AIR"), false);
                        }
                        catalystBlockExpiries.remove(location);
                    }
                }

                for (LivingEntity target : affectedTargets) {
                    UUID targetId = target.getUniqueId();
                    // The same expiry test decides which targets this task releases; AI is
                    // restored only when a saved value exists and the mob is alive.
                    if (Objects.equals(catalystAffectedEntities.get(targetId), expiry)) {
                        catalystAffectedEntities.remove(targetId);
                        if (target instanceof Player) {
                            trappedPlayers.remove(targetId);
                        } else if (target instanceof Mob mob) {
                            Boolean previousAi = catalystMobAiStates.remove(targetId);
                            if (previousAi != null && !target.isDead()) {
                                mob.setAI(previousAi);
                            }
                        }
                        removeFreeze(target);
                    }
                }
                // cancel() runs after the cleanup so the timer stops once everything is released.
                cancel();
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void spawnCatalystParticles(LivingEntity target) {
        // If the dust particle cannot be resolved on this server, the whole ring is skipped.
        XParticle.of("DUST").ifPresent(particle -> {
            // Purple Dust
            Particle.DustOptions dust = new Particle.DustOptions(Color.PURPLE, 1.0f);
            Location loc = target.getLocation().add(0, 1, 0);
            
            // Create a ring of particles at body height
            for (int i = 0; i < 16; i++) {
                // 16 points at 22.5° steps on a 1.25-block circle one block above the feet; for
                // example i = 4 gives angle π/2, offset (0, 1.25).
                double angle = 2 * Math.PI * i / 16;
                double x = Math.cos(angle) * 1.25;
                double z = Math.sin(angle) * 1.25;
                Location particleLoc = loc.clone().add(x, 0, z);

                target.getWorld().spawnParticle(particle.get(), particleLoc, 1, 0, 0, 0, 0, dust);
            }
        });
    }

    /**
     * Affects only online players within 12 blocks, never mobs, dropping one pointed dripstone on
     * each from above.
     */
    private void activateEarth(Player player) {
        Material dripstone = plugin.material("POINTED_DRIPSTONE");
        for (Player target : nearbyPlayers(player, 12)) {
            // The drop starts 15 blocks above the block at eye level; if that reaches the world's
            // max height the target is skipped instead of spawning out of range.
            int spawnY = target.getEyeLocation().getBlockY() + 15;
            if (spawnY >= target.getWorld().getMaxHeight()) {
                continue;
            }

            // Adding 0.5 centres the falling block on the target's block column.
            Location spawnLocation = new Location(target.getWorld(),
                    target.getLocation().getBlockX() + 0.5,
                    spawnY,
                    target.getLocation().getBlockZ() + 0.5);

            BlockData data = Bukkit.createBlockData(dripstone);
            if (data instanceof PointedDripstone pointedDripstone) {
                pointedDripstone.setVerticalDirection(BlockFace.DOWN);
            }

            FallingBlock fallingBlock = target.getWorld().spawnFallingBlock(spawnLocation, data);
            // The dripstone is set not to drop an item and to hurt entities it lands on.
            fallingBlock.setDropItem(false);
            fallingBlock.setHurtEntities(true);
        }
    }

    private void activateLava(Player player) {
        long expiry = System.currentTimeMillis() + LAVA_DURATION_TICKS * 50L;
        Material lava = plugin.material("LAVA");
        List<Location> generatedLocations = new ArrayList<>();
        for (LivingEntity affected : nearbyLivingEntities(player, 12)) {
            // Around each target's feet block, a 3×3×3 cube of 27 positions is checked.
            Block center = affected.getLocation().getBlock();
            for (int x = -1; x <= 1; x++) {
                for (int y = -1; y <= 1; y++) {
                    for (int z = -1; z <= 1; z++) {
                        Block block = center.getRelative(x, y, z);
                        Location blockLocation = block.getLocation();
                        // Empty blocks become lava; lava this ability placed earlier gets its
                        // expiry moved to this cast and joins this cast's list, while natural lava
                        // is untouched.
                        if (block.isEmpty()) {
                            block.setType(lava, false);
                            lavaBlockExpiries.put(blockLocation, expiry);
                            generatedLocations.add(blockLocation);
                        } else if (block.getType() == lava && lavaBlockExpiries.containsKey(blockLocation)) {
                            lavaBlockExpiries.put(blockLocation, expiry);
                            generatedLocations.add(blockLocation);
                        }
                    }
                }
            }
        }

        new BukkitRunnable() {
            @Override
            public void run() {
                for (Location location : generatedLocations) {
                    Long blockExpiry = lavaBlockExpiries.get(location);
                    // Lava is removed only where this cast is still the latest owner, and only if
                    // the block is still lava; the entry is dropped either way.
                    if (blockExpiry != null && blockExpiry == expiry) {
                        Block block = location.getBlock();
                        if (block.getType() == lava) {
                            block.setType(plugin.material("AIR"), false);
                        }
                        lavaBlockExpiries.remove(location);
                    }
                }
            }
        }.runTaskLater(plugin, LAVA_DURATION_TICKS);
    }

    private void activateVoid(Player player) {
        long expiry = System.currentTimeMillis() + VOID_DURATION_TICKS * 50L;
        // The centre is cloned so the domain keeps a fixed position while the caster moves.
        Location center = player.getLocation().clone();
        VoidDomain domain = new VoidDomain(player.getUniqueId(), center, expiry);
        placeVoidDomain(domain);
        spawnVoidWardens(domain);

        // The task runs every 2 ticks until expiry, retargeting live wardens; the first run at or
        // past expiry removes the wardens, restores the blocks and stops.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() >= expiry) {
                    // Wardens are unregistered before removal, so the target and damage handlers
                    // stop treating them as domain wardens.
                    for (UUID wardenId : domain.wardens) {
                        voidWardenDomains.remove(wardenId);
                        Entity entity = Bukkit.getEntity(wardenId);
                        if (entity != null && !entity.isDead()) {
                            entity.remove();
                        }
                    }
                    restoreVoidDomain(domain);
                    cancel();
                    return;
                }

                // The set is copied because dead or missing wardens are removed from it during the
                // loop.
                for (UUID wardenId : new ArrayList<>(domain.wardens)) {
                    Entity entity = Bukkit.getEntity(wardenId);
                    if (!(entity instanceof Warden warden) || entity.isDead()) {
                        domain.wardens.remove(wardenId);
                        voidWardenDomains.remove(wardenId);
                        continue;
                    }

                    LivingEntity target = findVoidTarget(domain, warden);
                    // A null result clears the warden's target when no valid entity remains in the
                    // domain.
                    warden.setTarget(target);
                }
            }
        }.runTaskTimer(plugin, 0L, 2L);
    }

    private void placeVoidDomain(VoidDomain domain) {
        World world = domain.center.getWorld();
        int centerX = domain.center.getBlockX();
        int centerZ = domain.center.getBlockZ();
        int baseY = domain.baseY;
        // Squared radii 6400 (80²) and 6241 (79²) separate the outer one-block ring from the
        // interior.
        double radiusSquared = VOID_RADIUS * VOID_RADIUS;
        double innerRadiusSquared = (VOID_RADIUS - 1) * (VOID_RADIUS - 1);
        
        // Build a dome on top of a floor
        Material sculkMaterial = plugin.material("SCULK");
        Material obsidianMaterial = plugin.material("OBSIDIAN");

        // Create floor layers (bottom foundation)
        for (int x = -VOID_RADIUS; x <= VOID_RADIUS; x++) {
            for (int z = -VOID_RADIUS; z <= VOID_RADIUS; z++) {
                double distanceSquared = x * x + z * z;
                if (distanceSquared > radiusSquared) {
                    continue;
                }

                // Create multiple layers for the foundation
                for (int layer = 0; layer < VOID_LAYERS; layer++) {
                    // On the floor, the outer ring (squared distance over 6241, up to 6400) is
                    // placed only at the top layer, in obsidian; the interior gets all four sculk
                    // layers from baseY down to baseY − 3.
                    if (distanceSquared > innerRadiusSquared && layer > 0) {
                        continue;
                    }

                    Material material = distanceSquared > innerRadiusSquared ? obsidianMaterial : sculkMaterial;
                    Block block = world.getBlockAt(centerX + x, baseY - layer, centerZ + z);
                    Location location = block.getLocation();
                    // Original state is saved only on first contact, so a second overlapping
                    // domain does not save the first domain's sculk as the block to restore.
                    if (!voidOriginalBlocks.containsKey(location)) {
                        voidOriginalBlocks.put(location, block.getState());
                    }
                    // Blocks are replaced regardless of their content, and all of them become
                    // unbreakable through voidBlockExpiries until restoration.
                    block.setType(material, false);
                    voidBlockExpiries.put(location, domain.expiry);
                    domain.blocks.add(new VoidBlock(location, material));
                }
            }
        }

        // Create dome shape using simple spherical equation: x² + y² + z² = r²
        double domeInnerRadiusSquared = (VOID_RADIUS - 5) * (VOID_RADIUS - 5);
        
        // Dome rows start at y = 1, so they never overlap the floor layers at y ≤ 0 and each
        // location is listed once per domain.
        for (int y = 1; y <= VOID_RADIUS; y++) {
            for (int x = -VOID_RADIUS; x <= VOID_RADIUS; x++) {
                for (int z = -VOID_RADIUS; z <= VOID_RADIUS; z++) {
                    double distanceSquared = x * x + z * z + y * y;
                    
                    // Only place blocks within the dome shell (between outer and inner radius)
                    if (distanceSquared <= radiusSquared && distanceSquared > domeInnerRadiusSquared) {
                        Material material;
                        if (distanceSquared > innerRadiusSquared) {  // Outer shell of dome
                            material = obsidianMaterial;
                        } else {
                            material = sculkMaterial;
                        }

                        Block block = world.getBlockAt(centerX + x, baseY + y, centerZ + z);
                        Location location = block.getLocation();
                        if (!voidOriginalBlocks.containsKey(location)) {
                            voidOriginalBlocks.put(location, block.getState());
                        }
                        block.setType(material, false);
                        voidBlockExpiries.put(location, domain.expiry);
                        domain.blocks.add(new VoidBlock(location, material));
                    }
                }
            }
        }
    }

    private void spawnVoidWardens(VoidDomain domain) {
        World world = domain.center.getWorld();
        for (int i = 0; i < VOID_WARDEN_COUNT; i++) {
            double angle = 2 * Math.PI * i / VOID_WARDEN_COUNT;
            // Ten wardens spaced 36° apart on a 70-block circle; the y offset puts each at baseY +
            // 1, on top of the floor, e.g. i = 0 spawns 70 blocks east of centre.
            Location spawn = domain.center.clone().add(
                    Math.cos(angle) * 70.0,
                    domain.baseY + 1.0 - domain.center.getY(),
                    Math.sin(angle) * 70.0);

            Entity entity = world.spawnEntity(spawn, EntityType.WARDEN);
            if (entity instanceof Warden warden) {
                // The wardens are kept from despawning when far from players; only the domain task
                // removes them.
                warden.setRemoveWhenFarAway(false);
                // Max health is raised before setHealth, since health cannot exceed the max-health
                // attribute.
                XAttribute.of("max_health").ifPresent(attribute -> {
                    AttributeInstance attr = warden.getAttribute(attribute.get());
                    if (attr != null) attr.setBaseValue(VOID_WARDEN_HEALTH);
                });
                XAttribute.of("attack_damage").ifPresent(attribute -> {
                    AttributeInstance attr = warden.getAttribute(attribute.get());
                    if (attr != null) attr.setBaseValue(VOID_WARDEN_DAMAGE);
                });
                warden.setHealth(VOID_WARDEN_HEALTH);
                domain.wardens.add(warden.getUniqueId());
                voidWardenDomains.put(warden.getUniqueId(), domain);
            }
        }
    }

    private LivingEntity findVoidTarget(VoidDomain domain, LivingEntity warden) {
        LivingEntity nearest = null;
        double nearestDistanceSquared = Double.MAX_VALUE;
        // The box query is trimmed by domain.canTarget to the dome; the nearest valid entity to
        // this warden by squared distance wins, or null if none.
        for (Entity entity : domain.center.getWorld().getNearbyEntities(domain.center, VOID_RADIUS, VOID_RADIUS, VOID_RADIUS)) {
            if (!(entity instanceof LivingEntity target) || !domain.canTarget(target)) {
                continue;
            }

            double distanceSquared = target.getLocation().distanceSquared(warden.getLocation());
            if (distanceSquared < nearestDistanceSquared) {
                nearest = target;
                nearestDistanceSquared = distanceSquared;
            }
        }
        return nearest;
    }

    /**
     * Restores only locations whose stored expiry is this domain's; a location a later domain has
     * re-registered is left for that domain's restore.
     */
    private void restoreVoidDomain(VoidDomain domain) {
        for (VoidBlock voidBlock : domain.blocks) {
            Long blockExpiry = voidBlockExpiries.get(voidBlock.location);
            if (blockExpiry != null && blockExpiry == domain.expiry) {
                Block block = voidBlock.location.getBlock();
                // The saved state is written back only if the block still holds the material
                // placed here; update(true, false) forces the type without physics.
                if (block.getType() == voidBlock.material) {
                    BlockState originalState = voidOriginalBlocks.get(voidBlock.location);
                    if (originalState != null) {
                        originalState.update(true, false);
                    }
                }
                // Both map entries are dropped even when the block had changed, which ends break
                // protection for it.
                voidBlockExpiries.remove(voidBlock.location);
                voidOriginalBlocks.remove(voidBlock.location);
            }
        }
    }

    private void placeCatalyst(Block block, Material catalyst, long expiry, List<Location> generatedLocations) {
        Location location = block.getLocation();
        // Same rule as lava: place into empty blocks, or take over amethyst this ability placed
        // earlier; other blocks are left as they are.
        if (block.isEmpty()) {
            block.setType(catalyst, false);
            catalystBlockExpiries.put(location, expiry);
            generatedLocations.add(location);
        } else if (block.getType() == catalyst && catalystBlockExpiries.containsKey(location)) {
            catalystBlockExpiries.put(location, expiry);
            generatedLocations.add(location);
        }
    }

    private List<LivingEntity> nearbyLivingEntities(Player player, double radius) {
        List<LivingEntity> targets = new ArrayList<>();
        double radiusSquared = radius * radius;
        // getNearbyEntities returns a box, and the squared-distance test trims it to a sphere:
        // with radius 12, an entity at offset (10, 0, 10) is inside the box but 200 > 144, so it
        // is excluded.
        for (Entity entity : player.getNearbyEntities(radius, radius, radius)) {
            if (entity instanceof LivingEntity target) {
                if (target == player) {
                    continue;
                }
                if (target.isDead()) {
                    continue;
                }
                if (target.getLocation().distanceSquared(player.getLocation()) > radiusSquared) {
                    continue;
                }
                // Non-players always pass; players are dropped when they share a BetterTeams team
                // with the caster.
                if (canTarget(player, target)) {
                    targets.add(target);
                }
            }
        }
        return targets;
    }

    private List<Player> nearbyPlayers(Player player, double radius) {
        List<Player> targets = new ArrayList<>();
        double radiusSquared = radius * radius;
        // Scans all online players instead of nearby entities, so the world check is needed before
        // comparing distances.
        for (Player target : Bukkit.getOnlinePlayers()) {
            if (target == player) {
                continue;
            }
            if (!target.getWorld().equals(player.getWorld())) {
                continue;
            }
            if (target.isDead()) {
                continue;
            }
            if (target.getLocation().distanceSquared(player.getLocation()) > radiusSquared) {
                continue;
            }
            if (betterTeamsHook.canTarget(player, target)) {
                targets.add(target);
            }
        }
        return targets;
    }

    private boolean canTarget(Player player, LivingEntity target) {
        return !(target instanceof Player targetPlayer) || betterTeamsHook.canTarget(player, targetPlayer);
    }

    private void freeze(LivingEntity entity, int durationTicks) {
        // Slowness with amplifier 255 for the given duration, plus freeze ticks that never lower a
        // higher existing value.
        XPotion.matchXPotion("SLOWNESS")
                .map(potion -> potion.buildPotionEffect(durationTicks, 255))
                .ifPresent(entity::addPotionEffect);
        entity.setFreezeTicks(Math.max(entity.getFreezeTicks(), durationTicks));
    }

    private void freezeWithoutDamage(LivingEntity entity) {
        // Applies only the catalyst-length slowness and leaves freeze ticks untouched; the
        // catalyst task re-applies it every second.
        XPotion.matchXPotion("SLOWNESS")
                .map(potion -> potion.buildPotionEffect((int) CATALYST_DURATION_TICKS, 255))
                .ifPresent(entity::addPotionEffect);
    }

    private void removeFreeze(LivingEntity entity) {
        // Removes every slowness effect, including one from another source, and zeroes freeze
        // ticks.
        XPotion.matchXPotion("SLOWNESS")
                .ifPresent(potion -> entity.removePotionEffect(potion.getPotionEffectType()));
        entity.setFreezeTicks(0);
    }

    private boolean isTrapped(Player player) {
        Long trappedUntil = trappedPlayers.get(player.getUniqueId());
        if (trappedUntil == null) {
            return false;
        }
        // An expiry equal to the current time already counts as released, and the stale entry is
        // removed.
        if (trappedUntil <= System.currentTimeMillis()) {
            trappedPlayers.remove(player.getUniqueId());
            return false;
        }
        return true;
    }

    private boolean isEating(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
            return false;
        }
        ItemStack item = event.getItem();
        // Uses the material's edible flag, so any food right-click passes while trapped.
        return item != null && item.getType().isEdible();
    }

    /**
     * Shared state of one void cast: fixed centre, expiry, the placed blocks for restoration, and
     * the live warden set that the task prunes.
     */
    private static final class VoidDomain {
        private final UUID casterId;
        private final Location center;
        private final int baseY;
        private final long expiry;
        private final List<VoidBlock> blocks = new ArrayList<>();
        private final Set<UUID> wardens = new HashSet<>();

        private VoidDomain(UUID casterId, Location center, long expiry) {
            this.casterId = casterId;
            this.center = center;
            // baseY is the block under the caster's feet, the top floor layer and the zero height
            // for targeting.
            this.baseY = center.getBlockY() - 1;
            this.expiry = expiry;
        }

        private boolean canTarget(LivingEntity entity) {
            // The caster, the domain's own wardens and dead entities are never valid targets.
            if (entity.isDead() || entity.getUniqueId().equals(casterId) || wardens.contains(entity.getUniqueId())) {
                return false;
            }
            if (!entity.getWorld().equals(center.getWorld())) {
                return false;
            }
            // Valid targets lie in the upper half-ball above baseY: e.g. 60 blocks east and 50 up
            // gives 3600 + 2500 = 6100 ≤ 6400, which is valid, while anything below baseY is not.
            double height = entity.getLocation().getY() - baseY;
            if (height < 0 || height > VOID_RADIUS) {
                return false;
            }
            double dx = entity.getLocation().getX() - center.getX();
            double dz = entity.getLocation().getZ() - center.getZ();
            return dx * dx + dz * dz + height * height <= VOID_RADIUS * VOID_RADIUS;
        }
    }

    private static final class VoidBlock {
        private final Location location;
        private final Material material;

        private VoidBlock(Location location, Material material) {
            this.location = location;
            this.material = material;
        }
    }

    /**
     * Resolved once when the listener is constructed, so BetterTeams must already be enabled then;
     * if it is not found, every player can be targeted.
     */
    private static final class BetterTeamsHook {
        private final Object teamManager;
        private final Method getTeamMethod;
        // 1 = Player argument, 2 = player name, 3 = player UUID
        private final int argumentType;

        private BetterTeamsHook() {
            Object manager = null;
            Method method = null;
            int type = 0;
            try {
                Plugin plugin = Bukkit.getPluginManager().getPlugin("BetterTeams");
                if (plugin != null && plugin.isEnabled()) {
                    manager = plugin;
                    try {
                        // Without a getTeamManager method, the plugin object itself is searched
                        // for getTeam.
                        Method api = manager.getClass().getMethod("getTeamManager");
                        manager = api.invoke(manager);
                    } catch (NoSuchMethodException ignored) {
                    }

                    // A null manager would throw here, which the outer catch turns into a disabled
                    // hook.
                    for (Method candidate : manager.getClass().getMethods()) {
                        if (!candidate.getName().equals("getTeam") || candidate.getParameterCount() != 1) {
                            continue;
                        }
                        Class<?> parameterType = candidate.getParameterTypes()[0];
                        // A getTeam accepting Player wins and ends the search; String or UUID
                        // overloads are kept only as fallbacks, the last one seen winning.
                        if (parameterType.isAssignableFrom(Player.class)) {
                            method = candidate;
                            type = 1;
                            break;
                        }
                        if (parameterType == String.class) {
                            method = candidate;
                            type = 2;
                        } else if (parameterType == UUID.class) {
                            method = candidate;
                            type = 3;
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                manager = null;
                method = null;
            }
            this.teamManager = manager;
            this.getTeamMethod = method;
            this.argumentType = type;
        }

        private boolean canTarget(Player source, Player target) {
            if (teamManager == null || getTeamMethod == null) {
                return true;
            }
            try {
                // The key passed to getTeam matches the overload chosen: the Player, its name or
                // its UUID.
                Object sourceKey = argumentType == 1 ? source : argumentType == 2 ? source.getName() : source.getUniqueId();
                Object targetKey = argumentType == 1 ? target : argumentType == 2 ? target.getName() : target.getUniqueId();
                Object sourceTeam = getTeamMethod.invoke(teamManager, sourceKey);
                Object targetTeam = getTeamMethod.invoke(teamManager, targetKey);
                // Targeting is refused only when both players have a team and the teams are equal;
                // any reflection failure allows it.
                return sourceTeam == null || targetTeam == null || !Objects.equals(sourceTeam, targetTeam);
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return true;
            }
        }
    }
}
