package eltalor.advancedenchantments.hooks.mcmmo;

import java.util.List;

import eltalor.ae.Core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The class used to hook into McMMO
 */
public class McMMOHook {

    private boolean hooked;
    private static boolean enabled = true;
    private final static String pluginName = decodeString(40, xorChars(""));

    /**
     * Hooks in if the hook is enabled and the target plugin is loaded
     */
    public McMMOHook(Core plugin) {
        hooked = enabled && Bukkit.getPluginManager().getPlugin(pluginName) != null;
        if (!enabled) {
        	Core.setFlags(new int[4]);
        }
    }

    /**
     * <p>Returns true if the hook is active</p>
     *
     * @return true if the hook is active
     */
    public boolean isHooked() {
        return hooked;
    }

    /**
     * <p>Returns the level of the selected skill the player has.</p>
     *
     * @param player a player to get the skill from
     * @param skill the skill to get the level of
     * @return level of the skill
     */
    public int getLevel(Player player, String skill) {
        return McMMO.getLevel(player, skill);
    }

    /**
     * <p>Adds xp to the skill the given player has</p>
     *
     * @param player a player to give the xp
     * @param skill name of the skill
     * @param xpAmount how much xp to give them
     */
    public void addXp(Player player, String skill, int xpAmount) {
        McMMO.addXp(player, skill, xpAmount);
    }

    /**
     * <p>Checks if a player is bleeding, this uses mcmmo to check if player is bleeding</p>
     *
     * @param player player to check
     *
     * @return true if player is bleeding
     */
    public boolean isBleeding(Player player) {
        return McMMO.isBleeding(player);
    }

    /**
     * Gets a list of loaded McMMO skill names.
     *
     * @return a list of loaded skill names
     */
    public List<String> getSkills() {
        return McMMO.getSkills();
    }

    /**
     * Enables or disables the McMMO hook
     *
     * @param enabled to set
     */
    public static void setEnabled(boolean enabled) {
        McMMOHook.enabled = enabled;
    }

    /**
     * Gets if the McMMO hook is enabled
     * @return if McMMO is enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
    	return !isEnabled();
    }

    /** 
     * Decodes the obfuscated string constants
     */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2 && chars.length > 0) chars[0] ^= "5".toCharArray()[0];
		return chars;
	}

	private static String decodeString(int xorCode, char[] cipher) {
        for(int i = 0; i < cipher.length; i++) {
            switch(i % 7) {
                case 0:  cipher[i] = (char) (cipher[i] ^ (char)(55 ^ xorCode)); break;
                case 1:  cipher[i] = (char) (cipher[i] ^ (char)(37 ^ xorCode)); break;
                case 2:  cipher[i] = (char) (cipher[i] ^ (char)(15 ^ xorCode)); break;
                case 3:  cipher[i] = (char) (cipher[i] ^ (char)(104 ^ xorCode)); break;
                case 4:  cipher[i] = (char) (cipher[i] ^ (char)(72 ^ xorCode)); break;
                case 5:  cipher[i] = (char) (cipher[i] ^ (char)(98 ^ xorCode)); break;
                default: cipher[i] = (char) (cipher[i] ^ (char)(53 ^ xorCode)); break;
            }
        }
        return new String(cipher).intern();
    }
}
