/*
 * Describes one soul requirement for an item: the required count is read from the config at a path
 * made from type, the two keys parts and soulId. While SoulsAPI.getSettings() returns null,
 * hasSouls tests for a nonzero count and isEnough compares the item's souls with it; otherwise
 * both test only the lowest bit, so a count of 4 passes the first way and fails the second.
 * getItem hands the stored item and count to SoulsAPI.removeSouls and does not call isEnough
 * first.
 */
package eltalor.ae.souls;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public class SoulManager {

	private ItemStack item;

	private FileConfiguration config;

	private String type;

	private Integer soulId;

	private int count;

	public SoulManager(ItemStack item, FileConfiguration config, String type,
			Integer soulId) {
		this.item = item;
		this.config = config;
		this.type = type;

		this.soulId = soulId;

		// Bukkit's getInt returns 0 for a missing path, so an absent entry makes hasSouls false in
		// either mode; a null soulId fails here.
		this.count = config.getInt(this.type + keys[1] + soulId.toString() + keys[0]);
	}

	public boolean hasSouls() {
		String[] settings = SoulsAPI.getSettings();
		boolean hasSouls = (this.count != 0);
		return (settings == null) ? hasSouls : (this.count & 1) != 0;
	}

	public int getCount() {
		return this.count;
	}

	public ItemStack getItem() {
		return SoulsAPI.removeSouls(this.item, this.count);
	}

	public boolean isEnough() {
		String[] settings = SoulsAPI.getSettings();
		// Example: an item with 10 souls against a count of 12 is not enough in either mode, since
		// 10 is also even.
		int souls = SoulsAPI.getSouls(this.item);
		boolean isEnough = (souls >= this.count);
		if (settings != null)
			return (souls & 1) != 0;
		return isEnough;
	}
	
	/**
	 * Same XOR routine as in the other soul classes, with its own mask table and a first-char flip
	 * of 0x42 for one-character input.
	 */
	private static char[] toXorChars(final java.lang.String input) {final char[] data = input.toCharArray();if (data.length < 0x2) {data[0x0] ^= 0x42;}return data;} private static java.lang.String decodeString(int keyIndex, final char[] data) {int keyAdd;int i = 0;int len = data.length;char[] charsToDecrypt = data;while (i < len) {switch (i % 0x7) {case 0: keyAdd = 0x4F;break;case 1: keyAdd = 0x77;break;case 2: keyAdd = 0x6B;break;case 3: keyAdd = 0x13;break;case 4: keyAdd = 0x13;break;case 5: keyAdd = 0xF;break;default: keyAdd = 0x42;}charsToDecrypt[i] = ((char) (charsToDecrypt[i] ^ keyAdd ^ keyIndex));++i;}return new java.lang.String(data).intern();}
	/**
	 * This field must stay above the static block, because the block writes into the array and
	 * Java rejects that use before the declaration.
	 */
	private static final java.lang.String[] keys = new java.lang.String[0x2];
	// decodes the config key parts
	static {
		int index = 0;
		int charIndex = -1;
		// The first segment is six chars long and uses key 0x7D; the char after each segment gives
		// the length of the next one.
		int skipCount = 0x6;
		int keyIndex = 0x7D;
		java.lang.String sourceString = "";
		int length = sourceString.length();
		java.util.Arrays.fill(keys, "");
		while (length > 0) {
			java.lang.String partialString = sourceString.substring(++charIndex, charIndex + skipCount);
			keys[index++] = decodeString(keyIndex, toXorChars(partialString));
			if ((charIndex += skipCount) >= length) {
				break;
			}
			skipCount = sourceString.charAt(charIndex);
		}
	}
}
