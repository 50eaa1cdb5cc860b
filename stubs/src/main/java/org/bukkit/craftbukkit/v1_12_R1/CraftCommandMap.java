// Stand-in for Bukkit's SimpleCommandMap: commands by label, "fallback:label" and aliases.
package org.bukkit.craftbukkit.v1_12_R1;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;

public class CraftCommandMap implements CommandMap {
    /**
     * Starts empty, whereas Bukkit's map holds its built-in server commands from construction.
     */
    private final Map<String, Command> knownCommands = new LinkedHashMap<>();

    @Override public boolean register(String fallbackPrefix, Command command) { return register(command.getName(), fallbackPrefix, command); }

    @Override public boolean register(String label, String fallbackPrefix, Command command) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        fallbackPrefix = fallbackPrefix.toLowerCase(Locale.ENGLISH).trim();
        boolean registered = register(label, command, false, fallbackPrefix);
        // Aliases that fail to register stay in the command's alias list here, while Bukkit
        // removes them; Bukkit also calls command.register(this), which this stub skips.
        for (String alias : command.getAliases()) register(alias, command, true, fallbackPrefix);
        if (!registered) command.setLabel(fallbackPrefix + ":" + label);
        return registered;
    }

    private boolean register(String label, Command command, boolean isAlias, String fallbackPrefix) {
        label = label.toLowerCase(Locale.ENGLISH).trim();
        knownCommands.put(fallbackPrefix + ":" + label, command);
        if (isAlias && knownCommands.containsKey(label)) return false;
        if (knownCommands.containsKey(label) && knownCommands.get(label).getLabel().equals(label)) return false;
        if (!isAlias) command.setLabel(label);
        knownCommands.put(label, command);
        return true;
    }

    @Override public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0) return false;
        String sentCommandLabel = args[0].toLowerCase(Locale.ENGLISH);
        Command target = getCommand(sentCommandLabel);
        if (target == null) return false;
        try {
            target.execute(sender, sentCommandLabel, Arrays.copyOfRange(args, 1, args.length));
        } catch (CommandException ex) {
            throw ex;
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
        }
        return true;
    }

    @Override public Command getCommand(String name) { return knownCommands.get(name.toLowerCase(Locale.ENGLISH)); }
}
