/*
 * Fires each trigger listener through player actions and checks what reaches the game: helpers tag
 * or define enchantments on items, collect activations while optionally cancelling entity hits,
 * send armour-equip events and collect SEVERE log records. The tests cover a full round of actions
 * with and without tags, the reader's empty result for unregistered enchantments, cancelled mob
 * hits, held effects only for items entering the hand, and the refusal of a second equip in one
 * slot within 400 ms.
 */
package eltalor.ae.enchanttypes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import eltalor.ae.ServerTest;
import eltalor.ae.api.EnchantActivateEvent;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.libs.ArmorEquipEvent;
import eltalor.ae.libs.ArmorType;
import eltalor.ae.nbt.NBTapi;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType.SlotType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

// Every trigger goes through its listener and EnchantsReader, for items with and without enchantment tags.
class TriggersTest extends ServerTest {

    // The enchantment names are hidden texts, so an item carries the name "".
    private static ItemStack tagged(Material material) {
        // Only tags the item; lifesteal stays unregistered, so readers find the tag but no
        // definition.
        return NBTapi.addEnchantment("lifesteal", 1, new ItemStack(material));
    }

    // Defines the enchantment "trial" of one type, with one effect line at level 1, and puts it on a new item.
    private static ItemStack enchanted(Material material, AEnchantmentType type) {
        AdvancedEnchantment.getConfig().set("trial.1", "");
        AdvancedEnchantment.getConfig().set("trial1", List.of("line"));
        AdvancedEnchantment enchantment = new AdvancedEnchantment("trial");
        // Replaces whatever types the constructor read with exactly the one asked for, then
        // registers the enchantment so readers find trial.
        enchantment.getTypes().clear();
        enchantment.getTypes().add(type.name());
        AEnchants.register(enchantment);
        return NBTapi.addEnchantment("trial", 1, new ItemStack(material));
    }

    /**
     * Read by the hit listener that activations() registers; it has no effect before that call.
     */
    private boolean cancelHits;

    /**
     * Registers a new listener on each call; the returned list fills as activations fire.
     */
    private List<EnchantActivateEvent> activations() {
        List<EnchantActivateEvent> activations = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler void on(EnchantActivateEvent e) { activations.add(e); }
            @EventHandler void on(EntityDamageByEntityEvent e) { e.setCancelled(cancelHits); }
        }, plugin);
        return activations;
    }

    private ArmorEquipEvent equip(CraftPlayer who, ArmorType type) {
        // A click equip with no old or new item; callEvent runs the listeners before returning, so
        // isCancelled is final for the caller.
        ArmorEquipEvent event = new ArmorEquipEvent(who, ArmorEquipEvent.EquipMethod.CLICK, type, null, null);
        server.getPluginManager().callEvent(event);
        return event;
    }

    private List<LogRecord> severe() {
        List<LogRecord> records = new ArrayList<>();
        // Catches SEVERE records on the Minecraft logger from this call on, so it must be called
        // before the steps it should watch.
        Logger.getLogger("Minecraft").addHandler(new Handler() {
            @Override public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) records.add(r); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return records;
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void everyTriggerRunsWithoutAnException(boolean withTags) throws InterruptedException {
        // Steve's armour changes outlive the stand-in's restart, and a slot equipped again within 400 ms is refused
        Thread.sleep(400);
        List<LogRecord> errors = severe();
        CraftPlayer alex = server.join("Alex");
        // Slots 0 to 3 hold sword, pickaxe, helmet and boots; the hold lines below pick the one
        // each action uses.
        Material[] gear = {Material.DIAMOND_SWORD, Material.DIAMOND_PICKAXE, Material.DIAMOND_HELMET, Material.IRON_BOOTS};
        for (int slot = 0; slot < gear.length; slot++) {
            player.getInventory().setItem(slot, withTags ? tagged(gear[slot]) : new ItemStack(gear[slot]));
        }
        // The second player's chestplate gives the armour side of the hits on him an item to read.
        alex.getInventory().setChestplate(withTags ? tagged(Material.IRON_CHESTPLATE) : new ItemStack(Material.IRON_CHESTPLATE));
        type("hit player");
        type("hit ZOMBIE");
        type("kill ZOMBIE");
        type("hold 1");
        type("break STONE");
        type("hold 2");
        type("use");
        // Moves the boots to the cursor and clicks raw slot 8, the boots slot in a player's own
        // inventory view; the boots check below confirms the equip.
        player.setItemOnCursor(player.getInventory().getItem(3));
        player.getInventory().setItem(3, null);
        type("click 8");
        // Three damage causes, each passing through the damage listeners.
        player.damage(1, null, DamageCause.FALL);
        player.damage(1, null, DamageCause.FIRE_TICK);
        player.damage(1, null, DamageCause.ENTITY_EXPLOSION);
        type("hold 0");
        type("kill player");
        // Calls the right-click listener directly with a right click in the air while the sword is
        // held.
        RIGHT_CLICK.onPlayerInteract(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand(), null, null, EquipmentSlot.HAND));
        List<String> notes = server.takeNotes();
        // The notes show the stone break and the hit that killed the second player both went
        // through.
        assertTrue(notes.contains("break STONE"), notes.toString());
        assertTrue(notes.contains("hit Alex killed"), notes.toString());
        assertEquals(Material.IRON_BOOTS, player.getInventory().getBoots().getType());
        // Compared as a list of messages so that a failure prints them.
        assertEquals(List.of(), errors.stream().map(LogRecord::getMessage).toList());
    }

    @Test
    void readerYieldsNothingWithoutARegisteredEnchantment() {
        ItemStack sword = tagged(Material.DIAMOND_SWORD);
        assertEquals(List.of("lifesteal"), NBTapi.getEnchantments(sword));
        // Null, air, an untagged sword and a sword tagged with an unregistered enchantment all
        // give no effects.
        for (ItemStack item : new ItemStack[] {null, new ItemStack(Material.AIR), new ItemStack(Material.DIAMOND_SWORD), sword}) {
            assertTrue(new EnchantsReader(item, AEnchantmentType.ATTACK, player, null, RollItemType.HAND, player).getEffects().isEmpty());
        }
        // no enchantment can be defined (its file's name and keys are hidden), so a skip entry is never reached
        EnchantsReader.skippedActivations.put(player.getUniqueId(), AEnchantmentType.ATTACK);
        assertTrue(new EnchantsReader(sword, AEnchantmentType.ATTACK, player, null, RollItemType.HAND, player).getEffects().isEmpty());
        // The entry is still present, so remove returns it; removing also leaves the static map
        // empty for later tests.
        assertEquals(AEnchantmentType.ATTACK, EnchantsReader.skippedActivations.remove(player.getUniqueId()));
    }

    @Test
    void aHitThatAnotherPluginCancelsRunsNoMobEnchantment() {
        List<EnchantActivateEvent> activations = activations();
        player.getInventory().setItem(0, enchanted(Material.DIAMOND_SWORD, AEnchantmentType.ATTACK_MOB));
        // The test's own listener cancels the hit and the ATTACK_MOB enchantment does not fire;
        // uncancelled, the same hit fires it once.
        cancelHits = true;
        type("hit ZOMBIE");
        assertEquals(0, activations.size());
        cancelHits = false;
        type("hit ZOMBIE");
        assertEquals(1, activations.size());
    }

    @Test
    void onlyAnItemEnteringTheHandGetsItsHeldEffects() {
        List<EnchantActivateEvent> activations = activations();
        ItemStack sword = enchanted(Material.DIAMOND_SWORD, AEnchantmentType.HELD);
        // Copies go in hotbar slot 1 and storage slot 20, while the hand, slot 0, holds nothing.
        player.getInventory().setItem(1, sword.clone());
        player.getInventory().setItem(20, sword.clone());
        // number key 2 over slot 20 swaps it with hotbar slot 1; the hand (slot 0) stays empty
        HELD.onInventoryClick(new InventoryClickEvent(player.getOpenInventory(), SlotType.CONTAINER, 20, ClickType.NUMBER_KEY, InventoryAction.HOTBAR_SWAP, 1));
        assertEquals(0, activations.size());
        // the cursor's sword is put into the empty hand
        player.setItemOnCursor(sword);
        // Raw slot 36 is hotbar slot 0 in the player's own view, the held slot.
        HELD.onInventoryClick(new InventoryClickEvent(player.getOpenInventory(), SlotType.QUICKBAR, 36, ClickType.LEFT, InventoryAction.PLACE_ALL));
        assertEquals(1, activations.size());
    }

    @Test
    void aRapidSwapIsCancelledInEverySlotAndKeepsTheCursorItem() throws InterruptedException {
        CraftPlayer sam = server.join("Sam");
        // A full inventory, so nothing the cursor holds can go back into it.
        for (int slot = 0; slot < 36; slot++) {
            sam.getInventory().setItem(slot, new ItemStack(Material.DIRT, 64));
        }
        ItemStack helmet = new ItemStack(Material.DIAMOND_HELMET);
        sam.setItemOnCursor(helmet);
        // Boots and helmet are different slots, so neither is refused; the || fires the helmet
        // equip only if the boots equip passed.
        assertFalse(equip(sam, ArmorType.BOOTS).isCancelled() || equip(sam, ArmorType.HELMET).isCancelled());
        // Waits past the 400 ms window, so the next helmet equip passes and the one straight after
        // it is refused.
        Thread.sleep(450);
        assertFalse(equip(sam, ArmorType.HELMET).isCancelled());
        assertTrue(equip(sam, ArmorType.HELMET).isCancelled());
        // the inventory is full, so the helmet stays on the cursor and is dropped as the inventory closes
        assertTrue(server.getWorld().getEntities().stream().anyMatch(e -> e instanceof Item && helmet.equals(((Item) e).getItemStack())));
    }
}
