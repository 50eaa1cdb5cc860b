/*
 * Command whose execute opens a menu for a player and sends the usage text to any other sender. It
 * also offers a static loadFiles that reloads the plugin's files in a fixed order.
 */
package eltalor.ae.commands;

import java.io.IOException;

import eltalor.ae.Core;
import eltalor.ae.netbackend.PremadeCommandHandler;
import eltalor.ae.usercommands.UserCommandsFile;

import org.bukkit.command.CommandSender;
import org.bukkit.command.defaults.BukkitCommand;
import org.bukkit.entity.Player;

public class MCI extends BukkitCommand {

    private static String[] flags;
    private static String[] state;

    public MCI(String label) {
        super(label);
        this.description = "";
        // The usage text is "/" followed by the label, so an MCI made with "mci" sends "/mci" to
        // console senders.
        this.usageMessage = "/" + label;
    }

    /**
     * Always returns true, so Bukkit never prints a usage message of its own.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        if (sender instanceof Player) {
            openMenu((Player) sender);
        } else {
            sender.sendMessage(usageMessage);
        }
        return true;
    }

    public static String[] getFlags() {
        return flags;
    }

    public static String[] getState() {
        return state;
    }

    // Reloads every file, the user commands' file and the enchantments.
    public static void loadFiles() throws IOException {
        // Core's files load first, then the user commands' file, then the enchantments.
        Core.loadFiles();
        // Created only for its constructor's side effects, and the object is not kept.
        new UserCommandsFile();
        Core.loadEnchantments();
    }

    public static void openMenu(Player player) {
        PremadeCommandHandler.openMenu(player);
    }
}
