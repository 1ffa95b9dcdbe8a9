package it.mineblock.mbcore.bungeecord;

import it.mineblock.mbcore.Errors;

import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Sends messages to the proxy's logger and to command senders, with the & colour codes turned into
 * colours.
 */
public class Chat {

    /**
     * @param msg   The log line to output
     * @param level Log verbosity ("severe", "warning" or "info")
     */
    public static void getLogger(String msg, String level) {
        Logger logger = ProxyServer.getInstance().getLogger();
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

    public static void send(String msg, CommandSender sender) {
        sender.sendMessage(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', msg)));
    }
}
