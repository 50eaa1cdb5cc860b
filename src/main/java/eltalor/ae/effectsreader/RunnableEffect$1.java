package eltalor.ae.effectsreader;

import eltalor.ae.Core;

import org.bukkit.entity.LivingEntity;
import org.bukkit.scheduler.BukkitRunnable;

class RunnableEffect$1 extends BukkitRunnable {
    final RunnableEffect this$0;

    private final LivingEntity val$trg;

    RunnableEffect$1(final RunnableEffect this$0, final LivingEntity val$trg) {
        this.this$0 = this$0;
        this.val$trg = val$trg;
    }

    public void run() {
        Core[] cores = EnchantsReader.getCores();
        LivingEntity e = this.val$trg;
        if (cores != null) {
            if (e == null || e.isDead()) {
                return;
            }
        }
        e.remove();
    }
}
