package it.mineblock.mbcore.spigot;

import it.mineblock.mbcore.Errors;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;

/**
 * Sends messages to the server's logger, with the & colour codes turned into colours.
 */
public class Chat {

    /**
     * @param msg   The log line to output
     * @param level Log verbosity ("severe", "warning" or "info")
     */
    public static void getLogger(String msg, String level) {
        Logger logger = Bukkit.getLogger();
        switch (level) {
            case "info":
                logger.info(ChatColor.translateAlternateColorCodes('&', msg));
                break;
            case "warning":
                logger.warning(ChatColor.translateAlternateColorCodes('&', msg));
                break;
            case "severe":
                logger.severe(ChatColor.translateAlternateColorCodes('&', msg));
                break;
            default:
                getLogger(Errors.EXCEPTION.getError(Errors.GETLOGGER.getError()), "severe");
        }
    }
}
