package it.mineblock.mbcore;

import net.md_5.bungee.api.ProxyServer;

import org.bukkit.Bukkit;

import standin.BungeeStandIn;
import standin.SpigotStandIn;

/**
 * The stand-in proxy and server that the plug-in's classes find through ProxyServer and Bukkit.
 */
public class Hosts {

    public static final BungeeStandIn PROXY = new BungeeStandIn();
    public static final SpigotStandIn SERVER = new SpigotStandIn();

    static {
        ProxyServer.setInstance(PROXY);
        Bukkit.setServer(SERVER);
    }

    /**
     * Makes sure that the stand-ins are set, before a test whose first call needs them.
     */
    public static void start() {
    }
}
