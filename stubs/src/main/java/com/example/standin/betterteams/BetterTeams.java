// Stand-in for the BetterTeams plug-in: a team manager that gives each player's team, by the team's name.
package com.example.standin.betterteams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class BetterTeams extends JavaPlugin {
    private final TeamManager teamManager = new TeamManager();

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public static final class TeamManager {
        private final Map<UUID, String> teams = new HashMap<>();

        public String getTeam(Player player) {
            return teams.get(player.getUniqueId());
        }

        public void setTeam(Player player, String team) {
            teams.put(player.getUniqueId(), team);
        }
    }
}
