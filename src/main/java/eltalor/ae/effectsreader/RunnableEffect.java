package eltalor.ae.effectsreader;

import eltalor.ae.Core;
import eltalor.ae.effects.SpawnGuard;
import eltalor.ae.enchanthandler.ProcessEnchantmentTask;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// Delayed work of an effect, run by a ProcessEnchantmentTask: a guard leaves, an item comes back, or a target bleeds.
public class RunnableEffect {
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

    static void access$0(RunnableEffect effect, LivingEntity target, int damage) {
        target.damage(damage);
    }

    public void execute(ProcessEnchantmentTask task) {
        switch (kind) {
            case GUARD:
                SpawnGuard.entityOwners.remove(target.getUniqueId());
                new RunnableEffect$1(this, target).run();
                break;
            case GIVE_BACK:
                new RunnableEffect$2(this, (Player) target, item).run();
                break;
            default:
                new RunnableEffect$3(this, target).runTaskTimer(Core.getInstance(), 0L, 20L);
        }
    }
}
