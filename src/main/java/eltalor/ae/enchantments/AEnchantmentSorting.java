/*
 * Builds one AdvancedEnchantment for each top-level key of the enchantment configuration and hands
 * it to AEnchants.register, which files it by name, type and group; getKeys(false) leaves nested
 * keys out.
 */
package eltalor.ae.enchantments;

import java.util.Iterator;

public class AEnchantmentSorting {

    public static void loadEnchantments() {
        boolean initializing = AdvancedEnchantment.isInitializing();
        Iterator<String> iterator = AdvancedEnchantment.config.getConfigurationSection("").getKeys(false).iterator();
        // outside of initialization the first key is read without checking hasNext()
        if (!initializing) {
            AEnchants.register(new AdvancedEnchantment(iterator.next()));
        }
        while (iterator.hasNext()) {
            String name = iterator.next();
            AEnchants.register(new AdvancedEnchantment(name));
        }
    }
}
