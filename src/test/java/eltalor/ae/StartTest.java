/*
 * Checks enabling: the plug-in is enabled, Core's static getters return this instance and its
 * config, the enchanter and mci commands map to their command classes, a ClickListener and an
 * economy are registered, and a typed /mci opens a menu with grass in its first slot.
 */
package eltalor.ae;

import static org.junit.jupiter.api.Assertions.*;

import eltalor.ae.commands.EnchanterCommand;
import eltalor.ae.commands.MCI;
import eltalor.ae.listeners.ClickListener;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;

class StartTest extends ServerTest {

    @Test
    void enableRegistersCommandsAndListeners() {
        assertTrue(plugin.isEnabled());
        assertSame(plugin, Core.getInstance());
        assertSame(plugin.getConfig(), Core.getMainConfig());
        assertInstanceOf(EnchanterCommand.class, server.getCommandMap().getCommand("enchanter"));
        assertInstanceOf(MCI.class, server.getCommandMap().getCommand("mci"));
        assertTrue(server.getPluginManager().getListeners(plugin).stream().anyMatch(l -> l instanceof ClickListener));
        assertNotNull(Core.getEconomy());
    }

    @Test
    void typedCommandReachesThePlugin() {
        type("/mci");
        assertEquals(Material.GRASS, player.getOpenInventory().getTopInventory().getItem(0).getType());
    }
}
