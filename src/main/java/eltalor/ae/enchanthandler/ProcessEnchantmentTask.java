package eltalor.ae.enchanthandler;

import eltalor.ae.effectsreader.RunnableEffect;

import org.bukkit.scheduler.BukkitRunnable;

class ProcessEnchantmentTask extends BukkitRunnable
{
    private final RunnableEffect effect;
    final ProcessEnchantment enchantment;

    ProcessEnchantmentTask(ProcessEnchantment enchantment, RunnableEffect effect)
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
