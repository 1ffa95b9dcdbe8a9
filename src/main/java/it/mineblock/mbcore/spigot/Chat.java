package it.mineblock.mbcore.spigot;

import it.mineblock.mbcore.Reference;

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
        Reference.log(Bukkit.getLogger(), msg, level);
    }
}
