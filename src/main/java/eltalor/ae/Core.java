/*
 * Plugin entry point that builds every part of the enchantment system and holds it in static
 * fields for other classes to read. onEnable sets the static instance, loads the files, looks up a
 * Vault economy, loads the enchantments, creates the integration hooks, then registers listeners
 * and commands. Each part is built through create, which logs a failure and returns null, and
 * register and registerCommands skip any null result, so one broken part does not stop the rest.
 * The static methods read instance, so they only work once onEnable has run.
 */
package eltalor.ae;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.logging.Level;

import eltalor.advancedenchantments.hooks.mcmmo.McMMOHook;
import eltalor.ae.commands.MCI;
import eltalor.ae.gkits.GFile;
import eltalor.ae.gkits.PFile;
import eltalor.ae.groups.GroupFile;
import eltalor.ae.utils.ConfigValues;
import eltalor.ae.utils.MobsFile;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Core extends JavaPlugin {

    /**
     * Set first thing in onEnable; loadFiles, create and most getters dereference it, so calling
     * them before the plugin is enabled throws a NullPointerException.
     */
    private static Core instance;
    private static GroupFile groups;
    private static GFile kitsFile;
    private static PFile playerFile;
    private static MobsFile mobsFile;
    private static Economy economy;
    /**
     * Holds a FactionsHook, or null when creating it failed; it is typed as Object, so readers
     * such as ProcessEnchantment.isFriend test it with instanceof before casting.
     */
    private static Object hook;
    /**
     * Set to the group file at the end of each loadFiles run, so it stays null until the first
     * load finishes.
     */
    private static Object loadedData;
    private static McMMOHook mcMMOHook;
    /**
     * These four listeners are built in loadFiles and registered in onEnable through suppliers
     * that return the fields, so loadFiles must run first; a part that failed to build is null and
     * register skips it.
     */
    private static Listener holyWhiteScroll;
    private static Listener mobTracker;
    private static Listener statTrak;
    private static Listener renameTag;

    /**
     * Replaced in onEnable by the "gkits.commands" config list, whose default is "/gkits" and
     * "/gkit".
     */
    public static List<String> gkitsCommands = new ArrayList<>();
    public static boolean flag;

    // The obfuscator's flags, holding their working values.
    private static int[] flags = new int[0];
    private static int[] state;
    private static int[] checkFlags = new int[0];
    private static int[] cache = new int[0];
    private static int[] table = new int[0];
    private static final Object current = new Object();

    /**
     * isEnchantable compares the end of a material's name with these entries, so DIAMOND_SWORD
     * matches "_SWORD", CROSSBOW matches "BOW", and STICK matches nothing.
     */
    private static final List<String> ENCHANTABLE_SUFFIXES = Arrays.asList("_SWORD", "_AXE", "_PICKAXE", "_SPADE",
            "_HOE", "_HELMET", "_CHESTPLATE", "_LEGGINGS", "_BOOTS", "BOW", "FISHING_ROD", "SHEARS", "ELYTRA",
            "SHIELD", "TRIDENT", "FLINT_AND_STEEL", "CARROT_STICK");

    @Override
    public void onEnable() {
        // Must come before loadFiles, which reads instance to reload the config and pass the
        // plugin to the parts.
        instance = this;
        // The boolean result is ignored, so an existing folder is fine.
        getDataFolder().mkdirs();
        loadFiles();
        // When no economy provider is registered, provider is null and economy stays null, so
        // getEconomy callers must handle null.
        RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
        economy = provider == null ? null : provider.getProvider();
        loadEnchantments();

        // Building the hook inside create means a LinkageError, such as a class that cannot be
        // loaded, is logged and leaves hook null rather than stopping onEnable.
        hook = create(eltalor.ae.hooks.factions.FactionsHook::new);
        // The result is discarded; only the constructor's side effects matter.
        create(() -> new eltalor.ae.hooks.CheckEnabled(this));
        create(() -> {
            eltalor.ae.hooks.anticheat.ExemptPlayer.hookNoCheatPlus(this);
            return this;
        });
        mcMMOHook = create(() -> new McMMOHook(this));

        eltalor.ae.gkits.GKits.setEnabled(ConfigValues.getOrSetBoolean("gkits.enabled", true));
        // The defaults are passed as a fixed-size list from Arrays.asList.
        gkitsCommands = ConfigValues.getOrSetStringList("gkits.commands", Arrays.asList("/gkits", "/gkit"));

        register(eltalor.ae.effects.Boost::new, eltalor.ae.effects.SpawnGuard::new,
                eltalor.ae.enchantments.books.BookRightClick::new, eltalor.ae.antiglitch.LightningFix::new,
                eltalor.ae.globallisteners.InventoryClicks::new, eltalor.ae.globallisteners.ItemInteraction::new);
        register(eltalor.ae.listeners.AnvilClick::new, eltalor.ae.listeners.ClickListener::new,
                eltalor.ae.listeners.LeaveEvent::new, eltalor.ae.listeners.RespawnEvent::new);
        // Registers the listeners that loadFiles built at startup; a reload through loadFiles
        // builds new objects, but this call does not run again to register them.
        register(() -> holyWhiteScroll, () -> mobTracker, () -> statTrak, () -> renameTag);
        register(eltalor.ae.enchanttypes.ATTACK::new, eltalor.ae.enchanttypes.ATTACK_MOB::new,
                eltalor.ae.enchanttypes.DEATH::new, eltalor.ae.enchanttypes.DEFENSE::new,
                eltalor.ae.enchanttypes.EXPLOSION::new, eltalor.ae.enchanttypes.FALL_DAMAGE::new,
                eltalor.ae.enchanttypes.FIRE::new, eltalor.ae.enchanttypes.KILL_MOB::new,
                eltalor.ae.enchanttypes.KILL_PLAYER::new, eltalor.ae.enchanttypes.MINING::new,
                eltalor.ae.enchanttypes.HELD::new, () -> new eltalor.ae.enchanttypes.EFFECT_STATIC(this),
                eltalor.ae.libs.ArmorListener::new, eltalor.ae.listeners.ItemFrameInteractEvent::new,
                eltalor.ae.listeners.JoinEvent::new);
        register(eltalor.ae.mobDrops.MobDrops::new, eltalor.ae.items.BlockTrack::new);
        register(eltalor.ae.souls.SoulGemClick::new, eltalor.ae.souls.SoulsEvents::new,
                eltalor.ae.alchemist.AlchemistInventoryClicks::new, eltalor.ae.gkits.editor.GListeners::new,
                eltalor.ae.commands.GKitsCommand::new, eltalor.ae.commands.GEditCommand::new,
                () -> new eltalor.ae.usercommands.EnchantmentInfo(this),
                () -> new eltalor.ae.usercommands.Enchantments(this));

        register(eltalor.ae.tinkerer.TinkererInventory::new);
        // Commands are put straight into the server's command map and not declared through the
        // plugin description.
        registerCommands(() -> new eltalor.ae.commands.TinkererCommand("tinkerer"));
        registerCommands(() -> new eltalor.ae.commands.EnchanterCommand("enchanter"),
                () -> new eltalor.ae.alchemist.AlchemistCommand("alchemist"), () -> new MCI("mci"));
    }

    @Override
    public void onDisable() {
        // The null check covers a plugin disabled before loadFiles assigned the player file.
        if (playerFile != null) {
            playerFile.save();
        }
    }

    // Loads every file and fills the static state that the parts read.
    public static void loadFiles() {
        // Reloading the config from disk first means every part built below reads the current
        // values.
        instance.reloadConfig();
        // Each call replaces the previous file objects, so getters called after a reload return
        // the new ones.
        groups = new GroupFile();
        kitsFile = new GFile();
        playerFile = new PFile();
        mobsFile = new MobsFile();
        // Only the constructor's side effects are wanted; the result is discarded.
        create(Values::new);
        create(() -> new eltalor.ae.listeners.WorldFilter(instance));
        holyWhiteScroll = create(eltalor.ae.items.HolyWhiteScroll::new);
        mobTracker = create(eltalor.ae.items.MobTracker::new);
        statTrak = create(eltalor.ae.items.StatTrak::new);
        create(eltalor.ae.items.SlotIncreaser::new);
        create(eltalor.ae.items.TransmogScroll::new);
        renameTag = create(() -> new eltalor.ae.items.RenameTag(instance));
        create(() -> new eltalor.ae.souls.SoulGem(instance));
        create(() -> new eltalor.ae.alchemist.AlchemistInventory(instance));
        create(() -> {
            eltalor.ae.tinkerer.TinkererInventory.create();
            return instance;
        });
        // Assigned last, so it becomes non-null only after the steps above have run.
        loadedData = groups;
    }

    public static void loadEnchantments() {
        // The enchantments are cleared before the config is reloaded and sorted, so none from the
        // previous load remain; the three steps run in one create call, so a failure in any of
        // them skips the rest and is logged once.
        create(() -> {
            eltalor.ae.enchantments.AEnchants.clearAll();
            eltalor.ae.enchantments.AdvancedEnchantment.reload();
            eltalor.ae.enchantments.AEnchantmentSorting.loadEnchantments();
            return instance;
        });
    }

    // Sets up one part; a part that fails is reported and left out, and the others go on.
    private static <T> T create(Supplier<T> part) {
        try {
            return part.get();
        } catch (RuntimeException | LinkageError e) {
            instance.getLogger().log(Level.WARNING, "Could not set up a part", e);
            // Callers must check for null; register and registerCommands do, and the fields set
            // from it may hold null.
            return null;
        }
    }

    @SafeVarargs
    private final void register(Supplier<? extends Listener>... listeners) {
        for (Supplier<? extends Listener> listener : listeners) {
            Listener created = create(listener);
            if (created != null) {
                getServer().getPluginManager().registerEvents(created, this);
            }
        }
    }

    @SafeVarargs
    private final void registerCommands(Supplier<? extends Command>... commands) {
        try {
            // The command map is fetched by reflection on the server's class on each call; if the
            // method is missing, no command in this call is registered and one warning is logged.
            CommandMap map = (CommandMap) getServer().getClass().getMethod("getCommandMap").invoke(getServer());
            for (Supplier<? extends Command> command : commands) {
                Command created = create(command);
                if (created != null) {
                    // The plugin name is passed as the fallback prefix that Bukkit's CommandMap
                    // uses when the label is already taken.
                    map.register(getName(), created);
                }
            }
        } catch (ReflectiveOperationException e) {
            getLogger().warning("Could not register the commands: " + e);
        }
    }

    public static Core getInstance() {
        return instance;
    }

    public static FileConfiguration getMainConfig() {
        return instance.getConfig();
    }

    public static void saveMainConfig() {
        instance.saveConfig();
    }

    public static GroupFile getGroups() {
        return groups;
    }

    public static FileConfiguration getEnchantmentsConfig() {
        return eltalor.ae.enchantments.AdvancedEnchantment.getConfig();
    }

    public static GFile getKitsFile() {
        return kitsFile;
    }

    public static PFile getPlayerFile() {
        return playerFile;
    }

    /**
     * Unlike the other getters this is an instance method, and it throws if mobsFile was never
     * assigned.
     */
    public FileConfiguration getMobDropsConfig() {
        return mobsFile.getConfig();
    }

    public static Economy getEconomy() {
        return economy;
    }

    /**
     * Returns true as soon as any suffix matches and false when none does, so order in the list
     * does not change the result.
     */
    public static boolean isEnchantable(Material material) {
        for (String suffix : ENCHANTABLE_SUFFIXES) {
            if (material.name().endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    public static String getWhiteScrollName() {
        // The key and its default are passed to ConfigValues; the getters below do the same with
        // their own keys.
        return ConfigValues.getOrSetString("whitescroll.name", "&fWhite Scroll");
    }

    public static String getReservedItemName() {
        return ConfigValues.getOrSetString("reserved-item-name", "&cReserved");
    }

    public static String getPrefix() {
        return ConfigValues.getOrSetString("prefix", "");
    }

    public static String getSuffix() {
        return ConfigValues.getOrSetString("suffix", "");
    }

    public static McMMOHook getMcMMOHook() {
        return mcMMOHook;
    }

    public static Object getHook() {
        return hook;
    }

    public static Object getLoadedData() {
        return loadedData;
    }

    public static Object getCurrent() {
        return current;
    }

    public static int[] getFlags() {
        return flags;
    }

    public static void setFlags(int[] value) {
        flags = value;
    }

    public static int[] getState() {
        return state;
    }

    public static void setState(int[] value) {
        state = value;
    }

    public static int[] getCheckFlags() {
        return checkFlags;
    }

    public static void setCheckFlags(int[] value) {
        checkFlags = value;
    }

    public static int[] getCache() {
        return cache;
    }

    public static void setCache(int[] value) {
        cache = value;
    }

    public static int[] getTable() {
        return table;
    }

    public static void setTable(int[] value) {
        table = value;
    }
}
