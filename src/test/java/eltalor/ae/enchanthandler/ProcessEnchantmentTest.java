/*
 * Calls ProcessEnchantment and ProcessEnchantmentTask directly and watches what they leave: the
 * EnchantActivateEvents and SoulUseEvents they fire, money, potion effects, entities, health and
 * the static maps of the effect classes. A second player joins before each test so hits have two
 * sides. The static maps and AECooldown belong to classes, not to the server that restarts per
 * test, so the tests that fill them clear them at the end.
 */
package eltalor.ae.enchanthandler;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import eltalor.ae.Core;
import eltalor.ae.ServerTest;
import eltalor.ae.antiglitch.LightningFix;
import eltalor.ae.api.EnchantActivateEvent;
import eltalor.ae.api.SoulUseEvent;
import eltalor.ae.effects.Boost;
import eltalor.ae.effects.SpawnGuard;
import eltalor.ae.effectsreader.RunnableEffect;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.MINING;
import eltalor.ae.libs.ArmorEquipEvent;
import eltalor.ae.utils.AECooldown;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_12_R1.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.EntityTargetEvent.TargetReason;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives ProcessEnchantment as the trigger listeners construct it.
class ProcessEnchantmentTest extends ServerTest {

    /**
     * Every activation fired, in order; the listener records each one before applying cancel.
     */
    private final List<EnchantActivateEvent> activations = new ArrayList<>();
    private final List<SoulUseEvent> soulUses = new ArrayList<>();
    /**
     * When true, the listener cancels each activation it records.
     */
    private boolean cancel;
    private CraftPlayer alex;
    private final ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);

    @BeforeEach
    void listen() {
        alex = server.join("Alex");
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler void on(EnchantActivateEvent e) { activations.add(e); e.setCancelled(cancel); }
            @EventHandler void on(SoulUseEvent e) { soulUses.add(e); }
        }, plugin);
    }

    @Test
    void activationNamesTheOwnerAndTheOtherSideAndCanBeCancelled() {
        // The test player hits the second player for 5.
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, alex, DamageCause.ENTITY_ATTACK, 5);
        // For ATTACK the owner is the damager and the other side the victim; DEFENSE reverses
        // them; FALL_DAMAGE names only the owner; HELD names the entity passed last and no other
        // side.
        new ProcessEnchantment(sword, List.of("x"), 2, hit, AEnchantmentType.ATTACK, "e").setVariables("v").execute();
        new ProcessEnchantment(sword, List.of("x"), 2, hit, AEnchantmentType.DEFENSE, "e").execute();
        new ProcessEnchantment(sword, List.of("x"), 1, new EntityDamageEvent(player, DamageCause.FALL, 3), AEnchantmentType.FALL_DAMAGE, "e").execute();
        new ProcessEnchantment(sword, List.of("x"), 1, null, AEnchantmentType.HELD, "e", false, alex).execute();
        assertEquals(List.of(player, alex, player, alex), activations.stream().map(EnchantActivateEvent::getFirstEntity).toList());
        // Arrays.asList, since List.of rejects the null entries.
        assertEquals(java.util.Arrays.asList(alex, player, null, null), activations.stream().map(EnchantActivateEvent::getSecondEntity).toList());
        // The name and level passed in reach the event unchanged.
        assertEquals("e", activations.get(0).getEnchant());
        assertEquals(2, activations.get(0).getLevel());
        // the souls' cost is read under a hidden key, so it is 0 and no SoulUseEvent is fired
        assertTrue(soulUses.isEmpty());
        // taking worn or held items off only undoes potion effects: it is no activation
        activations.clear();
        ArmorEquipEvent unequip = new ArmorEquipEvent(player, null, null, sword, sword);
        new ProcessEnchantment(sword, "e", List.of("x"), unequip, AEnchantmentType.EFFECT_STATIC, 1, true).execute();
        new ProcessEnchantment(sword, List.of("x"), 1, null, AEnchantmentType.HELD, "e", true, player).execute();
        assertTrue(activations.isEmpty());
        // A cancelled activation is still recorded, since the listener adds it before cancelling,
        // so the count of 1 shows that the MINING call fires its event.
        cancel = true;
        new ProcessEnchantment(sword, "e", 1, new BlockBreakEvent(server.getWorld().getBlockAt(0, 64, 0), player), AEnchantmentType.MINING,
                List.of("x"), Material.STONE, List.of("x")).execute();
        assertEquals(1, activations.size());
    }

    // ParseEffectLine's tags are hidden texts: its chance tag always matches with a chance of 0, so every line
    // comes out as "" and is skipped; no effect family runs from a line.
    @Test
    void everyLineIsSkippedUnderTheHiddenTexts() {
        // Money, potions, static maps, entity count and health are set or recorded first, so any
        // effect that ran would change one of them.
        Core.getEconomy().depositPlayer(alex, 100);
        int entities = server.getWorld().getEntities().size();
        // One line for each effect family, plus an empty line.
        List<String> lines = List.of("STEAL_MONEY 50", "POTION SPEED 2", "say hi", "BOOST 2", "GUARD ZOMBIE 5", "BLEED", "LIGHTNING", "");
        EntityDamageByEntityEvent hit = new EntityDamageByEntityEvent(player, alex, DamageCause.ENTITY_ATTACK, 5);
        new ProcessEnchantment(sword, lines, 1, hit, AEnchantmentType.ATTACK, "e").execute();
        new ProcessEnchantment(sword, lines, 1, null, AEnchantmentType.HELD, "e", false, player).execute();
        // Forty ticks let any delayed effect run before the checks.
        server.tick(40);
        // Each call still fires its own activation, though no line runs.
        assertEquals(2, activations.size());
        assertEquals(100, Core.getEconomy().getBalance(alex));
        assertTrue(player.getActivePotionEffects().isEmpty());
        assertTrue(Boost.fallProtected.isEmpty());
        assertTrue(SpawnGuard.entityOwners.isEmpty());
        assertTrue(LightningFix.pendingLightningUuids.isEmpty());
        assertTrue(MINING.brokenBlocks.isEmpty());
        assertEquals(entities, server.getWorld().getEntities().size());
        // 20 is a player's full health, so no damage was dealt.
        assertEquals(20, alex.getHealth());
    }

    @Test
    void delayedWorkBleedsGivesBackAndSendsTheGuardAway() {
        // An owner context with no effect lines; the tasks below use it only as their source.
        ProcessEnchantment source = new ProcessEnchantment(sword, List.of(), 1, null, AEnchantmentType.HELD, "e", false, player);
        CraftLivingEntity zombie = server.spawn(EntityType.ZOMBIE, server.getSpawn());
        // Bleed on a zombie starting at once; after 200 ticks it has lost 5 of its 20 health
        // points.
        new ProcessEnchantmentTask(source, new RunnableEffect(RunnableEffect.BLEED, zombie, null)).runTaskLater(plugin, 0);
        server.tick(200);
        assertEquals(15, zombie.getHealth());

        CraftLivingEntity guard = server.spawn(EntityType.WOLF, server.getSpawn());
        SpawnGuard.entityOwners.put(guard.getUniqueId(), player.getUniqueId());
        // The guard's removal runs 20 ticks later: alive at tick 10, dead by tick 30, and gone
        // from the owner map.
        new ProcessEnchantmentTask(source, new RunnableEffect(RunnableEffect.GUARD, guard, null)).runTaskLater(plugin, 20);
        server.tick(10);
        assertFalse(guard.isDead());
        server.tick(20);
        assertTrue(guard.isDead());
        assertTrue(SpawnGuard.entityOwners.isEmpty());

        new ProcessEnchantmentTask(source, new RunnableEffect(RunnableEffect.GIVE_BACK, alex, sword)).runTaskLater(plugin, 20);
        // Given back after 20 ticks into the second player's empty inventory, the sword lands in
        // slot 0.
        server.tick(30);
        assertEquals(sword, alex.getInventory().getItem(0));
        // into a full inventory that already holds a sword, the sword given back is dropped, not lost
        for (int i = 0; i < 36; i++) alex.getInventory().setItem(i, sword);
        // Swords do not stack, so the loop fills all 36 storage slots; the count taken here shows
        // the drop below.
        int entities = server.getWorld().getEntities().size();
        new ProcessEnchantmentTask(source, new RunnableEffect(RunnableEffect.GIVE_BACK, alex, sword)).runTaskLater(plugin, 20);
        server.tick(30);
        assertEquals(entities + 1, server.getWorld().getEntities().size());
    }

    // the cooldown effect (ProcessEnchantment:282) of 30 days in seconds holds; EnchantsReader then skips the enchantment
    @Test
    void longCooldownHolds() {
        // 30 days in seconds is 30 * 24 * 3600 = 2,592,000.
        AECooldown.setCooldown(player, "e", 30 * 24 * 3600);
        assertTrue(AECooldown.isOnCooldown(player, "e"));
        // Clears the static cooldowns so later tests start without one.
        AECooldown.clear();
    }

    @Test
    void aGuardTurnsAwayFromItsOwnOwnerOnly() {
        // Two wolves, each guarding a different player.
        CraftLivingEntity mine = server.spawn(EntityType.WOLF, server.getSpawn());
        CraftLivingEntity alexs = server.spawn(EntityType.WOLF, server.getSpawn());
        SpawnGuard.entityOwners.put(mine.getUniqueId(), player.getUniqueId());
        SpawnGuard.entityOwners.put(alexs.getUniqueId(), alex.getUniqueId());
        EntityTargetEvent atAlex = new EntityTargetEvent(mine, alex, TargetReason.CLOSEST_PLAYER);
        server.getPluginManager().callEvent(atAlex);
        // Aiming at someone other than its owner is left alone.
        assertFalse(atAlex.isCancelled());
        assertSame(alex, atAlex.getTarget());
        EntityTargetEvent atOwner = new EntityTargetEvent(mine, player, TargetReason.CLOSEST_PLAYER);
        server.getPluginManager().callEvent(atOwner);
        // Aiming at its owner is cancelled, and the target is changed to the other player.
        assertTrue(atOwner.isCancelled());
        assertSame(alex, atOwner.getTarget());
        // Static map, cleared so later tests start empty.
        SpawnGuard.entityOwners.clear();
    }
}
