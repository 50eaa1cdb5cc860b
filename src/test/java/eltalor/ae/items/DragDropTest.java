package eltalor.ae.items;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.api.SlotIncreasEvent;
import eltalor.ae.api.SoulApplyEvent;
import eltalor.ae.nbt.NBTapi;
import eltalor.ae.souls.SoulsAPI;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

// Scroll names, tags and switches sit under hidden keys: a scroll the plug-in names is named with the text
// ConfigValues.getOrSetString("", ...) gives (the config root's text), and tags use the key "".
class DragDropTest extends ServerTest {

    /**
     * Events caught by listen(), in firing order. Each one gets `cancel` as it arrives.
     */
    private final List<Event> events = new ArrayList<>();
    private boolean cancel;

    /**
     * The lore is a mutable list so code that edits lore in place can do so. A null tag leaves the
     * item untagged.
     */
    static ItemStack item(Material type, String name, String tag) {
        ItemStack item = new ItemStack(type);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(new ArrayList<>(Arrays.asList("lore")));
        item.setItemMeta(meta);
        return tag == null ? item : NBTapi.setString("", tag, item);
    }

    /**
     * The main config's text at the root key; scroll names are compared with it.
     */
    private static String hidden() {
        return Core.getMainConfig().getString("");
    }

    // Drops the cursor item onto the held hotbar slot 0 (raw slot 36 of the player's own view).
    private ItemStack drop(ItemStack cursor, ItemStack target) {
        player.getInventory().setItem(0, target);
        player.setItemOnCursor(cursor);
        // Messages are cleared so assertions see only this drop's output.
        player.clearMessages();
        type("click 36");
        return player.getInventory().getItem(0);
    }

    private void listen() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void on(SoulApplyEvent e) {
                record(e);
            }

            @EventHandler
            void on(SlotIncreasEvent e) {
                record(e);
            }

            void record(Event e) {
                // The cast holds because only SoulApplyEvent and SlotIncreasEvent reach here.
                events.add(e);
                ((Cancellable) e).setCancelled(cancel);
            }
        }, plugin);
    }

    @Test
    void killTrackerCountsMobAndPlayerKills() {
        ItemStack sword = drop(item(Material.PAPER, hidden(), null), new ItemStack(Material.DIAMOND_SWORD));
        // MobTracker applies it; StatTrak's scroll has the same hidden name and then finds the tag already set
        assertEquals("0", NBTapi.getString("", sword));
        assertEquals(hidden().replace("", "0"), sword.getItemMeta().getLore().get(0));
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        // the mob drops' chance and item list are read from one path (hidden suffixes, MobDrops:104/108): a list
        // gives chance 0, so MobDrops:105 drops nothing
        plugin.getMobDropsConfig().set("ZOMBIE", Arrays.asList("p1"));
        type("kill zombie");
        assertTrue(server.getWorld().getEntities().stream().filter(e -> e instanceof Item)
                .allMatch(e -> ((Item) e).getItemStack().getType() == Material.ROTTEN_FLESH));
        // Each kill adds one to the count: 0 after the scroll, 1 after the zombie, 2 after the
        // player.
        assertEquals("1", NBTapi.getString("", player.getItemInHand()));
        type("kill player");
        ItemStack held = player.getItemInHand();
        assertEquals("2", NBTapi.getString("", held));
        // After a kill, the lore is replaced whole by the count line and the old "lore" line is
        // gone.
        assertEquals(Arrays.asList(hidden().replace("", "2")), held.getItemMeta().getLore());
    }

    @Test
    void extractorScrollStopsAtTheEnchantmentLookup() {
        ItemStack sword = drop(item(Material.PAPER, hidden(), null), NBTapi.addEnchantment("lifesteal", 2, new ItemStack(Material.DIAMOND_SWORD)));
        // no enchantment loads (AdvancedEnchantment:76), so ClickListener:154 names it and keeps it on the item
        assertTrue(player.getMessages().contains("lifesteal"));
        // The level stays 2: the extractor removes nothing.
        assertEquals(2, NBTapi.getLevel("lifesteal", sword));
    }

    @Test
    void soulGemAddsSoulsUnlessTheEventIsCancelled() {
        listen();
        // a gem's count sits under the tag key "" that slot scrolls also use: 10 is more room than SlotIncreaser gives
        ItemStack gem = item(Material.EMERALD, "Gem", "10");
        ItemStack sword = drop(gem, item(Material.DIAMOND_SWORD, "Sword", "0"));
        assertEquals(10, SoulsAPI.getSouls(sword));
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        assertSame(player, ((SoulApplyEvent) events.get(0)).getPlayer());

        // Two gems on the cursor are used one per drop: souls go from 10 to 20 and one gem
        // remains.
        gem.setAmount(2);
        sword = drop(gem, sword);
        assertEquals(20, SoulsAPI.getSouls(sword));
        assertEquals(1, player.getItemOnCursor().getAmount());

        cancel = true;
        // A cancelled event still fires, making three in all, but leaves the souls at 20 and both
        // gems on the cursor.
        assertEquals(20, SoulsAPI.getSouls(drop(gem, sword)));
        assertEquals(3, events.size());
        assertEquals(2, player.getItemOnCursor().getAmount());
        // a player kill adds no soul: SoulsAPI.isEnabled reads a hidden switch (false), so SoulsEvents stops
        player.getInventory().setItem(0, sword);
        type("kill player");
        assertEquals(20, SoulsAPI.getSouls(player.getItemInHand()));
        // an item without souls yet is marked by the gem first
        cancel = false;
        // A sword with no soul tag yet gets the tag and the gem's 10 souls in one drop.
        sword = drop(item(Material.EMERALD, "Gem", "10"), new ItemStack(Material.DIAMOND_SWORD));
        assertEquals(10, SoulsAPI.getSouls(sword));
        assertTrue(SoulsAPI.hasSoulTag(sword));
    }

    @Test
    void scrolledItemIsKeptOnDeathAndGivenBack() {
        // HolyWhiteScroll is never set up (HolyWhiteScroll:75 gets a null Material): the item carries the tag its click writes
        player.getInventory().setItem(3, item(Material.DIAMOND_SWORD, "Kept", ""));
        player.getInventory().setItem(4, new ItemStack(Material.IRON_SWORD));
        // Alex kills the player. The scrolled item comes back in slot 0 without its tag, and the
        // unscrolled sword lies in the world.
        server.handle(server.join("Alex"), "kill player");
        ItemStack kept = player.getInventory().getItem(0);
        assertEquals("Kept", kept.getItemMeta().getDisplayName());
        assertFalse(NBTapi.hasKey("", kept));
        assertFalse(player.getInventory().contains(Material.IRON_SWORD));
        assertTrue(server.getWorld().getEntities().stream()
                .anyMatch(e -> e instanceof Item && ((Item) e).getItemStack().getType() == Material.IRON_SWORD));
    }

    @Test
    void transmogScrollNamesAnItemWithoutLore() throws Exception {
        // TransmogScroll() stops at its hidden material (TransmogScroll:88): the test sets the slot count template it reads
        Field template = TransmogScroll.class.getDeclaredField("levelTemplate");
        template.setAccessible(true);
        // The template is static, so it is set before the drop and put back to null after it.
        template.set(null, "");
        // the scroll's tag key also marks slot scrolls: a stick takes no slots, so SlotIncreaser lets it pass
        ItemStack stick = drop(item(Material.PAPER, "Scroll", "0"), new ItemStack(Material.STICK));
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        // The scroll leaves the stick with an empty lore list; the "lore" line is removed.
        assertEquals(new ArrayList<>(), stick.getItemMeta().getLore());
        template.set(null, null);
    }

    @Test
    void blockTrackerCountsBrokenBlocks() {
        ItemStack scroll = BlockTrack.createScroll();
        // A sword takes no block scroll: the sword is unchanged and the scroll stays on the
        // cursor.
        assertEquals(Material.DIAMOND_SWORD, drop(scroll, new ItemStack(Material.DIAMOND_SWORD)).getType());
        assertEquals(scroll, player.getItemOnCursor());

        ItemStack pick = drop(scroll, new ItemStack(Material.IRON_PICKAXE));
        // A tracked tool starts at 0, and its first lore line shows the count.
        assertEquals(0, NBTapi.getInt("ae-blocktrack", pick));
        assertEquals("§7Blocks broken: §e0", pick.getItemMeta().getLore().get(0));
        assertEquals(Material.AIR, player.getItemOnCursor().getType());
        type("break STONE");
        type("break DIRT");
        ItemStack held = player.getItemInHand();
        // Two breaks give 2, and the lore is only the count line.
        assertEquals(2, NBTapi.getInt("ae-blocktrack", held));
        assertEquals(Arrays.asList("§7Blocks broken: §e2"), held.getItemMeta().getLore());
        // a tracked tool takes no second scroll
        assertEquals(2, NBTapi.getInt("ae-blocktrack", drop(scroll, held)));
    }

    @Test
    void slotIncreaserAddsSlotsAndFiresItsEvent() {
        listen();
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // The default is read first so the test holds whatever a new sword starts with.
        int free = NBTapi.getFreeSlots(sword);
        sword = drop(item(Material.PAPER, "Slots", "2"), sword);
        assertEquals(free + 2, NBTapi.getFreeSlots(sword));
        SlotIncreasEvent event = (SlotIncreasEvent) events.get(0);
        assertEquals(free + 2, event.getNewSlots());
        assertSame(player, event.getPlayer());

        cancel = true;
        // A cancelled event keeps the slot count, and the scroll stays on the cursor.
        assertEquals(free + 2, NBTapi.getFreeSlots(drop(item(Material.PAPER, "Slots", "2"), sword)));
        assertEquals("Slots", player.getItemOnCursor().getItemMeta().getDisplayName());
    }
}
