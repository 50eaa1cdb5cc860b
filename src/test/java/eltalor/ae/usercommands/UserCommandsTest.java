package eltalor.ae.usercommands;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.event.inventory.InventoryType;
import org.junit.jupiter.api.Test;

class UserCommandsTest extends eltalor.ae.ServerTest {

    @Test
    void infoAndListCommandsAreOffWithTheHiddenSettings() {
        // EnchantmentInfo reads its switch from the hidden key of the hidden file: off. Enchantments cannot build its back button.
        assertTrue(server.getPluginManager().getListeners(plugin).stream().anyMatch(l -> l instanceof EnchantmentInfo));
        assertFalse(server.getPluginManager().getListeners(plugin).stream().anyMatch(l -> l instanceof Enchantments));
        type("/enchantinfo lifesteal");
        type("/enchants");
        // CRAFTING is the player's own inventory view, so neither command opened a menu.
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        // One reply per command shows both went unregistered.
        assertEquals(2, player.getMessages().stream().filter(m -> m.startsWith("Unknown command")).count());
    }
}
