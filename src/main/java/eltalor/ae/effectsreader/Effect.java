/*
 * Holds the name, level and filled effect lines of one enchantment on an item.
 */
package eltalor.ae.effectsreader;

import java.util.List;

public class Effect {
    public String enchantment;
    public int level;
    public List<String> effectLines;

    public Effect(String enchantment, int level, List<String> effectLines) {
        this.enchantment = enchantment;
        this.level = level;
        this.effectLines = effectLines;
    }
}
