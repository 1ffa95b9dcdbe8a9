/*
 * Static lookups over Bukkit's online players. Each call builds fresh lists from
 * Bukkit.getOnlinePlayers, so isOnline(UUID) and isOnline(String) scan every online player, and
 * getPlayer returns null for anyone not online.
 */
package it.mineblock.mbcore.spigot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class User {

    /**
     * Returns a raw List whose elements are UUIDs.
     */
    public static List getPlayersUUID() {
        List<UUID> uuids = new ArrayList<>();

        for(Player player : Bukkit.getOnlinePlayers()){
            uuids.add(player.getUniqueId());
        }

        return uuids;
    }

    public static List<String> getPlayersName() {
        List<String> players = new ArrayList<>();

        for(Player player : Bukkit.getOnlinePlayers()){
            players.add(player.getName());
        }

        return players;
    }

    public static Player getPlayer(UUID uuid) {
        if(isOnline(uuid)){
            return Bukkit.getPlayer(uuid);
        }
        return null;
    }

    public static Player getPlayer(String name) {
        // The online check is case-insensitive, and the name is then passed to Bukkit.getPlayer as
        // given.
        if(isOnline(name)){
            return Bukkit.getPlayer(name);
        }
        return null;
    }

    public static boolean isOnline(Player player) {
        return Bukkit.getOnlinePlayers().contains(player);
    }

    public static boolean isOnline(UUID player) {
        return getPlayersUUID().contains(player);
    }

    /**
     * Both sides are lowercased, so "Steve" matches an online "steve"; a null name throws
     * NullPointerException.
     */
    public static boolean isOnline(String player) {
        ArrayList<String> players = new ArrayList<>();
        for(String user : getPlayersName()) {
            players.add(user.toLowerCase());
        }

        return players.contains(player.toLowerCase());
    }

}
