/*
 * Scheduler task that passes itself to its RunnableEffect on each run, so the effect gets both the
 * public enchantment field and this task.
 */
package eltalor.ae.enchanthandler;

import eltalor.ae.effectsreader.RunnableEffect;

import org.bukkit.scheduler.BukkitRunnable;

public class ProcessEnchantmentTask extends BukkitRunnable
{
    private final RunnableEffect effect;
    public final ProcessEnchantment enchantment;

    public ProcessEnchantmentTask(ProcessEnchantment enchantment, RunnableEffect effect)
    {
        this.enchantment = enchantment;
        this.effect = effect;
    }

    @Override
    public void run()
    {
        effect.execute(this);
    }

}
