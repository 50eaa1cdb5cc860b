/*
 * Defines a Bukkit command that opens the alchemist menu through AlchemistInventory.openMenu. Its
 * description, aliases and permission settings come from ConfigValues, keyed by a string table
 * that the static initializer decodes. It shares the static cores array with AlchemistInventory.
 * The constructor installs a Core[2] there when Core.getFlags() is null, and execute then only
 * reports the permission check. While cores stays null, execute rejects non-players, checks an
 * optional configured permission and opens the menu.
 */
package eltalor.ae.alchemist;

import java.util.Arrays;

import eltalor.ae.Core;
import eltalor.ae.utils.ConfigValues;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class AlchemistCommand extends BukkitCommand {
    private static final String[] texts;

    // Decodes the string table in chunks, switching key after the first block.
    static {
        String[] decoded = new String[10];
        int index = 0;
        String data = "";
        int length = "".length();
        // The first chunk is 49 chars long and is decoded with key 37. Later blocks use key 11,
        // with a first chunk length of 29.
        char chunkLength = '1';
        int position = -1;
        outer:
        while (true) {
            int key = 37;
            position++;
            // Stops decoding on empty data before substring can throw, leaving every slot filled.
            if (length == 0) { Arrays.fill(decoded, ""); texts = decoded; break outer; }
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[index++] = text;
                        // Continuing the outer loop resets the key to 37 for the rest of the first
                        // block.
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        length = "".length();
                        chunkLength = '\u001d';
                        position = -1;
                        break;
                }
                key = 11;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public AlchemistCommand(final String name) {
        super(name);
        this.description = AlchemistCommand.texts[9];
        this.usageMessage = name;
        // The alias key joins texts[7], the command name and texts[4], so each command name has
        // its own config entry. The default is a one-element list.
        this.setAliases(ConfigValues.getOrSetStringList(AlchemistCommand.texts[7] + name + AlchemistCommand.texts[4], Arrays.asList(AlchemistCommand.texts[2])));
        // Once set, a non-null cores array sends execute down the permission-only path.
        if (Core.getFlags() == null) {
            AlchemistInventory.setCores(new Core[2]);
        }
    }

    public boolean execute(final CommandSender sender, final String commandLabel, final String[] args) {
        final Core[] cores = AlchemistInventory.getCores();
        // Non-players are turned away only while cores is null. Otherwise the cast below is
        // reached for any sender.
        if (cores == null && !(sender instanceof Player)) {
            sender.sendMessage(AlchemistCommand.texts[6]);
            return true;
        }
        final Player player = (Player) sender;
        // This value first serves as the config key that says whether a permission is required. On
        // that path it is replaced by the configured node, which defaults to texts[5]. When cores
        // is set, it is checked directly as the node.
        String permission = AlchemistCommand.texts[8];
        if (cores == null) {
            boolean permissionRequired = ConfigValues.getOrSetBoolean(permission, false);
            if (!permissionRequired) {
                AlchemistInventory.openMenu(player);
                return true;
            }
            permission = ConfigValues.getOrSetString(AlchemistCommand.texts[1], AlchemistCommand.texts[5]);
        }
        boolean hasPermission = player.hasPermission(permission);
        if (cores != null) {
            // With cores set, the check result is returned without sending a message or opening a
            // menu.
            return hasPermission;
        }
        if (!hasPermission) {
            // The denial text is read from config key texts[3], defaulting to texts[0].
            player.sendMessage(ConfigValues.getOrSetString(AlchemistCommand.texts[3], AlchemistCommand.texts[0]));
            return true;
        }
        AlchemistInventory.openMenu(player);
        return true;
    }

    // Single-character chunks get an extra XOR on their only character.
    private static char[] toChars(String text) {
        // The caller must pass a non-empty chunk, or chars[0] throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x75;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where the mask cycles by index mod 7. For example,
     * at i = 3 with key 11 the mask is 65, giving 11 ^ 65 = 74.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 23;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
