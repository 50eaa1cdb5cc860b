package eltalor.ae.effectsreader;

import eltalor.ae.useful.AManager;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class RunnableEffect$2 extends BukkitRunnable {
    final RunnableEffect this$0;

    private final Player val$p;
    private final ItemStack val$keep;

    RunnableEffect$2(final RunnableEffect this$0, final Player val$p, final ItemStack val$keep) {
        this.this$0 = this$0;
        this.val$p = val$p;
        this.val$keep = val$keep;
    }

    public void run() {
        AManager.giveItem(this.val$p, this.val$keep);
    }
}
