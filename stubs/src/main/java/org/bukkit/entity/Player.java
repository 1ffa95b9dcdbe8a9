package org.bukkit.entity;

import java.util.UUID;

/**
 * Stand-in for Spigot's Player: an online player's id and name.
 */
public interface Player {

    UUID getUniqueId();

    String getName();
}
