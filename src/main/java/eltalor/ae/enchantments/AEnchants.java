/*
 * Keeps the registry of loaded enchantments: register files each enchantment under its name, under
 * a name list per AEnchantmentType and under its group, and the getters read those static
 * collections back. selectNames maps a type to its list, and getNamesByType hands out that live
 * list, so register adds names to it directly. clearAll empties all of it before a reload. decode
 * and toMaskedChars turn the packed data in the static block into the two texts that register logs
 * when a type has no list.
 */
package eltalor.ae.enchantments;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import eltalor.ae.Core;
import eltalor.ae.enchantments.utils.AEnchantmentType;

public class AEnchants {

    private static final String[] logTexts;

    // the log texts are stored encoded and decoded when the class loads
    static {
        // Each part of packed is followed by the length of the next one: the loop decodes a part
        // of partLength chars with key 104, then reads the next length from the char right after
        // it, until the offset reaches the end.
        String[] decoded = new String[2];
        java.util.Arrays.fill(decoded, "");
        int count = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0012';
        int offset = -1;
        while (length > 0) {
            offset++;
            String part = decode(104, toMaskedChars(packed.substring(offset, offset + partLength)));
            decoded[count++] = part;
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(offset);
        }
        logTexts = decoded;
    }

    /**
     * Names of every registered enchantment in registration order; a name registered twice appears
     * twice here, while enchantmentsByName keeps only the last one.
     */
    public static final List<String> registeredNames = new ArrayList<>();
    /**
     * One name list per AEnchantmentType, chosen by selectNames; an enchantment with several types
     * is listed in each of them.
     */
    private static final List<String> effectStaticNames = new ArrayList<>();
    private static final List<String> attackNames = new ArrayList<>();
    private static final List<String> defenseNames = new ArrayList<>();
    private static final List<String> miningNames = new ArrayList<>();
    private static final List<String> heldNames = new ArrayList<>();
    private static final List<String> attackMobNames = new ArrayList<>();
    private static final List<String> killMobNames = new ArrayList<>();
    private static final List<String> bowNames = new ArrayList<>();
    private static final List<String> killPlayerNames = new ArrayList<>();
    private static final List<String> deathNames = new ArrayList<>();
    private static final List<String> rightClickNames = new ArrayList<>();
    private static final List<String> explosionNames = new ArrayList<>();
    private static final List<String> swingNames = new ArrayList<>();
    private static final List<String> fireNames = new ArrayList<>();
    private static final List<String> repeatingNames = new ArrayList<>();
    private static final List<String> defenseMobNames = new ArrayList<>();
    private static final List<String> bowMobNames = new ArrayList<>();
    private static final List<String> defenseBowNames = new ArrayList<>();
    private static final List<String> fallDamageNames = new ArrayList<>();

    /**
     * Enchantments keyed by group, each list in registration order; filled only when register gets
     * past the type step.
     */
    private static final HashMap<String, List<AdvancedEnchantment>> groupedEnchantments = new HashMap<>();
    /**
     * Lookup by the exact string returned by getName; getEnchantment and LocalAPI read it.
     */
    private static final HashMap<String, AdvancedEnchantment> enchantmentsByName = new HashMap<>();

    /**
     * Returns the live list, not a copy, so additions by callers show up in later lookups; null
     * for a type that selectNames does not map.
     */
    public static List<String> getNamesByType(AEnchantmentType type){
        return selectNames(type);
    }

    /**
     * In fresh mode an unknown group yields what the map holds for it, which is null; otherwise it
     * yields a new empty list that is not stored, so adding to it changes nothing.
     */
    public static List<AdvancedEnchantment> getGroup(String group){
        if(AdvancedEnchantment.isFresh()) return groupedEnchantments.get(group);
        return !groupedEnchantments.containsKey(group) ? new ArrayList<>() : groupedEnchantments.get(group);
    }

    /**
     * Empties every name list and both maps, so loadEnchantments can rebuild the registry from
     * scratch.
     */
    public static void clearAll(){
        effectStaticNames.clear();
        attackNames.clear();
        defenseNames.clear();
        miningNames.clear();
        heldNames.clear();
        attackMobNames.clear();
        killMobNames.clear();
        bowNames.clear();

        registeredNames.clear();
        killPlayerNames.clear();

        boolean fresh = AdvancedEnchantment.isFresh();

        deathNames.clear();
        rightClickNames.clear();
        explosionNames.clear();
        swingNames.clear();
        fireNames.clear();
        repeatingNames.clear();
        defenseMobNames.clear();

        bowMobNames.clear();
        defenseBowNames.clear();
        fallDamageNames.clear();

        groupedEnchantments.clear();
        enchantmentsByName.clear();
        if (Core.getCurrent() == null) {
            AdvancedEnchantment.setInitializing(!fresh);
        }
    }

    public static AdvancedEnchantment getEnchantment(String name) {
        return enchantmentsByName.get(name);
    }

    /**
     * Concatenates the group lists in HashMap key order, which is unspecified, so callers must not
     * rely on the order across groups.
     */
    public static List<AdvancedEnchantment> getAllEnchantments(){
        boolean fresh = AdvancedEnchantment.isFresh();
        List<AdvancedEnchantment> all = new ArrayList<>();
        // Keys are taken from a copy of the map, so the iteration does not see later changes to
        // its key set.
        Iterator<String> iterator = new HashMap<>(groupedEnchantments).keySet().iterator();
        // in fresh mode the first key is read unchecked and the call never completes normally
        if (fresh) {
            all.addAll(groupedEnchantments.get(iterator.next()));
        }
        while (iterator.hasNext()) {
            all.addAll(groupedEnchantments.get(iterator.next()));
        }
        if (fresh) {
            throw new ClassCastException();
        }
        return all;
    }

    /**
     * The enchantment is stored by name first, so getEnchantment finds it even when filing by type
     * stops early.
     */
    public static void register(AdvancedEnchantment enchant){
        boolean initializing = AdvancedEnchantment.isInitializing();
        // isRegistrable returns true, so every registered enchantment is enabled.
        enchant.setEnabled(isRegistrable(enchant));
        registeredNames.add(enchant.getName());
        enchantmentsByName.put(enchant.getName(), enchant);
        List<String> types = enchant.getTypes();
        Iterator<String> iterator = types.iterator();
        // outside of initialization only the first type is looked up, unchecked
        if (!initializing) {
            getNamesByType(AEnchantmentType.valueOf(iterator.next()));
            return;
        }
        while (iterator.hasNext()) {
            // valueOf throws IllegalArgumentException for a type string that is not an exact
            // constant name, for example a lowercase one; registration then ends after the name
            // step.
            List<String> names = getNamesByType(AEnchantmentType.valueOf(iterator.next()));
            // A type with no list logs the types and the enchantment name and stops: names already
            // added for earlier types stay, and the enchantment joins no group.
            if (names == null) {
                Logger logger = Core.getInstance().getLogger();
                logger.info(new StringBuilder(logTexts[1]).append(types).append(logTexts[0]).append("")
                        .append(enchant.getName()).append("").toString());
                return;
            }
            names.add(enchant.getName());
        }
        // The first enchantment of a group creates its list and later ones append to it, so group
        // lists keep registration order.
        final String group = enchant.getGroup();
        if (groupedEnchantments.containsKey(group)) {
            final List<AdvancedEnchantment> list = groupedEnchantments.get(group);
            list.add(enchant);
            groupedEnchantments.put(enchant.getGroup(), groupedEnchantments.get(group));
            return;
        }
        final List<AdvancedEnchantment> members = new ArrayList<AdvancedEnchantment>();
        members.add(enchant);
        groupedEnchantments.put(group, members);
    }

    private static boolean isRegistrable(AdvancedEnchantment enchant) {
        return true;
    }

    /**
     * Plain lookup from a type to its list; any constant without a case falls to default and gets
     * null, which register treats as unsupported.
     */
    private static List<String> selectNames(AEnchantmentType type) {
        List<String> array;
        switch (type) {
            case EFFECT_STATIC: {
                array = effectStaticNames;
                break;
            }
            case ATTACK: {
                array = attackNames;
                break;
            }
            case DEFENSE: {
                array = defenseNames;
                break;
            }
            case MINING: {
                array = miningNames;
                break;
            }
            case HELD: {
                array = heldNames;
                break;
            }
            case ATTACK_MOB: {
                array = attackMobNames;
                break;
            }
            case KILL_MOB: {
                array = killMobNames;
                break;
            }
            case BOW: {
                array = bowNames;
                break;
            }
            case KILL_PLAYER: {
                array = killPlayerNames;
                break;
            }
            case DEATH: {
                array = deathNames;
                break;
            }
            case RIGHT_CLICK: {
                array = rightClickNames;
                break;
            }
            case EXPLOSION: {
                array = explosionNames;
                break;
            }
            case SWING: {
                array = swingNames;
                break;
            }
            case FIRE: {
                array = fireNames;
                break;
            }
            case REPEATING: {
                array = repeatingNames;
                break;
            }
            case DEFENSE_MOB: {
                array = defenseMobNames;
                break;
            }
            case BOW_MOB: {
                array = bowMobNames;
                break;
            }
            case DEFENSE_BOW: {
                array = defenseBowNames;
                break;
            }
            case FALL_DAMAGE: {
                array = fallDamageNames;
                break;
            }
            default:
                array = null;
                break;
        }
        return array;
    }

    /**
     * An array shorter than two chars has its single char XORed with 0x7a before decode; longer
     * arrays pass through unchanged.
     */
    private static char[] toMaskedChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /**
     * XORs each char with key XOR a mask picked by index modulo 7, so the masks repeat every seven
     * chars; for example, index 8 gives 8 % 7 = 1, mask 27, and 104 ^ 27 = 115. The result is
     * interned, so equal texts share one String.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 96;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
