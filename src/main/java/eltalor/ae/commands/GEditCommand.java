/*
 * Listens for raw command text before Bukkit dispatches it and sends a kit-edit command to GKits.
 * The message is lowercased and matched against a prefix taken from a decoded string table, and
 * the trimmed remainder becomes the kit name. validateEdit checks that name with Gapi.hasKit. Only
 * when the check passes is the event cancelled and GKits.handleEdit called.
 */
package eltalor.ae.commands;

import eltalor.ae.gkits.GKits;
import eltalor.ae.gkits.Gapi;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class GEditCommand implements Listener {
 private static final String[] messages;
    private final boolean enabled = false;
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent event) {
        String[] flags = MCI.getFlags();
        String prefix = messages[1];
        String command = event.getMessage().toLowerCase();
        if (flags != null || !command.startsWith(prefix)) {
            return ;
        }
        // The kit name reaches Gapi and GKits already lowercased, because it is cut from the
        // lowercased message.
        String kit = command.substring(prefix.length()).trim();
        if (validateEdit(event.getPlayer(), kit)) {
            // Cancelling keeps the server from also dispatching this text as a normal command.
            event.setCancelled(true);
            GKits.handleEdit(event.getPlayer(), kit);
        }
    }
    /**
     * Returns true only for a kit that Gapi knows. Otherwise the player is told, with the kit name
     * appended to a table message. When flags are present the result is returned with no message.
     */
    private boolean validateEdit(Player player, String kit) {
        String[] flags = MCI.getFlags();
        boolean isValid = Gapi.hasKit(kit);
        if (flags != null) {
            return isValid;
        }
        if (!isValid) {
            player.sendMessage(messages[0] + kit);
            return false;
        }
        return true;}
    /**
     * Uses the same in-place XOR scheme as the enchanter command's decoder but with its own seven
     * masks, and the caller always passes key 65.
     */
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        int index = 0;

        while(true) {
            while(length > index) {
                char c = chars[index];
                byte mask;
                switch(index % 7) {
                    case 0:
                        mask = 116;
                        break;
                    case 1:
                        mask = 74;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 103;
                }

                chars[index] = (char)(c ^ (key ^ mask));
                ++index;
            }

            return (new String(chars)).intern();
        }
    }
    /**
     * A one-char segment gets an extra XOR with a fixed constant.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'g';
        }
        return chars;
    }

    // Decodes the packed message table
    static {
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first segment is 31 chars long. Each later length is the char right after the
        // previous segment, and index++ then steps past it.
        char size = 31;
        int index = -1;
        while (length > 0) {
            index++;
            decoded[count++] = decode(65, toChars(packed.substring(index, index + size)));
            if ((index += size) >= length) {
                break;
            }
            size = packed.charAt(index);
        }
        messages = decoded;
            }
}
