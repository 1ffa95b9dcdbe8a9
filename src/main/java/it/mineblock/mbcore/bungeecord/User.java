package it.mineblock.mbcore.bungeecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * BungeeCord-only player lookups. Unlike the deprecated User, these never consult Reference.mode.
 */
public class User {

    /**
     * Get all players joined in the server hosting
     * the plugin
     *
     * @return a List of UUID
     */
    public static List getPlayersUUID() {
        List<UUID> players = new ArrayList<>();
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers())
            players.add(player.getUniqueId());

        return players;
    }

    public static List<String> getPlayersName() {
        List<String> players = new ArrayList<>();

        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers())
            players.add(player.getName());

        return players;
    }

    /**
     * Returns null when no online player has this id.
     */
    public static ProxiedPlayer getPlayer(UUID uuid) {
        if(isOnline(uuid))
            return ProxyServer.getInstance().getPlayer(uuid);

        return null;
    }

    public static ProxiedPlayer getPlayer(String username) {
        if(isOnline(username))
            return ProxyServer.getInstance().getPlayer(username);

        return null;
    }

    public static boolean isOnline(ProxiedPlayer player) {
        return ProxyServer.getInstance().getPlayers().contains(player);
    }

    /**
     * Check if a player with the given UUID is
     * online or not.
     *
     * @param uuid
     * @return true or false
     */
    public static boolean isOnline(UUID uuid) {
        return getPlayersUUID().contains(uuid);
    }

    /**
     * Check if a player with the given nickname is
     * online or not.
     *
     * @param username
     * @return true or false
     */
    public static boolean isOnline(String username) {
        // Names are lower-cased on both sides, so the match ignores case. A null username throws
        // NullPointerException.
        ArrayList<String> players = new ArrayList<>();
        for (String name : getPlayersName())
            players.add(name.toLowerCase());

        return players.contains(username.toLowerCase());
    }
}
