/*
 * Pairs an enchantment and a level with two chance values, chance and chanceRoll. The enchantment
 * and level are fixed once the object is built, while reroll replaces both chance values with a
 * new pair from RandomChances.
 */
package eltalor.ae.enchantments;

import eltalor.ae.enchantments.books.RandomChances;

public class APloppableEnchantment {

    private int chance;
    private int chanceRoll;
    private final AdvancedEnchantment enchantment;
    private final int level;

    /**
     * The Integer arguments are unboxed into int fields, so passing null for chance, chanceRoll or
     * level throws NullPointerException.
     */
    public APloppableEnchantment(Integer chance, Integer chanceRoll, AdvancedEnchantment enchantment, Integer level) {
        this.chance = chance;
        this.chanceRoll = chanceRoll;
        this.enchantment = enchantment;
        this.level = level;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getChance() {
        return chance;
    }

    public Integer getChanceRoll() {
        return chanceRoll;
    }

    public AdvancedEnchantment getEnchantment() {
        return enchantment;
    }

    public void reroll() {
        // Only the first two entries of the returned array are used: index 0 becomes chance and
        // index 1 becomes chanceRoll.
        int[] newChances = RandomChances.getChances();
        chance = newChances[0];
        chanceRoll = newChances[1];
    }
}
