/*
 * Routes player interactions to item and enchant handlers, and holds the static lookup keys that
 * InventoryClicks also reads as a gate. When the keys are null, only right-clicks go through.
 * Cancelled events are dropped unless they are air clicks, and clicks on three block types named
 * in blockNames are ignored. The rest go to four handlers in order. RightClickEvent always runs
 * last, and when the keys are set, Core's flags are then replaced with a fresh five-element zero
 * array.
 */
package eltalor.ae.globallisteners;

import eltalor.ae.Core;
import eltalor.ae.enchanter.InteractEvent;
import eltalor.ae.enchanttypes.RIGHT_CLICK;
import eltalor.ae.items.RenameTag;
import eltalor.ae.tinkerer.ItemUse;
import eltalor.ae.tinkerer.RightClickEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class ItemInteraction implements Listener
{
    /**
     * A null value enables the full handler chains in both listeners; any non-null array turns
     * them off.
     */
    private static String[] lookupKeys;
    private static final String[] blockNames;
    
    static {
        final String[] decoded = new String[3];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        // Sets the keys to null at class load, so the handler chains are active until
        // setLookupKeys is called with an array.
        setLookupKeys(null);
        final String packed = "";
        final int length = "".length();
        // The first chunk's length is fixed here. After that, the char following each chunk gives
        // the next length, and the decoded chunks fill blockNames in order.
        char chunkLength = '\t';
        int offset = -1;
        // The packed literal holds length-prefixed encoded chunks
        while (length > 0) {
            offset++;
            decoded[count++] = decode(123, toChars(packed.substring(offset, offset + chunkLength)));
            if ((offset += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        blockNames = decoded;
    }
    
    /**
     * HIGH priority runs after LOW and NORMAL listeners, so any cancellation they make is visible
     * in the isCancelled check below.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(final PlayerInteractEvent playerInteractEvent) {
        final String[] lookupKeys = getLookupKeys();
        if (lookupKeys == null) {
            if (playerInteractEvent.getAction() != Action.RIGHT_CLICK_AIR
                    && playerInteractEvent.getAction() != Action.RIGHT_CLICK_BLOCK) {
                return;
            }
            // A cancelled RIGHT_CLICK_BLOCK stops here, but a cancelled RIGHT_CLICK_AIR still
            // reaches the handlers.
            if (playerInteractEvent.isCancelled() && !playerInteractEvent.getAction().equals(Action.RIGHT_CLICK_AIR)) {
                return;
            }
            // Air clicks have no clicked block, so the block-name filter applies only to block
            // clicks.
            if (playerInteractEvent.getClickedBlock() != null) {
                final String name = playerInteractEvent.getClickedBlock().getType().name();
                if (name.equals(ItemInteraction.blockNames[1])
                        || name.equals(ItemInteraction.blockNames[0])
                        || name.equals(ItemInteraction.blockNames[2])) {
                    return;
                }
            }
            InteractEvent.onInteract(playerInteractEvent);
            RIGHT_CLICK.onPlayerInteract(playerInteractEvent);
            RenameTag.handleInteract(playerInteractEvent);
            ItemUse.onInteract(playerInteractEvent);
        }
        // Runs for every event, even when the lookup keys are non-null, since it sits outside the
        // gated block.
        RightClickEvent.onRightClick(playerInteractEvent);
        if (lookupKeys != null) {
            // The new int[5] is all zeros, and Core receives it after each interaction while the
            // keys are set.
            Core.setFlags(new int[5]);
        }
    }
    
    public static void setLookupKeys(final String[] array) {
        ItemInteraction.lookupKeys = array;
    }
    
    public static String[] getLookupKeys() {
        return ItemInteraction.lookupKeys;
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        // Only a one-character input gets the extra XOR with 0x16.
        if (chars.length < 2) {
            chars[0] ^= 0x16;
        }
        return chars;
    }
    
    // Decodes an obfuscated string literal in place
    private static String decode(final int key, final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 70;
                    break;
                case 4:
                    mask = 83;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 22;
                    break;
            }
            // Each char is XORed with 123 combined with its position mask, which repeats every 7
            // characters.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
