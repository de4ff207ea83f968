/*
 * Checks loading from plugin.yml, the three commands and their refusals, the six shaped recipes,
 * which clicks activate a crystal, the BetterTeams hook and cleanup on quit. The console sender
 * records what it is told in consoleMessages, so player-only refusals can be asserted. crystals
 * reads a player's inventory back as crystal types. Lightning is the usual probe: Alex dropping
 * from 20 to 12 health, or on to 4 after a second strike, is how a test sees that a crystal fired.
 */
package com.example.customcrystals;

import static com.example.customcrystals.CustomCrystalsPlugin.CrystalType.CATALYST;
import static com.example.customcrystals.CustomCrystalsPlugin.CrystalType.LIGHTNING;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.customcrystals.CustomCrystalsPlugin.CrystalType;
import com.example.standin.betterteams.BetterTeams;
import com.example.standin.server.StandInPlayer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.junit.jupiter.api.Test;

class PluginTest extends StandInTest {
    final List<String> consoleMessages = new ArrayList<>();
    /**
     * Reports as op, so any refusal it gets comes from being a console, not from lacking rights.
     */
    final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            consoleMessages.add(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean isOp() {
            return true;
        }
    };

    List<CrystalType> crystals(StandInPlayer player) {
        // Empty slots are skipped, so the list has one entry per occupied slot, in slot order.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull).map(plugin::getCrystalType).toList();
    }

    @Test
    void loadsFromItsPluginYmlAndGivesANamedCrystal() {
        assertTrue(plugin.isEnabled());
        // Six recipes, one per crystal type, as the recipe test below checks pair by pair.
        assertEquals(6, server.getRecipes().size());
        assertTrue(use(CATALYST).isCancelled());
        for (String command : List.of("crystalgive lightning", "crystalrandomize", "crystalcooldownreset")) {
            assertTrue(server.dispatchCommand(steve, command));
        }
        // crystalgive lightning filled the first slot before crystalrandomize added another, so
        // slot 0 is Lightning.
        assertEquals(LIGHTNING, crystals(steve).get(0));
        assertEquals("§aYou received a Lightning Crystal§a.", steve.getMessages().get(0));
    }

    @Test
    void crystalgiveRefusesTheConsoleAndNonOpsAndReportsMistakes() {
        server.dispatchCommand(console, "crystalgive ice");
        server.dispatchCommand(alex, "crystalgive ice");
        // Two names give the usage message and an unknown name a separate one; neither gives Steve
        // anything.
        server.dispatchCommand(steve, "crystalgive ice lava");
        server.dispatchCommand(steve, "crystalgive fire");
        assertEquals(List.of("§cOnly a player can receive a crystal."), consoleMessages);
        assertEquals(List.of("§cYou must be an operator to use this command."), alex.getMessages());
        assertEquals(List.of("§cUsage: /crystalgive [lightning|ice|catalyst|earth|lava|void]",
                "§cUnknown crystal. Use lightning, ice, catalyst, earth, lava, or void."), steve.getMessages());
        assertEquals(List.of(), crystals(steve));
    }

    @Test
    void crystalgiveWithoutANameDropsARandomCrystalThatDoesNotFit() {
        // 36 stacks of stone take every main slot, so the crystal cannot be added and has to be
        // dropped at Steve's feet.
        for (int i = 0; i < 36; i++) {
            steve.getInventory().addItem(new ItemStack(Material.STONE));
        }
        server.dispatchCommand(steve, "crystalgive");
        Item dropped = (Item) world.getEntities().stream().filter(Item.class::isInstance).findFirst().orElseThrow();
        assertNotNull(plugin.getCrystalType(dropped.getItemStack()));
        assertEquals(steve.getLocation(), dropped.getLocation());
    }

    @Test
    void crystalrandomizeGivesEachOnlinePlayerOneCrystalForOpsOnly() {
        server.dispatchCommand(alex, "crystalrandomize");
        // A non-op's call gives nobody a crystal.
        assertEquals(List.of(), crystals(steve));
        server.dispatchCommand(steve, "crystalrandomize");
        for (StandInPlayer player : List.of(steve, alex)) {
            assertEquals(1, crystals(player).size());
            assertNotNull(crystals(player).get(0));
        }
    }

    @Test
    void crystalcooldownresetLetsACrystalBeUsedAgainButNotFromTheConsole() {
        use(LIGHTNING);
        server.dispatchCommand(console, "crystalcooldownreset");
        use(LIGHTNING);
        assertEquals(List.of("§cOnly a player can reset their crystal cooldowns."), consoleMessages);
        // The console's reset was refused, so the crystal is still on cooldown and Alex stays at
        // 12.
        assertEquals(12, alex.getHealth());
        server.dispatchCommand(steve, "crystalcooldownreset");
        use(LIGHTNING);
        // Steve's own reset clears the cooldown, and the second strike takes Alex from 12 to 4.
        assertEquals(4, alex.getHealth());
    }

    @Test
    void eachCrystalHasItsShapedRecipe() {
        Map<CrystalType, String> ingredients = new HashMap<>(Map.of(
                LIGHTNING, "AMETHYST_SHARD REDSTONE GOLD_INGOT NETHER_STAR",
                CrystalType.ICE, "PRISMARINE_CRYSTALS SNOW_BLOCK PACKED_ICE DIAMOND",
                CATALYST, "ECHO_SHARD SCULK AMETHYST_SHARD DIAMOND",
                CrystalType.EARTH, "EMERALD COBBLESTONE IRON_INGOT DIAMOND",
                CrystalType.LAVA, "FIRE_CHARGE NETHERRACK BLAZE_ROD MAGMA_CREAM",
                CrystalType.VOID, "ECHO_SHARD OBSIDIAN SCULK NETHER_STAR"));
        for (ShapedRecipe recipe : server.getRecipes()) {
            Map<Character, ItemStack> symbols = recipe.getIngredientMap();
            assertArrayEquals(new String[]{"ABA", "CDC", "ABA"}, recipe.getShape());
            // Removing each type's entry means a second recipe for the same type meets null and
            // fails, and the map left empty shows none is missing; for Lightning, A is the
            // amethyst shard in the corners, B redstone above and below the middle, C gold at the
            // sides and D the nether star in the centre.
            assertEquals(ingredients.remove(plugin.getCrystalType(recipe.getResult())), "ABCD".chars()
                    .mapToObj(symbol -> symbols.get((char) symbol).getType().name()).collect(Collectors.joining(" ")));
        }
        assertEquals(Map.of(), ingredients);
    }

    @Test
    void aRightClickWithACrystalActivatesItOnceWithinItsCooldown() {
        assertTrue(click(steve, plugin.createCrystal(LIGHTNING), EquipmentSlot.HAND, Action.RIGHT_CLICK_BLOCK).isCancelled());
        use(LIGHTNING);
        assertEquals(12, alex.getHealth());
        // No time runs between the two clicks, and the full remaining cooldown reads 50 seconds.
        assertEquals(List.of("§cThat crystal is on cooldown for 50 more seconds."), steve.getMessages());
    }

    @Test
    void plainItemsTheOffHandAndLeftClicksDoNothing() {
        ItemStack crystal = plugin.createCrystal(LIGHTNING);
        assertFalse(click(steve, new ItemStack(Material.DIAMOND), EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR).isCancelled());
        assertFalse(click(steve, crystal, EquipmentSlot.OFF_HAND, Action.RIGHT_CLICK_AIR).isCancelled());
        assertFalse(click(steve, crystal, EquipmentSlot.HAND, Action.LEFT_CLICK_AIR).isCancelled());
        // Alex is still whole, and the normal use that follows works, so none of the three clicks
        // above started a cooldown either.
        assertEquals(20, alex.getHealth());
        use(LIGHTNING);
        assertEquals(12, alex.getHealth());
    }

    @Test
    void betterTeamsTeammatesAreNotStruck() {
        StandInPlayer bob = server.addPlayer("Bob", false, at(0, 0, 3));
        BetterTeams.TeamManager teams = ((BetterTeams) server.getPlugin("BetterTeams")).getTeamManager();
        teams.setTeam(steve, "red");
        teams.setTeam(bob, "red");
        teams.setTeam(alex, "blue");
        use(LIGHTNING);
        // Bob shares team red with Steve and is spared; Alex, on team blue, is struck.
        assertEquals(20, bob.getHealth());
        assertEquals(12, alex.getHealth());
    }

    @Test
    void quittingFreesATrappedPlayerAndClearsHisCooldowns() {
        ItemStack crystal = plugin.createCrystal(LIGHTNING);
        // Alex's own lightning strikes Steve, 20 to 12, and starts Alex's cooldown.
        click(alex, crystal, EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR);
        use(CATALYST);
        // Trapped by Steve's catalyst, even Alex's left-click is cancelled.
        assertTrue(click(alex, crystal, EquipmentSlot.HAND, Action.LEFT_CLICK_AIR).isCancelled());
        server.callEvent(new PlayerQuitEvent(alex));
        assertFalse(click(alex, crystal, EquipmentSlot.HAND, Action.LEFT_CLICK_AIR).isCancelled());
        // Quitting cleared Alex's cooldown, so this second strike takes Steve from 12 to 4.
        click(alex, crystal, EquipmentSlot.HAND, Action.RIGHT_CLICK_AIR);
        assertEquals(4, steve.getHealth());
    }
}
