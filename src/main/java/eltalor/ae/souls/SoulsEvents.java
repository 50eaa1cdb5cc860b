/*
 * Adds one soul to the killer's held item on each player death, but only when souls are enabled,
 * the item is present, and it carries the NBT key in nbtKey, which is decoded once at class load.
 */
package eltalor.ae.souls;

import eltalor.ae.nbt.NBTapi;
import eltalor.ae.utils.ItemInHand;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SoulsEvents implements Listener {

	private static final String nbtKey = decode(4, prepare(""));

	@EventHandler
	public void onPlayerDeath(final PlayerDeathEvent event) {

		String[] settings = SoulsAPI.getSettings();
		// The check for a missing killer applies only while no settings are stored.
		if (settings == null) {

			if (event.getEntity().getKiller() == null) {

				return;

			}

		}

		Player player = event.getEntity().getKiller();
		ItemStack item = new ItemInHand(player).getItemInHand();

		if (SoulsAPI.isEnabled() == false) {

			return;

		}
		if (item == null) {

			return;

		}
		// Items without the key are left unchanged.
		if (NBTapi.hasKey(nbtKey, item) == false) {

			return;

		}
		// addSouls returns the updated stack, which is put back into the killer's hand.
		item = SoulsAPI.addSouls(item, 1);
		player.setItemInHand(item);

	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		// Unlike the other classes' versions, prepare skips the extra XOR on a zero-length input.
		if (chars.length < 2 && chars.length > 0) {
			chars[0] ^= 0x3a;
		}
		return chars;
	}

	/**
	 * Each char is XORed with key ^ mask, with seven position-based masks.
	 */
	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 43;
				break;
			case 1:
				mask = 86;
				break;
			case 2:
				mask = 54;
				break;
			case 3:
				mask = 27;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 64;
				break;
			default:
				mask = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
