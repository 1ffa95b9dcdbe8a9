package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

/**
 * Stand-in for Spigot's Server: the part of it that Bukkit hands on to, set by the stand-in host.
 */
public interface Server {

    Logger getLogger();

    Collection<? extends Player> getOnlinePlayers();
}
