/*
 * Tests player lookups in bungeecord.User and spigot.User, and in the deprecated User of this
 * package, which chooses its host from Reference.mode. Before each test one mocked player joins
 * each host: Steve on the proxy and Alex on the server. Both player lists and the mode are cleared
 * after each test. Names are looked up in mixed case, so the lookups must ignore case.
 */
package it.mineblock.mbcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The deprecated User methods are called on purpose here.
 */
@SuppressWarnings("deprecation")
class UserTest {

    private final UUID steveId = UUID.randomUUID();
    private final UUID alexId = UUID.randomUUID();
    private final ProxiedPlayer steve = mock(ProxiedPlayer.class);
    private final Player alex = mock(Player.class);

    @BeforeEach
    void join() {
        // The mocks return these values, so lookups by UUID and by name can find them.
        when(steve.getUniqueId()).thenReturn(steveId);
        when(steve.getName()).thenReturn("Steve");
        when(alex.getUniqueId()).thenReturn(alexId);
        when(alex.getName()).thenReturn("Alex");
        // The players lists belong to the shared hosts in Hosts, which is why quit clears them
        // after each test.
        Hosts.PROXY.players.add(steve);
        Hosts.SERVER.players.add(alex);
    }

    @AfterEach
    void quit() {
        Hosts.PROXY.players.clear();
        Hosts.SERVER.players.clear();
        Reference.mode = null;
    }

    @Test
    void findsProxiedPlayers() {
        assertEquals(List.of(steveId), it.mineblock.mbcore.bungeecord.User.getPlayersUUID());
        assertEquals(List.of("Steve"), it.mineblock.mbcore.bungeecord.User.getPlayersName());
        // "sTEVE" still finds Steve, so the name match ignores case.
        assertSame(steve, it.mineblock.mbcore.bungeecord.User.getPlayer("sTEVE"));
        assertSame(steve, it.mineblock.mbcore.bungeecord.User.getPlayer(steveId));
        // Alex is only on the server, so the proxy lookup by his UUID gives null.
        assertNull(it.mineblock.mbcore.bungeecord.User.getPlayer(alexId));
        assertTrue(it.mineblock.mbcore.bungeecord.User.isOnline(steve));
    }

    @Test
    void findsSpigotPlayers() {
        assertEquals(List.of(alexId), it.mineblock.mbcore.spigot.User.getPlayersUUID());
        assertEquals(List.of("Alex"), it.mineblock.mbcore.spigot.User.getPlayersName());
        assertSame(alex, it.mineblock.mbcore.spigot.User.getPlayer("ALEX"));
        assertSame(alex, it.mineblock.mbcore.spigot.User.getPlayer(alexId));
        // Steve is only on the proxy, so the Spigot lookup gives null.
        assertNull(it.mineblock.mbcore.spigot.User.getPlayer("Steve"));
        assertTrue(it.mineblock.mbcore.spigot.User.isOnline(alex));
    }

    @Test
    void theDeprecatedUserLooksOnTheHostOfTheMode() {
        Reference.mode = Reference.BUNGEECORD;
        assertSame(steve, User.getProxiedPlayer("steve"));
        assertSame(steve, User.getProxiedPlayer(steveId));
        // In BUNGEECORD mode, getPlayer does not search the Spigot server and gives null for Alex.
        assertNull(User.getPlayer(alexId));
        Reference.mode = Reference.SPIGOT;
        assertSame(alex, User.getPlayer("aLEX"));
        assertSame(alex, User.getPlayer(alexId));
        // In SPIGOT mode, getProxiedPlayer does not search the proxy and gives null for Steve.
        assertNull(User.getProxiedPlayer("Steve"));
    }

    @Test
    void theDeprecatedUserLogsAnUnknownModeAndAnswersFalse() throws Exception {
        Reference.mode = "velocity";
        List<String> logs = Logs.of(Hosts.PROXY.getLogger(), () -> {
            assertFalse(User.isOnline("Steve"));
            assertFalse(User.isOnline(steveId));
        });
        // Each isOnline call answers false, and the SERVER_TYPE error is logged on the proxy
        // logger.
        assertTrue(logs.contains("SEVERE " + Errors.EXCEPTION.getError(Errors.SERVER_TYPE.getError())), logs.toString());
    }
}
