// Stand-in for Bukkit's Plugin: a named plug-in that the server enables.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    boolean isEnabled();

    void onEnable();
}
