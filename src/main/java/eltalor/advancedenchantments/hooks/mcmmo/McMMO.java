package eltalor.advancedenchantments.hooks.mcmmo;

import com.gmail.nossr50.api.AbilityAPI;
import com.gmail.nossr50.api.ExperienceAPI;
import com.gmail.nossr50.api.SkillAPI;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * The class to communicate with McMMO
 */
class McMMO {
	/**
	 * Returns the level of the selected skill the given player has.
	 * 
	 * @param player the given player
	 * @param skillName the name of the skill to check
	 * 
	 * @return the level of the skill
	 */
	public static int getLevel(Player player, String skillName) {
		return ExperienceAPI.getLevel(player, skillName);
	}

	/**
	 * Adds xp to the selected skill the given player has.
	 * 
	 * @param player the given player
	 * @param skillName the name of the skill to check
	 * @param amount the amount of xp to add
	 */
	public static void addXp(Player player, String skillName, int amount) {
		ExperienceAPI.addXP(player, skillName, amount);
	}

	/**
	 * Check if a player is bleeding.
	 * 
	 * @param player the player to check
	 * 
	 * @return true if player is bleeding
	 */
	public static boolean isBleeding(Player player) {
		return AbilityAPI.isBleeding(player);
	}

	/**
	 * Gets a list of loaded McMMO skill names.
	 * 
	 * @return a list of loaded skill names
	 */
	public static List<String> getSkills() {
		return SkillAPI.getSkills();
	}
}
