/*
 * Runs one enchantment level's effect lines for the player tied to a trigger event. The
 * constructor works out the owner and the other side from the event, execute fires
 * EnchantActivateEvent, pays any soul cost and then calls run, and run fills variables, parses
 * each line, checks its condition, picks targets and passes the line to perform. perform matches
 * the first part of a line against the hidden names in texts and applies that effect; timed work
 * is handed to a ProcessEnchantmentTask with a RunnableEffect. In removal mode the event and souls
 * are skipped and only potion lines run, to take their effects away.
 */
package eltalor.ae.enchanthandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eltalor.advancedenchantments.hooks.mcmmo.McMMOHook;
import eltalor.ae.Core;
import eltalor.ae.antiglitch.LightningFix;
import eltalor.ae.api.EnchantActivateEvent;
import eltalor.ae.api.SoulUseEvent;
import eltalor.ae.conditions.ConResult;
import eltalor.ae.conditions.Condition;
import eltalor.ae.effects.Boost;
import eltalor.ae.effects.Command;
import eltalor.ae.effects.ParseEffectLine;
import eltalor.ae.effects.SpawnGuard;
import eltalor.ae.effects.StealMoney;
import eltalor.ae.effectsreader.DisabledEnchant;
import eltalor.ae.effectsreader.EnchantsReader;
import eltalor.ae.effectsreader.RadiusHandler;
import eltalor.ae.effectsreader.RunnableEffect;
import eltalor.ae.enchantments.AdvancedEnchantment;
import eltalor.ae.enchantments.utils.AEnchantmentType;
import eltalor.ae.enchanttypes.EFFECT_STATIC;
import eltalor.ae.enchanttypes.MINING;
import eltalor.ae.hooks.CheckAPI;
import eltalor.ae.hooks.anticheat.ExemptPlayer;
import eltalor.ae.hooks.anticheat.ExemptType;
import eltalor.ae.hooks.factions.FRelationType;
import eltalor.ae.hooks.factions.FactionsHook;
import eltalor.ae.libs.ArmorEquipEvent;
import eltalor.ae.souls.SoulManager;
import eltalor.ae.utils.AECooldown;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

// Runs the effect lines of one enchantment level for the player who owns the item.
public class ProcessEnchantment {

    // Hidden texts: the separator, the condition tag, the tag naming the other side as target, then the effect
    // names in the order perform() tests them.
    private static final String[] texts = new String[15];

    static {
        Arrays.fill(texts, "");
    }

    private final ItemStack item;
    private final String name;
    private final int level;
    private final Event event;
    private final AEnchantmentType type;
    private final List<String> lines;
    /**
     * Removal mode is set only through the constructors taking a boolean; it bypasses the
     * activation event and souls and limits perform to the potion effect.
     */
    private final boolean removal;
    /**
     * Set only by the block-break constructor; breakBlocks then breaks only blocks of this
     * material, and null lets it break any block that is not air.
     */
    private final Material material;
    /**
     * A player given to the constructor is kept only when the event is not one of the types below,
     * which set it from the event.
     */
    private Player player;
    private LivingEntity other;
    private String[] variables = new String[0];
    /**
     * Replaced by the activation event's list in execute, so it stays empty in removal mode.
     */
    private List<Player> additionalPlayers = new ArrayList<>();

    /**
     * The public overloads differ only in parameter order and extras, and all pass to the private
     * constructor with removal false unless given.
     */
    public ProcessEnchantment(ItemStack item, List<String> lines, int level, Event event, AEnchantmentType type, String name) {
        this(item, name, level, event, type, lines, false, null, null);
    }

    public ProcessEnchantment(ItemStack item, String name, int level, Event event, AEnchantmentType type, List<String> lines) {
        this(item, name, level, event, type, lines, false, null, null);
    }

    public ProcessEnchantment(ItemStack item, String name, List<String> lines, Event event, AEnchantmentType type, int level) {
        this(item, name, level, event, type, lines, false, null, null);
    }

    public ProcessEnchantment(ItemStack item, String name, List<String> lines, Event event, AEnchantmentType type, int level, boolean removal) {
        this(item, name, level, event, type, lines, removal, null, null);
    }

    public ProcessEnchantment(ItemStack item, List<String> lines, int level, Event event, AEnchantmentType type, String name, boolean removal, Player player) {
        this(item, name, level, event, type, lines, removal, player, null);
    }

    public ProcessEnchantment(ItemStack item, String name, int level, BlockBreakEvent event, AEnchantmentType type, List<String> lines, Material material, List<String> allLines) {
        this(item, name, level, event, type, lines, false, null, material);
    }

    private ProcessEnchantment(ItemStack item, String name, int level, Event event, AEnchantmentType type, List<String> lines, boolean removal, Player player, Material material) {
        this.item = item;
        this.name = name;
        this.level = level;
        this.event = event;
        this.type = type;
        this.lines = lines;
        this.removal = removal;
        this.material = material;
        this.player = player;
        // the owner of the item and the other side, as each trigger's event gives them
        if (event instanceof EntityDamageEvent) {
            Entity hit = ((EntityDamageEvent) event).getEntity();
            Entity damager = event instanceof EntityDamageByEntityEvent ? ((EntityDamageByEntityEvent) event).getDamager() : null;
            boolean attacking = type == AEnchantmentType.ATTACK || type == AEnchantmentType.ATTACK_MOB;
            this.player = (Player) (attacking ? damager : hit);
            this.other = living(attacking ? hit : damager);
        } else if (event instanceof EntityDeathEvent) {
            // getKiller is null when no player made the kill, so player can be null here.
            this.player = ((EntityDeathEvent) event).getEntity().getKiller();
            this.other = ((EntityDeathEvent) event).getEntity();
        } else if (event instanceof BlockBreakEvent) {
            this.player = ((BlockBreakEvent) event).getPlayer();
        } else if (event instanceof PlayerEvent) {
            this.player = ((PlayerEvent) event).getPlayer();
        } else if (event instanceof ArmorEquipEvent) {
            this.player = ((ArmorEquipEvent) event).getPlayer();
        }
    }

    public ProcessEnchantment setVariables(String... variables) {
        this.variables = variables;
        return this;
    }

    public void execute() {
        if (removal) {
            run();
            return;
        }
        // A listener can cancel the activation, and then no line runs.
        EnchantActivateEvent activation = new EnchantActivateEvent(name, level, player, other);
        Bukkit.getPluginManager().callEvent(activation);
        if (activation.isCancelled()) {
            return;
        }
        additionalPlayers = activation.getAdditionalPlayers();
        // When the enchantment costs souls and the item does not have enough, execute returns and
        // no effect runs.
        SoulManager souls = new SoulManager(item, AdvancedEnchantment.getConfig(), name, level);
        if (souls.hasSouls()) {
            if (!souls.isEnough()) {
                return;
            }
            SoulUseEvent use = new SoulUseEvent(item, player, souls.getCount(), false);
            Bukkit.getPluginManager().callEvent(use);
            if (use.isCancelled()) {
                return;
            }
            // Puts the item returned by SoulManager in place of the first matching stack in the
            // owner's inventory.
            replace(player.getInventory(), item, souls.getItem());
        }
        run();
    }

    private void run() {
        // Variables are filled again on every run, with the same rule as
        // EnchantsReader.fillVariables.
        for (String filled : EnchantsReader.fillVariables(lines, variables)) {
            String line = ParseEffectLine.parseLine(filled);
            // An empty parsed line is skipped.
            if (line.equals("")) {
                continue;
            }
            // RadiusHandler takes out the radius part of the line; a non-null target list means
            // the line named a radius.
            RadiusHandler radius = new RadiusHandler(line, player);
            line = radius.getLine();
            Object condition = condition(line).resolve();
            if (condition == Condition.STOP) {
                return;
            }
            if (condition == Condition.CONTINUE) {
                continue;
            }
            List<LivingEntity> targets = new ArrayList<>();
            if (radius.getTargets() != null) {
                targets.addAll(radius.getTargets());
            } else {
                // Without a radius the target is the other side when it exists and the line holds
                // the texts[2] tag, and the owner otherwise.
                targets.add(other != null && line.contains(texts[2]) ? other : player);
            }
            // The players added by the activation event are targets of every line, after the other
            // targets, and may repeat one of them.
            targets.addAll(additionalPlayers);
            perform(line, targets);
        }
    }

    // The condition tag of a line starts with a condition's name: STOP ends the lines, CONTINUE skips this one.
    private static ConResult condition(String line) {
        // A null or empty tag, or one starting with no condition's name, gives NONE with a null
        // tag.
        String tag = ParseEffectLine.extractValue(line, texts[1]);
        for (Condition condition : Condition.values()) {
            if (tag != null && !tag.isEmpty() && tag.startsWith(condition.name())) {
                return new ConResult(condition, tag);
            }
        }
        return new ConResult(Condition.NONE, null);
    }

    private void perform(String line, List<LivingEntity> targets) {
        // Splitting by the whole separator means parts[0] is the effect name and the parts after
        // it are its arguments.
        String[] parts = StringUtils.splitByWholeSeparator(line, texts[0]);
        if (parts.length == 0) {
            return;
        }
        String kind = parts[0];
        // In removal mode every line but the potion effect is ignored.
        if (removal && !kind.equalsIgnoreCase(texts[12])) {
            return;
        }
        String argument = parts.length > 1 ? parts[1] : "";
        // The number is the third part when there is one, else the argument, and 1 when that is
        // not an integer: [name, "ZOMBIE", "10"] gives 10, [name, "5"] gives 5, and [name,
        // "ZOMBIE"] gives 1.
        int number = NumberUtils.toInt(parts.length > 2 ? parts[2] : argument, 1);
        if (kind.equalsIgnoreCase(texts[3])) {
            // The command is everything after the first separator, so further separators stay
            // inside it; it runs once for each player target.
            players(targets).forEach(target -> Command.dispatchAsConsole(StringUtils.substringAfter(line, texts[0]), target));
        } else if (kind.equalsIgnoreCase(texts[4])) {
            players(targets).forEach(target -> Command.dispatchAsPlayer(StringUtils.substringAfter(line, texts[0]), target));
        } else if (kind.equalsIgnoreCase(texts[5])) {
            for (Player target : players(targets)) {
                // The owner and friendly players are never robbed; an amount that is not a number
                // gives 0.
                if (target != player && !isFriend(target)) {
                    StealMoney.transferMoney(target, player, NumberUtils.toDouble(argument));
                }
            }
        } else if (kind.equalsIgnoreCase(texts[6])) {
            for (Player target : players(targets)) {
                // Each player is exempt from the anticheat for 100 ticks, launched upward at the
                // argument's speed with 1 as default, and added to the fall-protected set.
                ExemptPlayer.setExempt(target, ExemptType.ALL, true);
                Bukkit.getScheduler().runTaskLater(Core.getInstance(), () -> ExemptPlayer.setExempt(target, ExemptType.ALL, false), 100L);
                target.setVelocity(new Vector(0, NumberUtils.toDouble(argument, 1), 0));
                Boost.fallProtected.add(target.getUniqueId());
            }
        } else if (kind.equalsIgnoreCase(texts[7])) {
            EntityType mobType = EnumUtils.getEnum(EntityType.class, argument.toUpperCase());
            // Unknown names give null from EnumUtils; only living types other than PLAYER are
            // spawned, and this ends only the current line.
            if (mobType == null || !mobType.isAlive() || mobType == EntityType.PLAYER) {
                return;
            }
            // The guard spawns at the owner, whatever the targets, and is removed after number
            // seconds, so 10 means 200 ticks.
            LivingEntity mob = (LivingEntity) player.getWorld().spawnEntity(player.getLocation(), mobType);
            SpawnGuard.entityOwners.put(mob.getUniqueId(), player.getUniqueId());
            later(new RunnableEffect(RunnableEffect.GUARD, mob, null), number * 20L);
        } else if (kind.equalsIgnoreCase(texts[8])) {
            for (Player target : players(targets)) {
                ItemStack held = target.getItemInHand();
                // Only an enemy's non-air held item is taken, and it is given back after number
                // seconds.
                if (target != player && !isFriend(target) && held != null && held.getType() != Material.AIR) {
                    target.setItemInHand(null);
                    later(new RunnableEffect(RunnableEffect.GIVE_BACK, target, held), number * 20L);
                }
            }
        } else if (kind.equalsIgnoreCase(texts[9])) {
            McMMOHook mcMMO = Core.getMcMMOHook();
            for (LivingEntity target : targets) {
                // A player that mcMMO already marks as bleeding is skipped, as are friends.
                boolean bleeding = mcMMO != null && mcMMO.isHooked() && target instanceof Player && mcMMO.isBleeding((Player) target);
                if (!bleeding && !isFriend(target)) {
                    later(new RunnableEffect(RunnableEffect.BLEED, target, null), 0L);
                }
            }
        } else if (kind.equalsIgnoreCase(texts[10])) {
            for (LivingEntity target : targets) {
                if (!isFriend(target)) {
                    // The owner's UUID is added to LightningFix's pending list once for every
                    // strike.
                    LightningFix.pendingLightningUuids.add(player.getUniqueId());
                    target.getWorld().strikeLightning(target.getLocation());
                }
            }
        } else if (kind.equalsIgnoreCase(texts[11])) {
            // A radius of 1 covers a 3 by 3 by 3 cube, up to 26 blocks besides the mined one.
            breakBlocks(NumberUtils.toInt(argument, 1));
        } else if (kind.equalsIgnoreCase(texts[12])) {
            // An unknown potion name ends only this line.
            PotionEffectType potion = PotionEffectType.getByName(argument.toUpperCase());
            if (potion == null) {
                return;
            }
            // EFFECT_STATIC and HELD effects last until removed; others last parts[3] ticks, 100
            // by default. The amplifier is number minus 1, so [name, "SPEED", "2", "60"] gives
            // Speed II for 60 ticks.
            boolean worn = type == AEnchantmentType.EFFECT_STATIC || type == AEnchantmentType.HELD;
            for (LivingEntity target : targets) {
                if (!worn) {
                    target.addPotionEffect(new PotionEffect(potion, NumberUtils.toInt(parts.length > 3 ? parts[3] : "", 100), number - 1), true);
                } else if (removal) {
                    target.removePotionEffect(potion);
                    EFFECT_STATIC.removePotionEffect((Player) target, potion);
                } else {
                    target.addPotionEffect(new PotionEffect(potion, Integer.MAX_VALUE, number - 1), true);
                    EFFECT_STATIC.addPotionEffect((Player) target, potion);
                }
            }
        } else if (kind.equalsIgnoreCase(texts[13])) {
            // An argument that is not an integer gives a cooldown of 0.
            AECooldown.setCooldown(player, name, NumberUtils.toInt(argument));
        } else if (kind.equalsIgnoreCase(texts[14])) {
            for (Player target : players(targets)) {
                if (!isFriend(target)) {
                    // The enchantment named by the argument is disabled on each enemy player,
                    // passing number seconds as milliseconds; EnchantsReader.isDisabled later
                    // checks it.
                    EnchantsReader.disabledEnchants.computeIfAbsent(target.getUniqueId(), k -> new ArrayList<>())
                            .add(new DisabledEnchant(number * 1000L, argument));
                }
            }
        }
    }

    // Breaks the blocks of the mined material around the mined block, where the player may break them.
    private void breakBlocks(int radius) {
        // The cast assumes the trigger was a block break; any other event throws
        // ClassCastException.
        Block centre = ((BlockBreakEvent) event).getBlock();
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    Block block = centre.getWorld().getBlockAt(centre.getX() + x, centre.getY() + y, centre.getZ() + z);
                    if (block.equals(centre) || block.getType() == Material.AIR || material != null && block.getType() != material) {
                        continue;
                    }
                    // A fresh break event is fired for each block so other plugins can see it, and
                    // the block is in MINING.brokenBlocks only while that event is dispatched.
                    BlockBreakEvent check = new BlockBreakEvent(block, player);
                    MINING.brokenBlocks.add(block);
                    Bukkit.getPluginManager().callEvent(check);
                    MINING.brokenBlocks.remove(block);
                    // Drops fall at the block and it becomes air only when CheckAPI allows the
                    // break.
                    if (CheckAPI.canBreak(player, block.getLocation(), check)) {
                        block.getDrops().forEach(drop -> block.getWorld().dropItemNaturally(block.getLocation(), drop));
                        block.setType(Material.AIR);
                    }
                }
            }
        }
    }

    private void later(RunnableEffect effect, long delay) {
        // The effect runs on the main server thread after delay ticks, with 0 meaning the next
        // tick.
        new ProcessEnchantmentTask(this, effect).runTaskLater(Core.getInstance(), delay);
    }

    // A player of the owner's own faction or an allied one is spared the harmful effects.
    private boolean isFriend(LivingEntity target) {
        // Without a faction hook, for non-players, or for the owner, nobody counts as a friend.
        if (!(Core.getHook() instanceof FactionsHook) || !(target instanceof Player) || target == player) {
            return false;
        }
        FactionsHook hook = (FactionsHook) Core.getHook();
        return hook.hasRelation(player, (Player) target, FRelationType.MEMBER) || hook.hasRelation(player, (Player) target, FRelationType.ALLY);
    }

    private static List<Player> players(List<LivingEntity> targets) {
        List<Player> players = new ArrayList<>();
        // Keeps the player targets in their original order.
        targets.stream().filter(target -> target instanceof Player).forEach(target -> players.add((Player) target));
        return players;
    }

    private static LivingEntity living(Entity entity) {
        return entity instanceof LivingEntity ? (LivingEntity) entity : null;
    }

    private static void replace(PlayerInventory inventory, ItemStack old, ItemStack paid) {
        // Only the first slot from 0 to 39 holding an equal stack is replaced; when none matches,
        // the inventory is left unchanged.
        for (int slot = 0; slot < 40; slot++) {
            if (old.equals(inventory.getItem(slot))) {
                inventory.setItem(slot, paid);
                return;
            }
        }
    }
}
