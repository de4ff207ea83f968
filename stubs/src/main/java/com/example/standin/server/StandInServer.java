// Stand-in for a Minecraft server (a host program, not rebuilt here): it loads plug-ins from plugin.yml, holds
// one flat world and its players, dispatches events and commands, runs tasks on real-time ticks, makes item meta.
package com.example.standin.server;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler, ItemFactory {
    private final FlatWorld world = new FlatWorld();
    private final List<StandInPlayer> players = new ArrayList<>();
    private final Map<String, JavaPlugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final List<ShapedRecipe> recipes = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private long tick;

    public StandInServer() {
        Bukkit.setServer(this);
    }

    public FlatWorld getWorld() {
        return world;
    }

    public StandInPlayer addPlayer(String name, boolean op, Location location) {
        StandInPlayer player = world.spawn(new StandInPlayer(name, op, location));
        players.add(player);
        return player;
    }

    // Loads the plug-ins described by the plugin.yml files at these resource paths of the loader, each after the
    // plug-ins that it names in softdepend and that are among them
    public void load(ClassLoader loader, String... descriptions) throws IOException, ReflectiveOperationException {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        for (String path : descriptions) {
            try (InputStream in = loader.getResourceAsStream(path)) {
                Map<String, Object> description = new Yaml().load(in);
                found.put((String) description.get("name"), description);
            }
        }
        for (String name : found.keySet()) {
            enable(name, found, loader);
        }
    }

    @SuppressWarnings("unchecked")
    private void enable(String name, Map<String, Map<String, Object>> found, ClassLoader loader)
            throws ReflectiveOperationException {
        if (plugins.containsKey(name)) {
            return;
        }
        Map<String, Object> description = found.get(name);
        // Only softdepend orders loading here, and depend is not read, whereas a server refuses a
        // plug-in whose hard dependency is absent.
        for (String dependency : (List<String>) description.getOrDefault("softdepend", List.of())) {
            if (found.containsKey(dependency)) {
                enable(dependency, found, loader);
            }
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        for (String command : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
            own.put(command, new PluginCommand(command, plugin));
        }
        commands.putAll(own);
        plugins.put(name, plugin);
        plugin.init(name, this, own);
        // Each plug-in is enabled as soon as it is made, before later ones are even constructed; a
        // server loads all plug-ins first, then enables them.
        plugin.setEnabled(true);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                // Every public annotated method is kept with no priority or ignoreCancelled
                // handling, so handlers run in registration order, even on cancelled events.
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (ReflectiveOperationException e) {
                    // A failing handler stops the dispatch with an exception here, whereas a
                    // server logs the failure and goes on.
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // The label is matched exactly here, with no lowercasing and no aliases from plugin.yml.
        PluginCommand command = commands.get(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    @Override
    public boolean addRecipe(Recipe recipe) {
        // Only shaped recipes are kept, and any other kind gives false, whereas a server takes
        // every kind.
        return recipe instanceof ShapedRecipe shaped && recipes.add(shaped);
    }

    public List<ShapedRecipe> getRecipes() {
        return List.copyOf(recipes);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // A period of zero or less makes one run here, whereas a server's timer with period zero
        // repeats each tick.
        Task scheduled = new Task(task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    // Runs the server for this many seconds of real time: a tick each 50 ms, each tick running the tasks due
    public void run(double seconds) throws InterruptedException {
        long start = System.currentTimeMillis();
        for (int i = 1; i <= seconds * 20; i++) {
            Thread.sleep(Math.max(0, start + i * 50L - System.currentTimeMillis()));
            tick++;
            for (Task task : new ArrayList<>(tasks)) {
                if (!task.cancelled && task.next <= tick) {
                    task.runnable.run();
                    task.next += task.period;
                    task.cancelled |= task.period <= 0;
                }
            }
            tasks.removeIf(task -> task.cancelled);
        }
    }

    @Override
    public String getVersion() {
        return "stand-in (MC: 1.21.4)";
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return List.copyOf(players);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ItemFactory getItemFactory() {
        return this;
    }

    @Override
    public ItemMeta getItemMeta(Material material) {
        // Every material gets the same plain meta here, not the material-specific meta a server
        // gives.
        return new StandInItemMeta();
    }

    @Override
    public BlockData createBlockData(Material material) {
        return FlatWorld.createBlockData(material);
    }

    @Override
    public Entity getEntity(UUID uuid) {
        return world.getEntities().stream().filter(entity -> entity.getUniqueId().equals(uuid)).findFirst()
                .orElse(null);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private boolean cancelled;

        private Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    // An item's display name, lore and persistent data, which the meta holds itself
    private static final class StandInItemMeta implements ItemMeta, PersistentDataContainer {
        private String displayName;
        private List<String> lore;
        private Map<NamespacedKey, Object> data = new HashMap<>();

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public void setLore(List<String> lore) {
            // Null lore throws here, whereas Bukkit's setLore takes null to clear the lore.
            this.lore = List.copyOf(lore);
        }

        @Override
        public PersistentDataContainer getPersistentDataContainer() {
            return this;
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            data.put(key, value);
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getComplexType().cast(data.get(key));
        }

        @Override
        public StandInItemMeta clone() {
            try {
                StandInItemMeta copy = (StandInItemMeta) super.clone();
                copy.data = new HashMap<>(data);
                return copy;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
