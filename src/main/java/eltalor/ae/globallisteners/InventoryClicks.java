/*
 * Handles inventory clicks by passing each event to a fixed chain of feature handlers. The gate is
 * ItemInteraction's static lookup keys: when they are null and the clicked slot holds an item,
 * eight handlers run in order, and then TransmogScroll's handler runs. If any handler in the chain
 * throws, the error is logged and the method returns, so later handlers and the TransmogScroll
 * step are skipped. When the keys are set, only TransmogScroll is called.
 */
package eltalor.ae.globallisteners;

import eltalor.ae.enchanter.InventoryEvent;
import eltalor.ae.enchanttypes.HELD;
import eltalor.ae.gkits.GClick;
import eltalor.ae.gkits.Gpreview;
import eltalor.ae.items.BlockTrack;
import eltalor.ae.items.SlotIncreaser;
import eltalor.ae.items.TransmogScroll;
import eltalor.ae.netbackend.PremadeCommandHandler;
import eltalor.ae.tinkerer.TinkererInventory;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class InventoryClicks implements Listener
{
    /**
     * Decoded once when the class loads, with key 115, and reused by both catch blocks.
     */
    private static final String ERROR_MESSAGE = decode(115, toChars(""));
    
    /**
     * With ignoreCancelled, Bukkit never delivers clicks that an earlier listener has cancelled.
     */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryClick(final InventoryClickEvent inventoryClickEvent) {
        final String[] lookupKeys = ItemInteraction.getLookupKeys();
        if (lookupKeys == null) {
            // A click on an empty slot ends here, and TransmogScroll is not called either.
            if (inventoryClickEvent.getCurrentItem() == null) {
                return;
            }
            // The order of the handlers matters: an exception in one prevents all the handlers
            // after it from seeing the event.
            try {
                TinkererInventory.onInventoryClick(inventoryClickEvent);
                InventoryEvent.onInventoryClick(inventoryClickEvent);
                HELD.onInventoryClick(inventoryClickEvent);
                GClick.handleClick(inventoryClickEvent);
                Gpreview.onPreviewClick(inventoryClickEvent);
                BlockTrack.onInventoryClick(inventoryClickEvent);
                SlotIncreaser.onInventoryClick(inventoryClickEvent);
                PremadeCommandHandler.onInventoryClick(inventoryClickEvent);
            }
            catch (Exception ex) {
                Bukkit.getLogger().info(InventoryClicks.ERROR_MESSAGE);
                ex.printStackTrace();
                return;
            }
        }
        try {
            // Has its own try, so a failure here is logged without affecting the handlers that
            // already ran.
            TransmogScroll.onInventoryClick(inventoryClickEvent);
        }
        catch (Exception ex) {
            Bukkit.getLogger().info(InventoryClicks.ERROR_MESSAGE);
            ex.printStackTrace();
        }
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        // Unlike the sibling helpers, an empty input is left untouched here instead of having its
        // first element indexed.
        if (chars.length < 2 && chars.length > 0) {
            chars[0] ^= 0x51;
        }
        return chars;
    }
    
    // Decodes an obfuscated string literal in place
    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 95;
                    break;
                default:
                    mask = 81;
                    break;
            }
            // The key and position masks differ from the other classes' decoders, so each class's
            // strings decode only with their own routine.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
