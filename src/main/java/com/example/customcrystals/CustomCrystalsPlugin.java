/*
 * Defines six crystal item kinds as a Bukkit plugin, builds tagged items for them, registers a
 * shaped crafting recipe for each, hands them out through operator-only commands, and keeps
 * per-player cooldowns in memory. onEnable creates the namespaced key first, because createCrystal
 * writes it into every crystal and recipe result, then registers a CrystalListener built with this
 * plugin. getCrystalType reads that tag back to recognise a crystal. tryUseCooldown,
 * remainingCooldown and clearCooldowns all work on one shared map keyed by player UUID and then by
 * crystal key.
 */
package com.example.customcrystals;

import com.cryptomorin.xseries.XMaterial;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class CustomCrystalsPlugin extends JavaPlugin implements CommandExecutor {

    /**
     * The key is the one identifier stored in item data, typed as a command argument and used as
     * the cooldown map key. materialName is resolved through XMaterial rather than Material
     * directly.
     */
    public enum CrystalType {
        LIGHTNING("lightning", "Lightning Crystal", "Strikes nearby living entities with lightning", ChatColor.AQUA, "COPPER_INGOT", 50),
        ICE("ice", "Ice Crystal", "Creates an ice dome and freezes nearby enemies", ChatColor.BLUE, "DIAMOND", 120),
        CATALYST("catalyst", "Catalyst Crystal", "Traps nearby enemy players in sculk", ChatColor.DARK_PURPLE, "AMETHYST_SHARD", 170),
        EARTH("earth", "Earth Crystal", "Calls down pointed dripstone on enemy players", ChatColor.GREEN, "COAL", 40),
        LAVA("lava", "Lava Crystal", "Surrounds nearby enemies with lava", ChatColor.RED, "REDSTONE", 30),
        VOID("void", "Void Crystal", "Creates a sculk domain and summons five wardens", ChatColor.BLACK, "ECHO_SHARD", 120);

        private final String key;
        private final String displayName;
        private final String description;
        private final ChatColor color;
        private final String materialName;
        private final int cooldownSeconds;

        CrystalType(String key, String displayName, String description, ChatColor color, String materialName, int cooldownSeconds) {
            this.key = key;
            this.displayName = displayName;
            this.description = description;
            this.color = color;
            this.materialName = materialName;
            this.cooldownSeconds = cooldownSeconds;
        }

        public String key() {
            return key;
        }

        public String displayName() {
            return displayName;
        }

        public String description() {
            return description;
        }

        public ChatColor color() {
            return color;
        }

        public String materialName() {
            return materialName;
        }

        public int cooldownSeconds() {
            return cooldownSeconds;
        }

        /**
         * Case-insensitive linear scan, so "VOID" and "void" both return VOID. Null input or an
         * unmatched key gives null, which callers treat as "not a crystal" or "unknown crystal".
         */
        public static CrystalType fromKey(String key) {
            if (key == null) return null;
            for (CrystalType type : values()) {
                if (type.key.equalsIgnoreCase(key)) return type;
            }
            return null;
        }
    }

    private NamespacedKey crystalTypeKey;
    /**
     * Inner values are end times in epoch milliseconds, not start times. Expired entries stay
     * until the next successful use overwrites them or clearCooldowns drops the whole player.
     */
    private final HashMap<UUID, Map<String, Long>> cooldowns = new HashMap<>();

    @Override
    public void onEnable() {
        // This must run before registerRecipes, since every recipe result is built by
        // createCrystal, which stores its tag under this key.
        crystalTypeKey = new NamespacedKey(this, "crystal_type");
        getServer().getPluginManager().registerEvents(new CrystalListener(this), this);
        registerRecipes();
        // All three commands share this class as executor and are told apart by name in onCommand.
        // Each must be declared in the plugin descriptor for getCommand to find it.
        getCommand("crystalrandomize").setExecutor(this);
        getCommand("crystalgive").setExecutor(this);
        getCommand("crystalcooldownreset").setExecutor(this);
    }

    public NamespacedKey getCrystalTypeKey() {
        return crystalTypeKey;
    }

    /**
     * XMaterial maps the name onto whatever this server version calls that material. If there is
     * no match, or the material is absent on this version, the Optional is empty and an
     * IllegalStateException is thrown.
     */
    public Material material(String name) {
        return XMaterial.matchXMaterial(name)
                .map(XMaterial::parseMaterial)
                .orElseThrow(() -> new IllegalStateException("Missing material: " + name));
    }

    /**
     * For example, EARTH yields coal named in bold green "Earth Crystal", with lore ending
     * "Cooldown: 40 seconds", tagged with the string "earth".
     */
    public ItemStack createCrystal(CrystalType type) {
        ItemStack item = XMaterial.matchXMaterial(type.materialName())
                .map(XMaterial::parseItem)
                .orElseThrow(() -> new IllegalStateException("Missing material: " + type.materialName()));
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(type.color() + "" + ChatColor.BOLD + type.displayName());
        meta.setLore(Arrays.asList(
                ChatColor.GRAY + type.description(),
                ChatColor.DARK_GRAY + "Right-click to activate",
                ChatColor.DARK_GRAY + "Cooldown: " + type.cooldownSeconds() + " seconds"
        ));
        meta.getPersistentDataContainer().set(crystalTypeKey, PersistentDataType.STRING, type.key());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Recognition depends only on the persistent tag, so plain coal renamed "Earth Crystal" is not
     * a crystal. Missing meta, a missing tag or an unknown key all return null.
     */
    public CrystalType getCrystalType(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        String key = item.getItemMeta().getPersistentDataContainer().get(crystalTypeKey, PersistentDataType.STRING);
        return CrystalType.fromKey(key);
    }

    /**
     * Check and set in one call. A refused use leaves the stored end time unchanged. For LAVA used
     * at now=10000, the stored end is 40000: a call at 39999 is refused and one at 40000 succeeds,
     * because the test is strictly greater.
     */
    public boolean tryUseCooldown(UUID playerId, CrystalType type) {
        Map<String, Long> playerCooldowns = cooldowns.computeIfAbsent(playerId, id -> new HashMap<>());
        long now = System.currentTimeMillis();
        Long endsAt = playerCooldowns.get(type.key());
        if (endsAt != null && endsAt > now) {
            return false;
        }
        playerCooldowns.put(type.key(), now + type.cooldownSeconds() * 1000L);
        return true;
    }

    public long remainingCooldown(UUID playerId, CrystalType type) {
        Map<String, Long> playerCooldowns = cooldowns.get(playerId);
        if (playerCooldowns == null) return 0L;
        Long endsAt = playerCooldowns.get(type.key());
        if (endsAt == null) return 0L;
        // Rounds up to whole seconds. With 1001 ms left it returns (1001+999)/1000 = 2, and with
        // exactly 1000 ms it returns 1. After expiry, -500 gives 499/1000 = 0 and -5000 gives -4,
        // which max clamps to 0.
        return Math.max(0L, (endsAt - System.currentTimeMillis() + 999) / 1000);
    }

    /**
     * Drops every crystal type's cooldown for that player at once.
     */
    public void clearCooldowns(UUID playerId) {
        cooldowns.remove(playerId);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The operator check comes before the name checks, so a non-operator gets this message for
        // any command routed here.
        if (!sender.isOp()) {
            sender.sendMessage(ChatColor.RED + "You must be an operator to use this command.");
            return true;
        }

        if (command.getName().equalsIgnoreCase("crystalrandomize")) {
            // Each online player gets an independently chosen type. The sender need not be a
            // player, so the console can use this command.
            for (Player player : Bukkit.getOnlinePlayers()) {
                giveCrystal(player, randomCrystal());
            }
            sender.sendMessage(ChatColor.GREEN + "Everyone online received a random crystal.");
            return true;
        }

        if (command.getName().equalsIgnoreCase("crystalcooldownreset")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Only a player can reset their crystal cooldowns.");
                return true;
            }
            clearCooldowns(player.getUniqueId());
            sender.sendMessage(ChatColor.GREEN + "Your crystal cooldowns have been reset.");
            return true;
        }

        if (command.getName().equalsIgnoreCase("crystalgive")) {
            if (!(sender instanceof Player player)) {
                sender.sendMessage(ChatColor.RED + "Only a player can receive a crystal.");
                return true;
            }
            // No argument picks a random type, one argument is looked up as a key, and anything
            // more shows usage.
            if (args.length > 1) {
                sender.sendMessage(ChatColor.RED + "Usage: /crystalgive [lightning|ice|catalyst|earth|lava|void]");
                return true;
            }
            CrystalType type = args.length == 0 ? randomCrystal() : CrystalType.fromKey(args[0]);
            if (type == null) {
                sender.sendMessage(ChatColor.RED + "Unknown crystal. Use lightning, ice, catalyst, earth, lava, or void.");
                return true;
            }
            giveCrystal(player, type);
            sender.sendMessage(ChatColor.GREEN + "You received a " + type.displayName() + ChatColor.GREEN + ".");
            return true;
        }
        // Returning false makes Bukkit show the command's configured usage text.
        return false;
    }

    private CrystalType randomCrystal() {
        CrystalType[] types = CrystalType.values();
        // Uniform pick over all enum constants, so adding a constant automatically includes it.
        return types[ThreadLocalRandom.current().nextInt(types.length)];
    }

    private void giveCrystal(Player player, CrystalType type) {
        // Whatever does not fit in the inventory is dropped at the player's feet
        for (ItemStack item : player.getInventory().addItem(createCrystal(type)).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), item);
        }
    }

    private void registerRecipes() {
        // All six recipes share one 3x3 layout: A in the corners, B in the top and bottom middles,
        // C on the left and right middles, D in the centre.
        addRecipe(CrystalType.LIGHTNING, new String[]{"ABA", "CDC", "ABA"}, "A", "AMETHYST_SHARD", "B", "REDSTONE", "C", "GOLD_INGOT", "D", "NETHER_STAR");
        addRecipe(CrystalType.ICE, new String[]{"ABA", "CDC", "ABA"}, "A", "PRISMARINE_CRYSTALS", "B", "SNOW_BLOCK", "C", "PACKED_ICE", "D", "DIAMOND");
        addRecipe(CrystalType.CATALYST, new String[]{"ABA", "CDC", "ABA"}, "A", "ECHO_SHARD", "B", "SCULK", "C", "AMETHYST_SHARD", "D", "DIAMOND");
        addRecipe(CrystalType.EARTH, new String[]{"ABA", "CDC", "ABA"}, "A", "EMERALD", "B", "COBBLESTONE", "C", "IRON_INGOT", "D", "DIAMOND");
        addRecipe(CrystalType.LAVA, new String[]{"ABA", "CDC", "ABA"}, "A", "FIRE_CHARGE", "B", "NETHERRACK", "C", "BLAZE_ROD", "D", "MAGMA_CREAM");
        addRecipe(CrystalType.VOID, new String[]{"ABA", "CDC", "ABA"}, "A", "ECHO_SHARD", "B", "OBSIDIAN", "C", "SCULK", "D", "NETHER_STAR");
    }

    // Ingredients are given as alternating symbol / material name pairs
    private void addRecipe(CrystalType type, String[] shape, String... ingredients) {
        // The recipe key comes from the crystal key, for example "lightning_recipe" in this
        // plugin's namespace. The result is a fully tagged crystal, so crafted items pass
        // getCrystalType.
        ShapedRecipe recipe = new ShapedRecipe(new NamespacedKey(this, type.key() + "_recipe"), createCrystal(type));
        recipe.shape(shape);
        // Steps by two through symbol and material pairs, so the list must have an even length.
        // Only the first character of each symbol is used, e.g. i=0 maps 'A' to AMETHYST_SHARD.
        for (int i = 0; i < ingredients.length; i += 2) {
            recipe.setIngredient(ingredients[i].charAt(0), material(ingredients[i + 1]));
        }
        getServer().addRecipe(recipe);
    }
}
