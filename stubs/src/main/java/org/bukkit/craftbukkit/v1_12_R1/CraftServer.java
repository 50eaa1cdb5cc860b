// Stand-in for CraftBukkit's CraftServer: the one Server, its world, players, plug-ins, scheduler, commands and services.
//
// Host API for tests (Main uses the same):
//   static CraftServer start(File root)      starts a server (data under root, plug-in folders under root/plugins) and sets Bukkit's server
//   Plugin loadPlugin(File jarOrDir)         loads a plug-in jar or folder by its plugin.yml (parent-first class loader), onLoad, enables it
//   CraftPlayer join(String name)            a player joins (PlayerJoinEvent); call again for a second player
//   void quit(CraftPlayer p)                 the player leaves (InventoryCloseEvent, PlayerQuitEvent)
//   void handle(CraftPlayer p, String line)  one console line typed as p, exactly as Main does (see handle), then one tick
//   String report(CraftPlayer p)             what Main prints after a line (messages, notes, open view, held item)
//   void tick(int n)                         runs n ticks of the scheduler and the world
//   CraftLivingEntity spawn(EntityType, Location)   spawns a mob (CreatureSpawnEvent)
//   CraftWorld getWorld(); Location getSpawn(); CommandMap getCommandMap(); List<String> takeNotes()
//   void stop()                              disables plug-ins and clears Bukkit's server, so start can run again
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryAnvil;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemFactory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

public final class CraftServer implements Server {
    private static final Logger LOGGER = createLogger();

    private final File root;
    private final CraftWorld world;
    private final Location spawn;
    private final CraftPluginManager pluginManager;
    private final CraftScheduler scheduler = new CraftScheduler(this);
    private final CraftServicesManager servicesManager = new CraftServicesManager();
    private final CraftCommandMap commandMap = new CraftCommandMap();
    private final CraftConsoleCommandSender console = new CraftConsoleCommandSender(this);
    private final Map<String, CraftPlayer> players = new LinkedHashMap<>();
    private final List<String> notes = new ArrayList<>();
    private final Map<CraftPlayer, Integer> reported = new LinkedHashMap<>();
    private final Map<CraftPlayer, ItemStack> shownHand = new LinkedHashMap<>();

    private CraftServer(File root) {
        this.root = root;
        this.world = new CraftWorld(this, "world");
        this.spawn = new Location(world, 0.5, 64, 0.5);
        this.pluginManager = new CraftPluginManager(this);
    }

    private static Logger createLogger() {
        Logger logger = Logger.getLogger("Minecraft");
        logger.setUseParentHandlers(false);
        ConsoleHandler handler = new ConsoleHandler() {{ setOutputStream(System.out); }};
        handler.setFormatter(new Formatter() {
            @Override public String format(LogRecord r) {
                StringBuilder b = new StringBuilder("[").append(r.getLevel().getName()).append("] ").append(formatMessage(r) == null ? "" : formatMessage(r)).append('\n');
                if (r.getThrown() != null) {
                    java.io.StringWriter w = new java.io.StringWriter();
                    r.getThrown().printStackTrace(new java.io.PrintWriter(w));
                    b.append(w);
                }
                return b.toString();
            }
        });
        logger.addHandler(handler);
        return logger;
    }

    public static CraftServer start(File root) {
        root.mkdirs();
        CraftServer server = new CraftServer(root);
        Bukkit.setServer(server);
        server.servicesManager.register(Economy.class, new CraftEconomy(), null, ServicePriority.Normal);
        return server;
    }

    public Plugin loadPlugin(File jarOrDir) throws InvalidPluginException {
        String name;
        try {
            name = pluginManager.getLoader().getPluginDescription(jarOrDir).getName();
        } catch (InvalidDescriptionException e) {
            throw new InvalidPluginException("Could not load a plug-in from " + jarOrDir + ": " + e.getMessage(), e);
        }
        Plugin plugin;
        try {
            plugin = pluginManager.getLoader().loadPlugin(jarOrDir, new File(root, "plugins"));
        } catch (InvalidPluginException e) {
            throw new InvalidPluginException("Could not load plug-in " + name + " because " + e.getMessage(), e.getCause());
        }
        pluginManager.addPlugin(plugin);
        try {
            plugin.onLoad();
        } catch (Throwable ex) {
            LOGGER.log(Level.SEVERE, ex.getMessage() + " initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
        }
        pluginManager.enablePlugin(plugin);
        return plugin;
    }

    public CraftPlayer join(String name) {
        CraftPlayer player = new CraftPlayer(this, name, spawn);
        players.put(name, player);
        world.addEntity(player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null && !event.getJoinMessage().isEmpty()) broadcastMessage(event.getJoinMessage());
        return player;
    }

    public void quit(CraftPlayer player) {
        if (!player.isOnline()) return;
        player.closeInventory();
        PlayerQuitEvent event = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(event);
        player.setOnline(false);
        players.remove(player.getName());
        world.removeEntity(player);
        if (event.getQuitMessage() != null && !event.getQuitMessage().isEmpty()) broadcastMessage(event.getQuitMessage());
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            scheduler.tick();
            world.tick();
        }
    }

    public void stop() {
        for (CraftPlayer p : new ArrayList<>(players.values())) quit(p);
        pluginManager.disablePlugins();
        Bukkit.setServer(null);
    }

    public CraftLivingEntity spawn(EntityType type, Location location) { return (CraftLivingEntity) world.spawnEntity(location, type); }
    public CraftWorld getWorld() { return world; }
    public Location getSpawn() { return spawn.clone(); }
    public CommandMap getCommandMap() { return commandMap; }

    void note(String line) { notes.add(line); }

    public List<String> takeNotes() {
        List<String> out = new ArrayList<>(notes);
        notes.clear();
        return out;
    }

    // One console line typed as the player. Words: click SLOT [shift|right] (raw slot of the open view, or of the own-inventory
    // screen: 5-8 armour, 9-35 storage, 36-44 hotbar, 45 off-hand), use, hold SLOT, give MATERIAL [AMOUNT], hit|kill player|MOB_TYPE,
    // break MATERIAL, close, inv (list the player's inventory), tick N (runs N ticks), quit. A line starting with '/' is a command
    // (PlayerCommandPreprocessEvent, then the command map); any other text is chat (AsyncPlayerChatEvent). Every line except
    // tick and quit ends with one tick.
    public void handle(CraftPlayer p, String line) {
        line = line.trim();
        if (line.isEmpty()) return;
        String[] w = line.split("\\s+");
        String word = w[0].toLowerCase(Locale.ENGLISH);
        try {
            switch (line.startsWith("/") ? "" : word) {
                case "click": click(p, Integer.parseInt(w[1]), w.length > 2 ? w[2].toLowerCase(Locale.ENGLISH) : ""); break;
                case "use": use(p); break;
                case "hold": hold(p, Integer.parseInt(w[1])); break;
                case "give": give(p, w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
                case "hit": attack(p, w[1], false); break;
                case "kill": attack(p, w[1], true); break;
                case "break": breakBlock(p, w[1]); break;
                case "close": p.closeInventory(); break;
                case "inv": showInventory(p); break;
                case "quit": quit(p); return;
                case "tick": tick(Integer.parseInt(w[1])); return;
                default: p.chat(line, true);
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            note("error bad line: " + line);
        }
        tick(1);
    }

    private void click(CraftPlayer p, int raw, String how) {
        CraftInventoryView view = (CraftInventoryView) p.getOpenInventory();
        if (raw < 0 || raw >= view.rawSlots()) {
            note("error no slot " + raw + " (0.." + (view.rawSlots() - 1) + ")");
            return;
        }
        new ClickHandler(this, p, view, raw, how.equals("shift"), how.equals("right")).run();
    }

    private void showInventory(CraftPlayer p) {
        for (int i = 0; i < 41; i++) if (p.getInventory().getItem(i) != null) note("inv " + i + ": " + describe(p.getInventory().getItem(i)));
    }

    private void use(CraftPlayer p) {
        ItemStack held = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
        pluginManager.callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, held, null, BlockFace.SOUTH, EquipmentSlot.HAND));
    }

    private void hold(CraftPlayer p, int slot) {
        if (slot < 0 || slot > 8) {
            note("error hotbar slots are 0..8");
            return;
        }
        PlayerItemHeldEvent event = new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) p.getInventory().setHeldItemSlot(slot);
    }

    private void give(CraftPlayer p, String name, int amount) {
        Material m = Material.matchMaterial(name);
        if (m == null || m == Material.AIR) {
            note("error unknown material " + name);
            return;
        }
        for (ItemStack rest : p.getInventory().addItem(new ItemStack(m, amount)).values()) note("error no room for " + describe(rest));
    }

    private void attack(CraftPlayer p, String what, boolean kill) {
        LivingEntity target;
        if (what.equalsIgnoreCase("player")) {
            target = null;
            for (CraftPlayer other : players.values()) if (other != p) target = other;
            if (target == null) target = join("Alex");
        } else {
            EntityType type;
            try {
                type = EntityType.valueOf(what.toUpperCase(Locale.ENGLISH));
            } catch (IllegalArgumentException e) {
                note("error unknown entity type " + what);
                return;
            }
            if (!type.isAlive() || type == EntityType.PLAYER) {
                note("error not a mob: " + what);
                return;
            }
            target = null;
            for (Entity e : world.getEntities()) if (e.getType() == type && !e.isDead() && !(e instanceof Player)) target = (LivingEntity) e;
            if (target == null) target = spawn(type, p.getLocation().add(1, 0, 0));
            if (target.isDead()) {
                note("error the " + what + " spawn was cancelled");
                return;
            }
        }
        double before = target.getHealth();
        int deaths = ((CraftLivingEntity) target).deaths;
        double amount = kill ? Math.max(before, 1) : weaponDamage(p.getItemInHand().getType());
        boolean applied = ((CraftLivingEntity) target).damage(amount, p, DamageCause.ENTITY_ATTACK);
        note("hit " + target.getName() + (!applied ? " cancelled" : ((CraftLivingEntity) target).deaths > deaths ? " killed"
                : " health " + before + " -> " + target.getHealth()));
    }

    private static double weaponDamage(Material m) {
        String n = m.name();
        if (n.endsWith("_SWORD")) return n.startsWith("DIAMOND") ? 7 : n.startsWith("IRON") ? 6 : n.startsWith("STONE") ? 5 : 4;
        if (n.endsWith("_AXE")) return n.startsWith("WOOD") || n.startsWith("GOLD") ? 7 : 9;
        if (n.endsWith("_PICKAXE")) return n.startsWith("DIAMOND") ? 5 : n.startsWith("IRON") ? 4 : n.startsWith("STONE") ? 3 : 2;
        if (n.endsWith("_SPADE")) return n.startsWith("DIAMOND") ? 5.5 : n.startsWith("IRON") ? 4.5 : n.startsWith("STONE") ? 3.5 : 2.5;
        return 1;
    }

    private void breakBlock(CraftPlayer p, String name) {
        Material m = Material.matchMaterial(name);
        if (m == null || m == Material.AIR) {
            note("error unknown material " + name);
            return;
        }
        Location at = p.getLocation().add(0, 0, 1);
        Block block = world.getBlockAt(at);
        block.setType(m);
        BlockBreakEvent event = new BlockBreakEvent(block, p);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            note("break " + m + " cancelled");
            return;
        }
        Collection<ItemStack> drops = block.getDrops();
        block.setType(Material.AIR);
        note("break " + m);
        if (p.getGameMode() != org.bukkit.GameMode.CREATIVE) for (ItemStack d : drops) world.dropItemNaturally(block.getLocation(), d);
    }

    public String report(CraftPlayer p) {
        StringBuilder b = new StringBuilder();
        for (CraftPlayer pl : new ArrayList<>(players.values())) {
            List<String> msgs = pl.getMessages();
            int from = Math.min(reported.getOrDefault(pl, 0), msgs.size());
            for (String m : msgs.subList(from, msgs.size())) b.append("[to ").append(pl.getName()).append("] ").append(ChatColor.stripColor(m)).append('\n');
            reported.put(pl, msgs.size());
        }
        for (String n : takeNotes()) {
            int sp = n.indexOf(' ');
            b.append('[').append(n, 0, sp).append("] ").append(n.substring(sp + 1)).append('\n');
        }
        InventoryView view = p.getOpenInventory();
        if (view.getType() != InventoryType.CRAFTING) {
            Inventory top = view.getTopInventory();
            b.append("[view] ").append(ChatColor.stripColor(top.getTitle())).append(" (").append(top.getSize()).append(" slots)\n");
            for (int i = 0; i < top.getSize(); i++) if (top.getItem(i) != null) b.append("  ").append(i).append(": ").append(describe(top.getItem(i))).append('\n');
        }
        ItemStack cursor = p.getItemOnCursor();
        if (cursor.getType() != Material.AIR) b.append("[cursor] ").append(describe(cursor)).append('\n');
        ItemStack hand = p.getInventory().getItem(p.getInventory().getHeldItemSlot());
        ItemStack shown = shownHand.get(p);
        if (shownHand.containsKey(p) ? (hand == null ? shown != null : !hand.equals(shown)) : hand != null) {
            b.append("[hand] ").append(hand == null ? "empty" : describe(hand)).append('\n');
        }
        shownHand.put(p, hand == null ? null : hand.clone());
        return b.toString();
    }

    static String describe(ItemStack item) {
        StringBuilder b = new StringBuilder(item.getType().name());
        if (item.getDurability() != 0) b.append(':').append(item.getDurability());
        b.append(" x").append(item.getAmount());
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasDisplayName()) b.append(" \"").append(ChatColor.stripColor(meta.getDisplayName())).append('"');
            if (meta.hasLore()) b.append(" [").append(ChatColor.stripColor(String.join(" | ", meta.getLore()))).append(']');
            if (meta.hasEnchants()) {
                List<String> e = new ArrayList<>();
                meta.getEnchants().forEach((k, v) -> e.add(k.getName() + " " + v));
                b.append(" {").append(String.join(", ", e)).append('}');
            }
        }
        return b.toString();
    }

    @Override public String getVersion() { return "git-Bukkit-standin (MC: 1.12.2)"; }
    @Override public String getBukkitVersion() { return "1.12.2-R0.1-SNAPSHOT"; }
    @Override public Logger getLogger() { return LOGGER; }
    /**
     * Returns a copy taken now, so players who join later are not in it, whereas Bukkit returns an
     * unmodifiable live view.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableList(new ArrayList<>(players.values())); }

    /**
     * Here the console gets the message only when nobody is online, and the count is always one
     * more than the players online; Bukkit sends it to every player and console subscribed to
     * broadcasts and counts those reached.
     */
    @Override public int broadcastMessage(String message) {
        for (CraftPlayer p : players.values()) p.sendMessage(message);
        if (players.isEmpty()) console.sendMessage(message);
        return players.size() + 1;
    }

    @Override public CraftPluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public CraftServicesManager getServicesManager() { return servicesManager; }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public ItemFactory getItemFactory() { return CraftItemFactory.instance(); }

    @Override public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        sender.sendMessage("Unknown command. Type \"/help\" for help.");
        return false;
    }

    /**
     * The owner is not passed on here, and the size is not checked to be a multiple of 9 as Bukkit
     * requires.
     */
    @Override public Inventory createInventory(InventoryHolder owner, int size, String title) { return new CraftInventory(size, title, InventoryType.CHEST); }

    @Override public Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        // The owner is not passed on here either, unlike in Bukkit.
        return type == InventoryType.ANVIL ? new CraftInventoryAnvil(title) : new CraftInventory(type.getDefaultSize(), title, type);
    }

    @Override public String toString() { return "CraftServer{version=" + getBukkitVersion() + "}"; }
}
