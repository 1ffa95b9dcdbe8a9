package it.mineblock.mbcore.bungeecord;

import it.mineblock.mbcore.Reference;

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
        Reference.log(ProxyServer.getInstance().getLogger(), msg, level);
    }

    public static void send(String msg, CommandSender sender) {
        sender.sendMessage(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', msg)));
    }
}
