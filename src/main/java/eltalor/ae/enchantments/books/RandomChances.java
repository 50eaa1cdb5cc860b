package eltalor.ae.enchantments.books;

import java.util.Random;

import eltalor.ae.Core;

public class RandomChances {
	
	private static final String[] configKeys;
	
	static {
		String[] decoded = new String[3];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u000f';
		int pos = -1;
		while (dataLength > 0) {
			pos++;
			decoded[count++] = decode(35, toChars(data.substring(pos, pos + partLength)));
			if ((pos += partLength) >= dataLength) {
				break;
			}
			partLength = data.charAt(pos);
		}
		configKeys = decoded;
	}
	
	public static int[] getChances() {
		Random rand = new Random();
		int chance_success;
		int chance_destruction;
		String random_chances_key = configKeys[1];
		boolean use_random_chances = Core.getInstance().getConfig().getBoolean(random_chances_key);
		if (use_random_chances) {
			chance_success = rand.nextInt(100);
			chance_destruction = 100 - chance_success;
		} else {
			String key = configKeys[0];
			chance_success = Core.getInstance().getConfig().getInt(key);
			key = configKeys[2];
			chance_destruction = Core.getInstance().getConfig().getInt(key);
		}
		int[] chances = new int[] { chance_success, chance_destruction };
		return chances;
	}
	
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x68;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 103;
					break;
				case 1:
					mask = 45;
					break;
				case 2:
					mask = 70;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 8;
					break;
				default:
					mask = 104;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
