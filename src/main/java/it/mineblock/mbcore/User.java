/*
 * Looks up online players by UUID or name on either a proxy or a Bukkit server, choosing the
 * platform from Reference.mode, which Bungee.onEnable sets for the proxy. The list helpers copy
 * the current online players into new lists. The isOnline checks search those lists. The getters
 * ask the platform only after isOnline agrees, and return null otherwise. An unknown mode makes
 * the UUID and name checks log a server-type error and report offline.
 */
package it.mineblock.mbcore;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

@Deprecated
/**
 * ATTENTION: class currently completely refactored check bungeecord and spigot packages
 */
public class User {

    /**
     * Get all proxied players joined in the proxy server hosting
     * the plugin
     *
     * @return a List of UUID
     */
    public static List getProxiedPlayersUUID() {
        // Copies the proxy's players into a new list, so later joins or quits don't change what
        // the caller holds.
        List<UUID> players = new ArrayList<>();
        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers())
            players.add(player.getUniqueId());

        return players;
    }

    public static List getPlayersUUID() {
        List<UUID> players = new ArrayList<>();

        for (Player player : Bukkit.getOnlinePlayers())
            players.add(player.getUniqueId());

        return players;
    }

    public static List<String> getProxiedPlayersName() {
        List<String> players = new ArrayList<>();

        for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
            players.add(player.getName());
        }

        return players;
    }

    public static List<String> getPlayersName() {
        List<String> players = new ArrayList<>();

        for (Player player : Bukkit.getOnlinePlayers())
            players.add(player.getName());

        return players;
    }

    public static ProxiedPlayer getProxiedPlayer(UUID uuid) {
        // The online check routes by Reference.mode, so when the mode isn't BUNGEECORD this
        // returns null even if the proxy knows the player.
        if (isOnline(uuid))
            return ProxyServer.getInstance().getPlayer(uuid);

        return null;
    }

    public static ProxiedPlayer getProxiedPlayer(String username) {
        // Matching here ignores case, because isOnline(String) lowercases both sides before the
        // proxy lookup runs.
        if (isOnline(username))
            return ProxyServer.getInstance().getPlayer(username);

        return null;
    }

    public static Player getPlayer(UUID uuid) {
        if (isOnline(uuid))
            return Bukkit.getPlayer(uuid);

        return null;
    }

    public static Player getPlayer(String username) {
        if (isOnline(username))
            return Bukkit.getPlayer(username);

        return null;
    }

    public static boolean isOnline(ProxiedPlayer player) {
        return ProxyServer.getInstance().getPlayers().contains(player);
    }

    public static boolean isOnline(Player player) {
        return Bukkit.getOnlinePlayers().contains(player);
    }

    /**
     * Check if a player with the given UUID is
     * online or not.
     *
     * @param uuid
     * @return true or false
     */
    public static boolean isOnline(UUID uuid) {
        // Switching on a String needs Reference.mode to be non-null; a null mode throws
        // NullPointerException instead of reaching default.
        switch (Reference.mode) {
            case Reference.BUNGEECORD:
                if (getProxiedPlayersUUID().contains(uuid))
                    return true;
                else
                    return false;
            case Reference.SPIGOT:
                if (getPlayersUUID().contains(uuid))
                    return true;
                else
                    return false;
            default:
                // Each of these two calls lands in Reference.getLogger's own default branch, which
                // logs its server-type and contact lines instead of the given text, so four severe
                // lines appear.
                Reference.getLogger(Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError()), "severe");
                Reference.getLogger(Errors.CONTACT.getError(), "severe");
        }

        return false;
    }

    /**
     * Check if a player with the given nickname is
     * online or not.
     *
     * @param username
     * @return true or false
     */
    public static boolean isOnline(String username) {
        switch (Reference.mode) {
            case Reference.BUNGEECORD:
                // Names are lowercased on both sides, so "AbC" matches a player listed as "abc".
                // The list is rebuilt on every call.
                ArrayList<String> proxiedPlayers = new ArrayList<>();
                for (String name : getProxiedPlayersName())
                    proxiedPlayers.add(name.toLowerCase());
                return proxiedPlayers.contains(username.toLowerCase());
            case Reference.SPIGOT:
                ArrayList<String> players = new ArrayList<>();
                for (String name : getPlayersName())
                    players.add(name.toLowerCase());
                return players.contains(username.toLowerCase());
            default:
                Reference.getLogger(Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError()), "severe");
                Reference.getLogger(Errors.CONTACT.getError(), "severe");
        }

        // Reached only through the default branch, after the errors are logged.
        return false;
    }
}
