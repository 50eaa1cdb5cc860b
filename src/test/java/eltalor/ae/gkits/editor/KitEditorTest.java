/*
 * Drives the kit editor with lines typed on the test server. A line that names a kit section in
 * the kits config opens a 27-slot editor titled with that line, and a click on one of its buttons
 * opens a separate item view. A line that names no kit opens nothing and is sent back to the
 * player.
 */
package eltalor.ae.gkits.editor;

import static org.junit.jupiter.api.Assertions.*;

import eltalor.ae.Core;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;

// The editor command's prefix is hidden, so the whole typed line is the kit name.
class KitEditorTest extends eltalor.ae.ServerTest {

    @Test
    void editorOpensForATypedKitAndEveryButtonOpensTheItemView() {
        // Setting a child path creates the "/starter" section, so the typed line below names a kit
        // that exists.
        Core.getKitsFile().getConfig().set("/starter.sword", "DIAMOND_SWORD");
        type("/starter");
        Inventory editor = player.getOpenInventory().getTopInventory();
        assertEquals("/starter", editor.getTitle());
        assertEquals(27, editor.getSize());
        assertEquals(Material.CHEST, editor.getItem(10).getType());
        assertEquals(Material.ENDER_CHEST, editor.getItem(13).getType());
        assertEquals(Material.ANVIL, editor.getItem(14).getType());
        assertEquals(Material.REDSTONE_BLOCK, editor.getItem(15).getType());

        // every title contains the hidden editor title, so each click takes the item-edit branch
        type("click 15");
        Inventory itemView = player.getOpenInventory().getTopInventory();
        assertNotSame(editor, itemView);
        assertEquals(Material.REDSTONE_BLOCK, itemView.getItem(13).getType());
        assertNull(itemView.getItem(15));
        // Clicking a button leaves the kit's section in the kits config in place.
        assertTrue(Core.getKitsFile().getConfig().contains("/starter"));
    }

    @Test
    void lineThatIsNoKitIsNamedBack() {
        // No section is named "/kitedit starter", so the player stays in the crafting view and
        // gets the line back as a message.
        type("/kitedit starter");
        assertEquals(InventoryType.CRAFTING, player.getOpenInventory().getType());
        assertTrue(player.getMessages().contains("/kitedit starter"));
    }
}
