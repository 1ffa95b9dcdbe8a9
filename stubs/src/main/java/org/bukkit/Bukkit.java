package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

/**
 * Stand-in for Spigot's Bukkit: static access to the server that the stand-in host sets.
 */
public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Logger getLogger() {
        return server.getLogger();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers())
            if (player.getUniqueId().equals(id))
                return player;
        return null;
    }

    /**
     * The online player with this name in any case, or null.
     */
    public static Player getPlayer(String name) {
        for (Player player : getOnlinePlayers())
            if (player.getName().equalsIgnoreCase(name))
                return player;
        return null;
    }
}
