/*
 * Tracks armor equip and unequip for players, runs each armor piece's static-effect enchantments
 * and starts or stops its repeating-effect tasks. onArmorEquip first debounces rapid changes to
 * the same armor slot using the per-player armorChanges records. It then passes the old and new
 * pieces to handleArmorSwap, which runs applyEnchantments on each. Repeating tasks are kept in
 * repeatingEffects, keyed by player and armor slot, so unequipping a piece can cancel them. Potion
 * effect types are recorded per player through the add and remove helpers.
 */
package eltalor.ae.enchanttypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.effectsreader.Effect;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.enchanthandler.ProcessEnchantment;
import eltalor.ae.enchanthandler.RepeatingEffect;
import eltalor.ae.enchantments.AEnchants;
import eltalor.ae.enchantments.LocalAPI;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.libs.ArmorEquipEvent;
import eltalor.ae.libs.ArmorType;
import eltalor.ae.nbt.NBTapi;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffectType;

@SuppressWarnings("unused")
public class EFFECT_STATIC implements Listener {
    /**
     * Per-player list of potion effect types kept by addPotionEffect and removePotionEffect; the
     * list may hold the same type more than once.
     */
    private final static HashMap<UUID, List<PotionEffectType>> playerPotionEffects = new HashMap<>();

    private static final AEnchantmentType enchantmentType = AEnchantmentType.EFFECT_STATIC;
    /**
     * Running repeating tasks keyed first by player UUID and then by armor slot, so that
     * unequipping a slot can cancel every task started for it.
     */
    public final static HashMap<UUID, HashMap<ArmorType, List<RepeatingEffect>>> repeatingEffects = new HashMap<>();

    /**
     * Recent equip records per player, read and updated by onArmorEquip to reject repeated changes
     * to the same slot within a short window.
     */
    private final static HashMap<UUID, List<ArmorChange>> armorChanges = new HashMap<>();

    private static List<ArmorEquipEvent> pendingEvents = new ArrayList<>();
    private static HashMap<UUID, List<PotionEffectType>> savedPotionEffects = new HashMap<>();

    public EFFECT_STATIC(JavaPlugin ae) {
    }

    /**
     * The old piece must be handled first, because the removal branch cancels every repeating task
     * in the slot and empties its list; handling the new piece first would cancel the task that
     * was just started for it.
     */
    public static void handleArmorSwap(Player player, ItemStack oldArmorPiece, ItemStack newArmorPiece) {
        applyEnchantments(oldArmorPiece, player, true);
        applyEnchantments(newArmorPiece, player, false);
    }

    private static void queueEvent(ArmorEquipEvent event) {
        pendingEvents.add(event);
    }

    private static void applyEnchantments(ItemStack itemStack, Player player, boolean isOldItem) {
        if (!LocalAPI.isEnchantable(itemStack)) return;
        // A synthetic event whose old and new piece are both this item, so ProcessEnchantment and
        // RepeatingEffect get an event that refers to the piece being handled.
        ArmorEquipEvent armorEquipEvent = new ArmorEquipEvent(player, null, null, itemStack, itemStack);

        for (Effect effect : new EnchantsReader(itemStack, enchantmentType, player, null, null, player).getEffects()) {
            new ProcessEnchantment(itemStack, effect.enchantment, effect.effectLines, armorEquipEvent, enchantmentType, effect.level, isOldItem).execute();
        }

        // Repeating enchantments take their level from the item's NBT through NBTapi.getLevel
        // rather than from effect.level, and they are filed under the slot that
        // ArmorType.matchType finds for the item.
        for (Effect effect : new EnchantsReader(itemStack, AEnchantmentType.REPEATING, player, null, null, player).getEffects()) {
            startRepeatingEffect(itemStack, player, isOldItem, ArmorType.matchType(itemStack), effect.enchantment,
                    NBTapi.getLevel(effect.enchantment, itemStack), armorEquipEvent);
        }
    }

    /**
     * With isOldItem false, starts a timer task and stores it under the player and slot; with
     * isOldItem true, cancels all tasks stored for that slot and replaces the list with an empty
     * one.
     */
    private static void startRepeatingEffect(ItemStack itemStack, Player player, boolean isOldItem, ArmorType armorType, String enchantId, int level, ArmorEquipEvent armorEquipEvent) {
        if (!isOldItem) {
            RepeatingEffect repeatingEffect = new RepeatingEffect(player, armorEquipEvent, itemStack.clone(),
                    armorType, enchantId, level);

            // interval is given in seconds, the scheduler expects ticks
            final int interval = AEnchants.getEnchantment(enchantId).getIntSetting();
            // Both the first delay and the period use the same value, so an interval of 3 seconds
            // gives 60 ticks before the first run and 60 ticks between runs.
            repeatingEffect
                    .runTaskTimer(Core.getInstance(), interval * 20, interval * 20);

            HashMap<ArmorType, List<RepeatingEffect>> repeatingTypeEffects = null;

            // Case 0 has no break, so after it creates and stores the player's map it falls
            // through to case 1, which fetches that map and appends the task like it does for a
            // player who already has one.
            switch (repeatingEffects.containsKey(player.getUniqueId()) ? 1 : 0) {
                case 0:
                    repeatingTypeEffects = new HashMap<>();
                    repeatingTypeEffects.put(armorType, new ArrayList<>());
                    repeatingEffects.put(player.getUniqueId(), repeatingTypeEffects);
                case 1:
                    repeatingTypeEffects = EFFECT_STATIC.repeatingEffects.get(player.getUniqueId());
                    // computeIfAbsent covers a known player who has no list yet for this slot.
                    List<RepeatingEffect> effectList = repeatingTypeEffects.computeIfAbsent(armorType, k -> new ArrayList<>());
                    effectList.add(repeatingEffect);
                    repeatingTypeEffects.put(armorType, effectList);
                    repeatingEffects.put(player.getUniqueId(), repeatingTypeEffects);
            }
        } else {
            // When the player has no entry, or has no list for this slot, nothing is cancelled.
            if (repeatingEffects.containsKey(player.getUniqueId())) {
                List<RepeatingEffect> effectList = repeatingEffects.get(player.getUniqueId()).get(armorType);
                if (effectList == null) {
                    return;
                }
                for (RepeatingEffect repeatingEffect : effectList) {
                    if (repeatingEffect == null) {
                        continue;
                    }
                    repeatingEffect.cancel();
                }

                final HashMap<ArmorType, List<RepeatingEffect>> repeatingTypeEffects = repeatingEffects.get(player.getUniqueId());
                // The slot gets a new empty list rather than being removed, so a later equip on
                // the same slot adds to that list.
                repeatingTypeEffects.put(armorType, new ArrayList<>());
                repeatingEffects.put(player.getUniqueId(), repeatingTypeEffects);
            }
        }
    }

    /**
     * Only the first matching entry is removed, so a type added twice stays recorded after one
     * removal; a player with no list is left unchanged.
     */
    public static void removePotionEffect(Player player, PotionEffectType potionEffectType) {
        if (playerPotionEffects.containsKey(player.getUniqueId())) {
            List<PotionEffectType> effectList = playerPotionEffects.get(player.getUniqueId());
            effectList.remove(potionEffectType);
            playerPotionEffects.put(player.getUniqueId(), effectList);
        }
    }

    /**
     * The first call for a player creates that player's list, and later calls append, duplicates
     * included.
     */
    public static void addPotionEffect(Player player, PotionEffectType potionEffectType) {
        switch (playerPotionEffects.containsKey(player.getUniqueId()) ? 1 : 0) {
            case 0:
                List<PotionEffectType> effectList = new ArrayList<>();
                effectList.add(potionEffectType);
                playerPotionEffects.put(player.getUniqueId(), effectList);
                break;
            case 1:
                effectList = playerPotionEffects.get(player.getUniqueId());
                effectList.add(potionEffectType);
                playerPotionEffects.put(player.getUniqueId(), effectList);
                break;
        }
    }

    /**
     * Cancels a change when the same slot was changed too recently; otherwise it records the
     * change and applies the swap. A NullPointerException from any step, the swap included, ends
     * handling without being passed on.
     */
    @EventHandler
    public void onArmorEquip(final ArmorEquipEvent event) {
        try {
            long currentTime = System.currentTimeMillis();
            ArmorType armorType = event.getType();

            List<ArmorChange> changes = armorChanges.get(event.getPlayer().getUniqueId());
            if (changes == null) {
                changes = new ArrayList();
                ArmorChange change = new ArmorChange(event.getType(), System.currentTimeMillis());
                changes.add(change);
                armorChanges.put(event.getPlayer().getUniqueId(), changes);
            } else {
                for (ArmorChange change : changes) {
                    // Within 400 ms of a record's startValue, any change to that record's slot is
                    // cancelled: with a record created at t=0, a helmet change at t=300 is
                    // rejected.
                    if (currentTime - change.startValue < 400L) {
                        if (armorType.equals(change.armorType)) {
                            event.setCancelled(true);
                            event.getPlayer().updateInventory();
                            return;
                        }
                    } else if (currentTime - change.lastChangeTime < 220L && armorType.equals(change.armorType)) {
                        event.setCancelled(true);
                        // addItem returns the items that did not fit, keyed by index, so get(0) is
                        // null when the cursor item fit and the cursor is then cleared to AIR.
                        ItemStack leftover = event.getPlayer().getInventory().addItem(new ItemStack[]{event.getPlayer().getItemOnCursor()}).get(0);
                        event.getPlayer().setItemOnCursor(leftover == null ? new ItemStack(Material.AIR) : leftover);
                        event.getPlayer().updateInventory();
                        event.getPlayer().closeInventory();
                        change.resetTime();
                        armorChanges.put(event.getPlayer().getUniqueId(), changes);
                        return;
                    }
                    if (armorType.equals(change.armorType)) {
                        change.resetTime();
                    }
                }
                // Only one record is kept per slot, so the list grows by at most one entry per
                // armor type.
                if (changes.stream().noneMatch(change -> armorType.equals(change.armorType))) {
                    changes.add(new ArmorChange(armorType, currentTime));
                }

                armorChanges.put(event.getPlayer().getUniqueId(), changes);
            }

            // The event is in pendingEvents only while the swap runs and is removed right after.
            pendingEvents.add(event);
            handleArmorSwap(event.getPlayer(), event.getOldArmorPiece(), event.getNewArmorPiece());
            pendingEvents.remove(event);
        } catch (NullPointerException exception) {
            // incomplete event data is ignored
        }
    }
}
