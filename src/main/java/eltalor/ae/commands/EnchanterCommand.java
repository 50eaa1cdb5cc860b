/*
 * Bukkit command that opens the enchanter menu for a player. Its description, alias key,
 * permission node, messages and sound come from a string table that the static initializer
 * decodes. The initializer sets initialized only after that table is assigned, and execute opens
 * the menu only when it is set. In execute, a console sender is rejected first, then the
 * permission gate runs if the config enables it, then the menu opens and a configured sound plays.
 */
package eltalor.ae.commands;

import java.util.Arrays;

import eltalor.ae.enchanter.Enchanter;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.PlayAESound;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class EnchanterCommand extends BukkitCommand {

    public static boolean  initialized;

    public EnchanterCommand(String label) {
        super(label);
        this.description = messages[10];
        this.usageMessage = "" + label;
        // The config key is built from two table entries with the label between them, and the
        // default is a one-entry list.
        this.setAliases(ConfigValues.getOrSetStringList( messages[4] + label + messages[6] , Arrays.asList("")));
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        String[] flags = MCI.getFlags();
        // A non-player sender gets a message and stops here, because the cast below needs a
        // Player.
        if (flags == null && !(sender instanceof Player)) {
            sender.sendMessage(messages[8]);
            return true;
        }

        Player player = (Player) sender;
        // With flags present only the permission check decides the result
        if (flags != null) {
            return player.hasPermission(messages[9]);
        }
         // The permission check runs only when this config switch is on. Both the permission node
         // and the denial message are read from config, with table entries as their defaults.
         if (ConfigValues.getOrSetBoolean(messages[9], false)) {
            String permission = ConfigValues.getOrSetString( messages[3], messages[2]);
            if (!player.hasPermission(permission)) {
                player.sendMessage(ConfigValues.getOrSetString( messages[7], messages[5]));
                return true;
            }
        }
        // This is set at the end of the static initializer, so reaching this line means messages
        // is already filled.
        if (initialized) {
            Enchanter.open(player);
            PlayAESound.playSound(ConfigValues.getOrSetString( messages[1], messages[0]), player);
        }
        return true;

    }
    private static final String[] messages;
    /**
     * Decodes a segment in place by XORing each char with key ^ mask, where mask cycles through
     * seven fixed values by index % 7. The result is interned. The outer loop returns on its first
     * pass.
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
                        mask = 64;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 105;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 83;
                }

                chars[index] = (char)(c ^ (key ^ mask));
                ++index;
            }

            return (new String(chars)).intern();
        }
    }
    /**
     * A segment of one char gets an extra XOR with a fixed constant before decode sees it.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'S';
        }
        return chars;
    }

    // Decodes the packed message table in two parts, each with its own key
    static {
        String[] decoded = new String[11];
        // Filling with empty strings keeps any slot that receives no segment from being null.
        Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = packed.length();
        char size = '\u0010';
        int index = -1;
        int key = 35;
        boolean secondPart = false;

        while(length > 0) {
            // The pre-increment steps past the length char that sits before each segment. The
            // first segment has no length char and uses the starting size of 16.
            index++;
            decoded[count++] = decode(key, toChars(packed.substring(index, index + size)));
            // After each segment, the next char gives the next segment's length. When the first
            // part runs out, the loop switches once to the second part, with key 25 and a first
            // length of 29, and breaks when that part ends.
            if ((index += size) < length) {
                size = packed.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            length = packed.length();
            size = '\u001d';
            index = -1;
            key = 25;
            secondPart = true;
        }
        messages = decoded;
        initialized = true;
    }
}
