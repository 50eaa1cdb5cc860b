// Stand-in for CraftBukkit's CraftPlayer: a joined player with inventory, cursor, open view, XP, permissions and the messages sent to it.
package org.bukkit.craftbukkit.v1_12_R1;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandException;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private String displayName;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final CraftInventoryView craftingView = new CraftInventoryView(this, new CraftInventory(5, "Crafting", InventoryType.CRAFTING));
    private CraftInventoryView openView;
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int level;
    private float exp;
    private int totalExperience;
    /**
     * Players start as operators here, so hasPermission grants every permission not set
     * explicitly, whereas on a server players are not operators by default.
     */
    private boolean op = true;
    private boolean online = true;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();

    public CraftPlayer(CraftServer server, String name, Location location) {
        super(server, EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        this.displayName = name;
    }

    // Host helpers for tests: what the player was sent, sounds played, and permission switches.
    public List<String> getMessages() { return messages; }
    public void clearMessages() { messages.clear(); }
    public List<String> getSounds() { return sounds; }
    public void setPermission(String permission, boolean value) { permissions.put(permission, value); }

    @Override public String getName() { return name; }
    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name == null ? this.name : name; }
    @Override public void sendMessage(String message) { if (message != null) messages.add(message); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }
    /**
     * An unset permission falls back to op status here, whereas Bukkit uses the default the
     * permission declares.
     */
    @Override public boolean hasPermission(String name) { return permissions.getOrDefault(name, op); }
    @Override public boolean isOnline() { return online; }
    @Override public Player getPlayer() { return online ? this : null; }
    void setOnline(boolean online) { this.online = online; }

    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return openView != null ? openView : craftingView; }

    /**
     * No InventoryOpenEvent is fired here, so handlers cannot cancel the opening as they can in
     * Bukkit.
     */
    @Override public InventoryView openInventory(Inventory inv) {
        if (openView != null) closeInventory();
        openView = new CraftInventoryView(this, inv);
        inv.getViewers().add(this);
        return openView;
    }

    // Fires InventoryCloseEvent for the current view (the own-inventory screen too); an item on the cursor is dropped, as on a server.
    @Override public void closeInventory() {
        InventoryView view = getOpenInventory();
        server.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view.getTopInventory().getViewers().remove(this);
        if (view == openView) openView = null;
        ItemStack carried = cursor;
        cursor = null;
        if (carried != null && carried.getType() != Material.AIR && carried.getAmount() > 0) getWorld().dropItemNaturally(getLocation(), carried);
    }

    @Override public ItemStack getItemInHand() { return inventory.getItemInHand(); }
    @Override public void setItemInHand(ItemStack item) { inventory.setItemInHand(item); }

    @Override public ItemStack getItemOnCursor() {
        return cursor == null || cursor.getType() == Material.AIR || cursor.getAmount() <= 0 ? new ItemStack(Material.AIR, 0) : cursor;
    }

    @Override public void setItemOnCursor(ItemStack item) { cursor = item == null || item.getType() == Material.AIR ? null : item.clone(); }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    /**
     * Does nothing here, whereas Bukkit resends the whole inventory to the client.
     */
    @Override public void updateInventory() {}

    @Override public void chat(String msg) { chat(msg, false); }

    // A line typed by the player: a /command after PlayerCommandPreprocessEvent, otherwise AsyncPlayerChatEvent.
    void chat(String msg, boolean async) {
        if (msg.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, msg);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            try {
                server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
            } catch (CommandException ex) {
                sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
                server.getLogger().log(Level.SEVERE, null, ex);
            }
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(async, this, msg, new HashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        for (Player p : event.getRecipients()) p.sendMessage(line);
    }

    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound.name()); }
    @Override public void playSound(Location location, String sound, float volume, float pitch) { sounds.add(sound); }

    @Override public int getLevel() { return level; }
    @Override public void setLevel(int level) { this.level = level; }
    @Override public float getExp() { return exp; }
    @Override public void setExp(float exp) { this.exp = exp; }
    @Override public int getTotalExperience() { return totalExperience; }
    @Override public void setTotalExperience(int exp) { totalExperience = exp; }

    // Death: PlayerDeathEvent with the inventory as drops; then the player respawns at once (PlayerRespawnEvent).
    @Override protected void die() {
        // Bukkit keeps a dead player on the death screen until the client asks to respawn, but
        // here the respawn happens inside this call, and its teleport fires no
        // PlayerTeleportEvent.
        setDead(true);
        deaths++;
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) if (item != null) drops.add(item);
        Player killer = getKiller();
        String message = killer != null ? name + " was slain by " + killer.getName() : name + " died";
        PlayerDeathEvent event = new PlayerDeathEvent(this, drops, Math.min(level * 7, 100), message);
        server.getPluginManager().callEvent(event);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) server.broadcastMessage(event.getDeathMessage());
        inventory.clear();
        dropAll(event.getDrops(), event.getDroppedExp());
        level = 0;
        exp = 0;
        totalExperience = 0;
        Location spawn = server.getSpawn();
        PlayerRespawnEvent respawn = new PlayerRespawnEvent(this, spawn, false);
        server.getPluginManager().callEvent(respawn);
        teleport(respawn.getRespawnLocation());
        setDead(false);
        setHealth(getMaxHealth());
        for (org.bukkit.potion.PotionEffect e : getActivePotionEffects()) removePotionEffect(e.getType());
    }
}
