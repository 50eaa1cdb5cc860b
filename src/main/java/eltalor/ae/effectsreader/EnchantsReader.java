/*
 * Collects the effect lines that an item's enchantments give for one trigger type and fills their
 * variables. getEffects walks the item's enchantment names, keeps those that are enabled, have
 * this type, are allowed in the owner's world and are not on cooldown, timed out or skipped, and
 * returns an Effect for each with its level's lines. skippedActivations and disabledEnchants are
 * static maps keyed by player UUID and shared with other classes; ProcessEnchantment adds to
 * disabledEnchants.
 */
package eltalor.ae.effectsreader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.listeners.WorldFilter;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.AECooldown;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class EnchantsReader {

    /**
     * Each value is the trigger type to skip for that player; an entry is removed when it is used.
     */
    public static Map<UUID, AEnchantmentType> skippedActivations = new HashMap<>();
    /**
     * Each player's list holds timed disabled enchantments, and expired entries are removed when
     * isDisabled checks it.
     */
    public static final Map<UUID, List<DisabledEnchant>> disabledEnchants = new HashMap<>();
    private static Core[] cores;

    static {
        cores = new Core[3];
    }

    private final ItemStack item;
    private final AEnchantmentType type;
    private final Player first;
    private final Player second;
    private final Player owner;
    private String[] variables = new String[0];

    public EnchantsReader(ItemStack item, AEnchantmentType type, Player first, Player second, RollItemType rollType, Player owner) {
        this.item = item;
        this.type = type;
        this.first = first;
        this.second = second;
        this.owner = owner;
    }

    public EnchantsReader setVariables(String... variables) {
        this.variables = variables;
        return this;
    }

    /**
     * Returns an empty list when the item cannot take enchantments; otherwise keeps the order in
     * which NBTapi lists the names.
     */
    public List<Effect> getEffects() {
        List<Effect> effects = new ArrayList<>();
        if (!LocalAPI.isEnchantable(item)) {
            return effects;
        }
        for (String name : NBTapi.getEnchantments(item)) {
            AdvancedEnchantment enchantment = AEnchants.getEnchantment(name);
            // The tests stop at the first that fails, so isDisabled and the world lookup need a
            // non-null owner once an enchantment passes the first checks, and isSkipped only uses
            // up a skip entry when every earlier test passed. Because the entry is removed on that
            // first use, only the first qualifying enchantment is skipped and later ones in this
            // loop go through.
            if (enchantment == null || !enchantment.getTypes().contains(type.name()) || !enchantment.isEnabled()
                    || isDisabled(owner, name) || !WorldFilter.isAllowed(name, owner.getWorld().getName())
                    || AECooldown.isOnCooldown(owner, name) || isSkipped(first) || isSkipped(second)) {
                continue;
            }
            int level = NBTapi.getLevel(name, item);
            // The level is read from the item, and that level's lines are filled with the
            // variables given through setVariables.
            effects.add(new Effect(name, level, fillVariables(enchantment.getLevelList(level), variables)));
        }
        return effects;
    }

    // An entry in skippedActivations stops one activation of its type and is used up by it.
    private boolean isSkipped(Player player) {
        // Map.remove with a key and a value removes the entry only when the player is mapped to
        // this very type, and returns true in that case.
        return player != null && skippedActivations.remove(player.getUniqueId(), type);
    }

    private static boolean isDisabled(Player player, String name) {
        List<DisabledEnchant> list = disabledEnchants.get(player.getUniqueId());
        if (list == null) {
            return false;
        }
        // Expired entries are pruned from the shared list on every check, comparing their expiry
        // with the current time in milliseconds.
        list.removeIf(disabled -> disabled.getExpiry() < System.currentTimeMillis());
        return list.stream().anyMatch(disabled -> disabled.getEnchantName().equalsIgnoreCase(name));
    }

    // Each variable is its placeholder, the separator (a hidden text), then its value.
    public static List<String> fillVariables(List<String> lines, String... variables) {
        String separator = "";
        List<String> filled = new ArrayList<>();
        for (String line : lines) {
            for (String variable : variables) {
                int at = variable.indexOf(separator);
                if (at > 0) {
                    line = line.replace(variable.substring(0, at), variable.substring(at + separator.length()));
                }
            }
            filled.add(line);
        }
        return filled;
    }

    public static Core[] getCores() {
        return cores;
    }

    public static void setCores(Core[] value) {
        cores = value;
    }
}
