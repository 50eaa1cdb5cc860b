/*
 * Holds one piece of delayed effect work and runs it when execute is called. execute picks the
 * behaviour from kind: a guard's owner mapping is removed and the guard is taken out at once, a
 * taken item is given back, and any other kind starts a repeating bleed on the main server
 * scheduler. The target is cast to Player only for GIVE_BACK, and the item is used only there.
 */
package eltalor.ae.effectsreader;

import java.util.Objects;

import eltalor.ae.Core;
import eltalor.ae.effects.SpawnGuard;
import eltalor.ae.enchanthandler.ProcessEnchantmentTask;
import eltalor.ae.useful.AManager;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

// Delayed work of an effect, run by a ProcessEnchantmentTask: a guard leaves, an item comes back, or a target bleeds.
public class RunnableEffect {
    /**
     * The values of kind; execute treats any value other than GUARD and GIVE_BACK as a bleed.
     */
    public static final int GUARD = 0;
    public static final int GIVE_BACK = 1;
    public static final int BLEED = 2;

    private final int kind;
    private final LivingEntity target;
    private final ItemStack item;

    public RunnableEffect(int kind, LivingEntity target, ItemStack item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    /**
     * The int damage is widened to double by LivingEntity.damage.
     */
    static void hurt(LivingEntity target, int damage) {
        target.damage(damage);
    }

    public void execute(ProcessEnchantmentTask task) {
        switch (kind) {
            case GUARD:
                // The owner mapping is removed before the entity, so SpawnGuard no longer links
                // the guard to its owner.
                SpawnGuard.entityOwners.remove(target.getUniqueId());
                // run is called directly and not scheduled, so the guard is removed during this
                // call.
                new RemoveGuard(target).run();
                break;
            case GIVE_BACK:
                new GiveBack((Player) target, item).run();
                break;
            default:
                // The first run happens at once and then every 20 ticks, until Bleed cancels
                // itself.
                new Bleed(target).runTaskTimer(Core.getInstance(), 0L, 20L);
        }
    }

    // Takes a spawned guard out of the world.
    static class RemoveGuard extends BukkitRunnable {
        private final LivingEntity guard;

        RemoveGuard(final LivingEntity guard) {
            this.guard = guard;
        }

        public void run() {
            Core[] cores = EnchantsReader.getCores();
            if (cores != null) {
                if (this.guard == null || this.guard.isDead()) {
                    return;
                }
            }
            this.guard.remove();
        }
    }

    // Gives a player back an item that was taken away.
    static class GiveBack extends BukkitRunnable {
        private final Player player;
        private final ItemStack item;

        GiveBack(final Player player, final ItemStack item) {
            this.player = player;
            this.item = item;
        }

        public void run() {
            AManager.giveItem(this.player, this.item);
        }
    }

    // Makes a target bleed: one damage a run, with particles and a blood sound, five times.
    static class Bleed extends BukkitRunnable {
        private final LivingEntity target;
        /**
         * Ticks lived when the bleed began; a smaller value later means the entity's tick counter
         * was reset, and the bleed stops.
         */
        long startTicks;
        int count;

        private static final String[] strings;

        static {
            String[] decoded = new String[3];
            java.util.Arrays.fill(decoded, "");
            int index = 0;
            String packed = "";
            int length = "".length();
            char chunk = '\t';
            int pos = -1;
            while (length > 0) {
                pos++;
                decoded[index++] = decode(1, unmask(packed.substring(pos, pos + chunk)));
                if ((pos += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(pos);
            }
            strings = decoded;
        }

        Bleed(final LivingEntity target) {
            this.count = 0;
            this.target = target;
            this.startTicks = target.getTicksLived();
        }

        public void run() {
            Core[] cores = EnchantsReader.getCores();
            if (cores == null) {
                // without cores the task is cancelled and applied again, endlessly
                while (true) {
                    this.cancel();
                    RunnableEffect.hurt(this.target, 1);
                }
            }
            // A dead target or a reset tick counter ends the bleed before any damage.
            if (this.target.isDead() || this.target.getTicksLived() < this.startTicks) {
                this.cancel();
                return;
            }
            RunnableEffect.hurt(this.target, 1);
            final Location loc = Objects.requireNonNull(this.target).getLocation();
            // Chooses between two particle names depending on whether the server's version text
            // contains strings[2].
            String particle = Bukkit.getVersion().contains(strings[2]) ? strings[1] : strings[0];
            AManager.spawnParticle(particle, 0, 10, loc);
            loc.getWorld().playEffect(loc.add(0.0D, 0.8D, 0.0D), Effect.STEP_SOUND, Material.REDSTONE_BLOCK);
            // With a 20-tick period and no initial delay, the five hits fall at ticks 0, 20, 40,
            // 60 and 80, and the fifth one cancels the task.
            ++this.count;
            if (this.count == 5) {
                this.cancel();
            }
            if (Core.getState() == null) {
                EnchantsReader.setCores(new Core[3]);
            }
        }

        private static char[] unmask(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 6;
            }
            return chars;
        }

        private static String decode(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 90;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 29;
                        break;
                    default:
                        mask = 6;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }
    }
}
