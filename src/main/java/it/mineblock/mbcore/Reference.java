package it.mineblock.mbcore;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;

import org.bukkit.Bukkit;

/**
 * The following class is used as a reference to various entity,
 * it is easier to manage a single class than a lot of classes.
 */

public class Reference {
    public static final String CONFIG_NAME = "config.yml";
    public static final String DEBUG_MODE = "debug-mode";
    public static final String MYSQL_LOGGING = "query-logging";
    public static final String BUNGEECORD = "bungeecord";
    public static final String SPIGOT = "spigot";

    /**
     * Must be set to BUNGEECORD or SPIGOT before any logging. Bungee.onEnable sets it first.
     */
    public static String mode;
    public static boolean debug;
    public static boolean mysqlLogging;
    /**
     * The MySQL server that the proxy registers in, from the mysql section of config.yml.
     */
    public static String mysqlHost, mysqlDatabase, mysqlUsername, mysqlPassword;
    public static int mysqlPort;

    /**
     * This method is used to decide where to send calls to getLogger, to fight
     * the cross incompatibility problems of Spigot and Bungeecord.
     *
     * @param msg  The log line to output
     * @param mode Log verbosity ("severe", "warning" or "info")
     */
    public static void getLogger(String msg, String mode) {
        // A null mode makes this switch throw NullPointerException. Any other unknown value falls
        // to the default branch.
        switch (Reference.mode) {
            case BUNGEECORD:
                it.mineblock.mbcore.bungeecord.Chat.getLogger(msg, mode);
                break;
            case SPIGOT:
                it.mineblock.mbcore.spigot.Chat.getLogger(msg, mode);
                break;
            default:
                // Reports the unknown mode through the BungeeCord logger. If that call throws, the
                // same two lines go to the Bukkit logger instead, and msg itself is never logged.
                try { //checking server type via BungeeCord method
                    ProxyServer.getInstance().getLogger().severe(Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError()));
                    ProxyServer.getInstance().getLogger().severe(Errors.CONTACT.getError());
                } catch (Exception ignored) { //if the checking fails it means the plugin is running on Spigot
                    Bukkit.getLogger().severe(Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError()));
                    Bukkit.getLogger().severe(Errors.CONTACT.getError());
                }
        }
    }

    /**
     * Logs on the host's logger for bungeecord.Chat and spigot.Chat, with the & colour codes
     * turned into colours. Any other level logs Errors.GETLOGGER instead.
     *
     * @param level Log verbosity ("severe", "warning" or "info")
     */
    public static void log(Logger logger, String msg, String level) {
        String text = ChatColor.translateAlternateColorCodes('&', msg);
        switch (level) {
            case "info":
                logger.info(text);
                break;
            case "warning":
                logger.warning(text);
                break;
            case "severe":
                logger.severe(text);
                break;
            default:
                log(logger, Errors.EXCEPTION.getError(Errors.GETLOGGER.getError()), "severe");
        }
    }
}
