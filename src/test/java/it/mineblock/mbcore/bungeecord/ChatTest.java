/*
 * Checks that bungeecord Chat.send turns & codes into § and sends the text to the sender as a
 * component array.
 */
package it.mineblock.mbcore.bungeecord;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

class ChatTest {

    @Test
    void sendsTheMessageWithColours() {
        CommandSender sender = mock(CommandSender.class);
        Chat.send("&aMBCore &creloaded!", sender);
        // The captured array is turned back into legacy text so that it can be compared as a
        // single string.
        ArgumentCaptor<BaseComponent[]> message = ArgumentCaptor.forClass(BaseComponent[].class);
        verify(sender).sendMessage(message.capture());
        assertEquals("§aMBCore §creloaded!", BaseComponent.toLegacyText(message.getValue()));
    }
}
