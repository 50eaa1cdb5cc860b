/*
 * Tests the armour-equip event through clicks and item use typed on the test server. A listener
 * registered before each test records every ArmorEquipEvent in events and cancels it whenever the
 * cancel field is set. This lets a test check both what was fired and how a cancel changes the
 * click.
 */
package eltalor.ae.libs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.ServerTest;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArmorListenerTest extends ServerTest {

    private final List<ArmorEquipEvent> events = new ArrayList<>();
    private boolean cancel;

    @BeforeEach
    void listen() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler void on(ArmorEquipEvent e) { events.add(e); e.setCancelled(cancel); }
        }, plugin);
    }

    @Test
    void puttingAHelmetInItsSlotFiresOneEvent() {
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        player.setItemOnCursor(helmet);
        // Raw slot 5 of the player's own view is the helmet slot, so dropping the cursor helmet
        // there is an equip with no old piece.
        type("click 5");
        assertEquals(helmet, player.getInventory().getHelmet());
        assertEquals(1, events.size());
        ArmorEquipEvent event = events.get(0);
        assertSame(player, event.getPlayer());
        assertEquals(ArmorType.HELMET, event.getType());
        assertNull(event.getOldArmorPiece());
        assertEquals(helmet, event.getNewArmorPiece());
    }

    @Test
    void aCancelledEventCancelsTheClick() {
        cancel = true;
        player.setItemOnCursor(new ItemStack(Material.IRON_BOOTS));
        // Raw slot 8 is the boots slot; the cancelled event must undo the click itself.
        type("click 8");
        assertNull(player.getInventory().getBoots());
        assertEquals(Material.IRON_BOOTS, player.getItemOnCursor().getType());
        assertEquals(List.of("click cancelled"), server.takeNotes());
    }

    @Test
    void rightClickFiresOnlyForAnEmptySlotAndOtherClicksFireNothing() {
        player.getInventory().setItem(0, new ItemStack(Material.IRON_BOOTS));
        // Using boots held in hand while the boots slot is empty fires one BOOTS event.
        type("use");
        assertEquals(ArmorType.BOOTS, events.get(0).getType());
        player.getInventory().setBoots(new ItemStack(Material.DIAMOND_BOOTS));
        // With boots already worn, this use fires nothing, and neither do clicking a sword onto
        // the helmet slot nor a click on slot 20.
        type("use");
        player.setItemOnCursor(new ItemStack(Material.DIAMOND_SWORD));
        type("click 5");
        type("click 20");
        assertEquals(1, events.size());
    }
}
