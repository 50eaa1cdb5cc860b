/*
 * Keeps global plugin settings in static fields that the constructor fills from configuration
 * through ConfigValues, using keys from a string table that the static initializer builds once.
 * The initializer runs before any constructor, so the key table is ready by the time settings are
 * read. A private bypass flag, changed through setBypass, decides what isEnforced reports. The
 * constructor flips that flag at its end unless Core.getFlags() is non-null.
 */
package eltalor.ae;

import eltalor.ae.utils.ConfigValues;

public class Values {
    public static boolean enabled;
    public static boolean strict;
    public static boolean verbose;
    public static boolean silent;
    public static boolean locked;
    public static boolean persist;
    public static boolean clearEffectsOnQuit;
    public static int maxLevel;
    public static int cooldown;
    public static int comboLimit;

    public static int maxRenameLength;

    public static boolean comboEnabled;

    /**
     * Starts false, so isEnforced reports true until setBypass(true) is called.
     */
    private static boolean bypass = false;

    public static void setBypass(boolean state) {
        bypass = state;
    }

    public static boolean getBypass() {
        return bypass;
    }

    /**
     * Returns the inverse of the bypass flag.
     */
    public static boolean isEnforced() {
        if (getBypass()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Config keys looked up by fixed index in the constructor; assigned exactly once on each exit
     * path of the static block.
     */
    private static final String[] texts;

    // Decodes the string table in chunks, switching key after the first block.
    static {
        String[] decoded = new String[11];
        int index = 0;
        String data = "";
        int length = "".length();
        setBypass(false);
        // The first chunk has no length prefix, so its length (29) is given here. After it, each
        // chunk is preceded by one char holding its length. For example, position moves 0 to 29,
        // the length is read at 29, and the next chunk starts at 30.
        char chunkLength = '\u001d';
        int position = -1;
        outer:
        while (true) {
            int key = 63;
            position++;
            // Without this guard, substring(0, 29) on empty data would throw
            // StringIndexOutOfBoundsException.
            if (length == 0) { java.util.Arrays.fill(decoded, ""); texts = decoded; break outer; }
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[index++] = text;
                        // Stage 0 uses break to stay in the inner loop with key 67, while the
                        // default branch uses continue outer, which resets the key to 63.
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[index++] = text;
                        if ((position += chunkLength) < length) {
                            chunkLength = data.charAt(position);
                            continue outer;
                        }
                        // The first block is exhausted, so decoding switches to the second data
                        // block, whose first chunk length is 34, and to the second key.
                        data = "";
                        length = "".length();
                        chunkLength = '"';
                        position = -1;
                        break;
                }
                key = 67;
                position++;
                chunk = data.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    public Values() {
        // The bypass value is captured before the reads so that the final toggle depends on its
        // state at entry.
        boolean bypass = Values.getBypass();
        Values.enabled = ConfigValues.getOrSetBoolean(Values.texts[9], false);
        Values.enabled = true;
        Values.strict = ConfigValues.getOrSetBoolean(Values.texts[3], false);
        Values.verbose = ConfigValues.getOrSetBoolean(Values.texts[4], false);
        Values.silent = ConfigValues.getOrSetBoolean(Values.texts[0], false);
        Values.locked = ConfigValues.getOrSetBoolean(Values.texts[6], true);
        try {
            Values.persist = ConfigValues.getOrSetBoolean(Values.texts[8], true);
            Values.persist = ConfigValues.getOrSetBoolean(Values.texts[2], true);
            Values.comboEnabled = ConfigValues.getOrSetBoolean(Values.texts[10], true);
            Values.clearEffectsOnQuit = ConfigValues.getOrSetBoolean(Values.texts[7], true);
            Values.comboLimit = ConfigValues.getOrSetInt(Values.texts[1], 15);
            Values.maxRenameLength = ConfigValues.getOrSetInt(Values.texts[5], 32);
            // Returning here skips the bypass toggle below.
            if (Core.getFlags() != null) {
                return;
            }
        }
        catch (RuntimeException ex) {
            throw ex;
        }
        // Sets bypass to the opposite of its value at entry.
        Values.setBypass(bypass ? false : true);
    }

    // Single-character chunks get an extra XOR on their only character.
    private static char[] toChars(String text) {
        // The caller must pass a non-empty chunk; an empty one makes chars[0] throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where the mask cycles through seven values by index
     * mod 7. For example, at i = 8 with key 63 the mask is 120, giving 63 ^ 120 = 71. Interning
     * makes equal results share one instance.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 106;
                    break;
                case 4:
                    mask = 30;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
