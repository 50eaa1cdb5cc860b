package eltalor.ae.enchanttypes;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import eltalor.ae.ServerTest;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.utils.RollItemType;
import eltalor.ae.nbt.NBTapi;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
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
        return NBTapi.addEnchantment("lifesteal", 1, new ItemStack(material));
    }

    private List<LogRecord> severe() {
        List<LogRecord> records = new ArrayList<>();
        Logger.getLogger("Minecraft").addHandler(new Handler() {
            @Override public void publish(LogRecord r) { if (r.getLevel() == Level.SEVERE) records.add(r); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        return records;
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void everyTriggerRunsWithoutAnException(boolean withTags) {
        List<LogRecord> errors = severe();
        CraftPlayer alex = server.join("Alex");
        Material[] gear = {Material.DIAMOND_SWORD, Material.DIAMOND_PICKAXE, Material.DIAMOND_HELMET, Material.IRON_BOOTS};
        for (int slot = 0; slot < gear.length; slot++) {
            player.getInventory().setItem(slot, withTags ? tagged(gear[slot]) : new ItemStack(gear[slot]));
        }
        alex.getInventory().setChestplate(withTags ? tagged(Material.IRON_CHESTPLATE) : new ItemStack(Material.IRON_CHESTPLATE));
        type("hit player");
        type("hit ZOMBIE");
        type("kill ZOMBIE");
        type("hold 1");
        type("break STONE");
        type("hold 2");
        type("use");
        player.setItemOnCursor(player.getInventory().getItem(3));
        player.getInventory().setItem(3, null);
        type("click 8");
        player.damage(1, null, DamageCause.FALL);
        player.damage(1, null, DamageCause.FIRE_TICK);
        player.damage(1, null, DamageCause.ENTITY_EXPLOSION);
        type("hold 0");
        type("kill player");
        RIGHT_CLICK.onPlayerInteract(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getItemInHand(), null, null, EquipmentSlot.HAND));
        List<String> notes = server.takeNotes();
        assertTrue(notes.contains("break STONE"), notes.toString());
        assertTrue(notes.contains("hit Alex killed"), notes.toString());
        assertEquals(Material.IRON_BOOTS, player.getInventory().getBoots().getType());
        assertEquals(List.of(), errors.stream().map(LogRecord::getMessage).toList());
    }

    @Test
    void readerYieldsNothingWithoutARegisteredEnchantment() {
        ItemStack sword = tagged(Material.DIAMOND_SWORD);
        assertEquals(List.of("lifesteal"), NBTapi.getEnchantments(sword));
        for (ItemStack item : new ItemStack[] {null, new ItemStack(Material.AIR), new ItemStack(Material.DIAMOND_SWORD), sword}) {
            assertTrue(new EnchantsReader(item, AEnchantmentType.ATTACK, player, null, RollItemType.HAND, player).getEffects().isEmpty());
        }
        // no enchantment can be defined (its file's name and keys are hidden), so a skip entry is never reached
        EnchantsReader.skippedActivations.put(player.getUniqueId(), AEnchantmentType.ATTACK);
        assertTrue(new EnchantsReader(sword, AEnchantmentType.ATTACK, player, null, RollItemType.HAND, player).getEffects().isEmpty());
        assertEquals(AEnchantmentType.ATTACK, EnchantsReader.skippedActivations.remove(player.getUniqueId()));
    }
}
