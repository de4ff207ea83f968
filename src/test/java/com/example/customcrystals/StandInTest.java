package com.example.customcrystals;

import com.example.customcrystals.CustomCrystalsPlugin.CrystalType;
import com.example.standin.server.FlatWorld;
import com.example.standin.server.StandInPlayer;
import com.example.standin.server.StandInServer;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;

// Test helper: a stand-in server with the op player Steve and the player Alex 3 blocks away, into which each test
// loads CustomCrystals from its plugin.yml, beside the stand-in BetterTeams
abstract class StandInTest {
    /**
     * JUnit makes a new instance per test method, so each test starts with its own server, world,
     * players and plugin state.
     */
    final StandInServer server = new StandInServer();
    final FlatWorld world = server.getWorld();
    final StandInPlayer steve = server.addPlayer("Steve", true, at(0, 0, 0));
    final StandInPlayer alex = server.addPlayer("Alex", false, at(3, 0, 0));
    CustomCrystalsPlugin plugin;

    @BeforeEach
    void load() throws Exception {
        server.load(getClass().getClassLoader(), "plugin.yml", "com/example/standin/betterteams/plugin.yml");
        plugin = (CustomCrystalsPlugin) server.getPlugin("CustomCrystals");
    }

    // The middle of the block at x, ground level + y, z
    Location at(int x, int y, int z) {
        return new Location(world, x + 0.5, FlatWorld.GROUND + y, z + 0.5);
    }

    // Steve right-clicks holding this crystal in his main hand
    PlayerInteractEvent use(CrystalType type) {
        return click(steve, plugin.createCrystal(type), EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR);
    }

    /**
     * Returns the event after every listener has run, so tests can read whether it was cancelled.
     */
    PlayerInteractEvent click(Player player, ItemStack item, EquipmentSlot hand, Action action) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, hand);
        server.callEvent(event);
        return event;
    }
}
