// The stand-in server's start: java -jar stand-in-server.jar <plug-in jar> <step>... (the README tells the steps).
package com.example.standin.server;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public final class Start {
    private Start() {
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        URL jar = Path.of(args[0]).toUri().toURL();
        server.load(new URLClassLoader(new URL[]{jar}, Start.class.getClassLoader()), "plugin.yml");
        FlatWorld world = server.getWorld();
        StandInPlayer steve = server.addPlayer("Steve", true, new Location(world, 0.5, FlatWorld.GROUND, 0.5));
        server.addPlayer("Alex", false, new Location(world, 5.5, FlatWorld.GROUND, 0.5));
        world.spawnEntity(new Location(world, 0.5, FlatWorld.GROUND, 5.5), EntityType.ZOMBIE);
        int read = 0;
        for (String step : Arrays.copyOfRange(args, 1, args.length)) {
            System.out.println("> " + step);
            if (step.startsWith("/")) {
                server.dispatchCommand(steve, step.substring(1));
            } else if (step.equals("use")) {
                List<ItemStack> items = items(steve);
                ItemStack held = items.isEmpty() ? null : items.get(items.size() - 1);
                server.callEvent(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, held, EquipmentSlot.HAND));
            } else {
                server.run(Double.parseDouble(step));
            }
            for (String message : steve.getMessages().subList(read, read = steve.getMessages().size())) {
                System.out.println("  Steve was told: " + message.replaceAll("§.", ""));
            }
            Map<EntityType, Integer> types = new TreeMap<>();
            for (Entity entity : world.getEntities()) {
                types.merge(entity.getType(), 1, Integer::sum);
                if (entity instanceof StandInPlayer player) {
                    System.out.println("  " + player.getName() + " holds " + items(player).stream()
                            .map(item -> item.getItemMeta().getDisplayName().replaceAll("§.", "")).toList());
                }
                if (entity != steve && entity instanceof LivingEntity living) {
                    System.out.println("  " + living.getName() + ": health " + living.getHealth() + ", effects "
                            + living.getActivePotionEffects() + ", freeze ticks " + living.getFreezeTicks());
                }
            }
            System.out.println("  entities " + types + ", blocks that differ from the flat world " + world.changedBlocks());
        }
    }

    private static List<ItemStack> items(StandInPlayer player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).toList();
    }
}
