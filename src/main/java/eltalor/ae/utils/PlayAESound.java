/*
 * Plays a named Bukkit sound to a player at the player's own location. It resolves the name with
 * Sound.valueOf and logs two stored messages when the name matches no constant. A static
 * initializer builds those messages by splitting encoded text into chunks and passing each chunk
 * through prepareChars and then decodeString. Both playSound overloads share that array and the
 * same early-return checks, and differ only in the volume they pass on.
 */
package eltalor.ae.utils;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

public class PlayAESound
{
    /**
     * Holds exactly three entries: indexes 0 and 1 are the log lines for an unknown sound, and
     * index 2 is a name compared case-insensitively to skip playback.
     */
    private static final String[] messages;

    // Decodes the message strings from length-prefixed chunks of the encoded text
    static {
        final String[] decode = new String[3];
        java.util.Arrays.fill(decode, "");
        int decodeIndex = 0;
        String encoded = "";
        final int encodedLength = encoded.length();
        int offset = '9';
        int k = -1;
        // Each pass decodes the offset chars after k, and the char just past that chunk sets the
        // next chunk's length; the loop stops once k reaches the text's end, and unreached entries
        // keep their fill value.
        while (encodedLength > 0) {
            k++;
            decode[decodeIndex++] = decodeString(2, prepareChars(encoded.substring(k, k + offset)));
            if ((k += offset) >= encodedLength) {
                break;
            }
            offset = encoded.charAt(k);
        }
        messages = decode;
    }

    public static void playSound(String soundName, Player player) {
        String state = ConfigValues.getState();
        // The null and empty checks apply only when ConfigValues.getState returns non-null.
        if (state != null && soundName == null) {
            return;
        }
        if (soundName.equalsIgnoreCase(PlayAESound.messages[2])) {
            return;
        }
        if (state != null && soundName.isEmpty()) {
            return;
        }
        Sound sound = null;
        // Sound.valueOf needs an exact enum constant name, and any exception it throws is logged
        // and ends the call without playing a sound.
        try {
            sound = Sound.valueOf(soundName);
        }
        catch (Exception e) {
            Bukkit.getLogger().info(PlayAESound.messages[0] + soundName + "");
            Bukkit.getLogger().info(PlayAESound.messages[1]);
            return;
        }
        // Volume is fixed at 10.0f and pitch at 1.0f; the other overload takes its volume from the
        // caller.
        player.playSound(player.getLocation(), sound, 10.0f, 1.0f);
    }
    
    public static void playSound(String soundName, Player player, int volume) {
        String state = ConfigValues.getState();
        if (state != null && soundName == null) {
            return;
        }
        if (soundName.equalsIgnoreCase(PlayAESound.messages[2])) {
            return;
        }
        if (state != null && soundName.isEmpty()) {
            return;
        }
        Sound sound = null;
        try {
            sound = Sound.valueOf(soundName);
        }
        catch (Exception e) {
            Bukkit.getLogger().info(PlayAESound.messages[0] + soundName + "");
            Bukkit.getLogger().info(PlayAESound.messages[1]);
            return;
        }
        // The int volume widens to float here.
        player.playSound(player.getLocation(), sound, volume, 1.0f);
    }

    private static char[] prepareChars(String text) {
        final char[] chars = text.toCharArray();
        // Only a one-char chunk gets its first char XORed with a space before decoding.
        if (chars.length < 2) {
            final char[] array = chars;
            final int n = 0;
            array[n] ^= ' ';
        }
        return chars;
    }

    private static String decodeString(final int n, char[] chars) {
        for (int length = chars.length, i = 0; i < length; ++i) {
            // Each char is XORed with n and with a key char picked by its position modulo 7, so
            // longer chunks cycle through the seven-char key.
            chars[i] ^= n ^ "zSd6.Z ".charAt(i % 7);
        }
        // intern returns the pooled instance for equal text.
        return new String(chars).intern();
    }
}
