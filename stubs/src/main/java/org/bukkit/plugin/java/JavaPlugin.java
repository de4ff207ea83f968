// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private String name;
    private Server server;
    private Map<String, PluginCommand> commands;
    private boolean enabled;

    public final void init(String name, Server server, Map<String, PluginCommand> commands) {
        this.name = name;
        this.server = server;
        this.commands = commands;
    }

    public final void setEnabled(boolean enabled) {
        // Disabling does nothing here, whereas Bukkit's calls onDisable when a plug-in is turned
        // off.
        if (enabled && !this.enabled) {
            this.enabled = true;
            onEnable();
        }
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onEnable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }
}
