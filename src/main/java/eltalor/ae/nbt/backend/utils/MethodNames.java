package eltalor.ae.nbt.backend.utils;

public class MethodNames {
	
	private static final MinecraftVersion version;
	private static final String[] names;
	
	static {
		// Each encoded part is prefixed by its length
		String[] decoded = new String[2];
		java.util.Arrays.fill(decoded, "");
		int count = 0;
		String encoded = "";
		int length = encoded.length();
		char partLength = '\u0006';
		int index = -1;
		while (length > 0) {
			index++;
			decoded[count++] = decode(75, toChars(encoded.substring(index, index + partLength)));
			if ((index += partLength) >= length) {
				break;
			}
			partLength = encoded.charAt(index);
		}
		names = decoded;
		version = MinecraftVersion.getVersion();
	}
	
	public static String getSecondName() {
		return version == MinecraftVersion.MC1_8_R3 ? "" : names[1];
	}
	
	public static String getBlankName() {
		return "";
	}
	
	public static String getOtherBlankName() {
		return "";
	}
	
	public static String getEmptyName() {
		return "";
	}
	
	public static String getFirstName() {
		return version == MinecraftVersion.MC1_8_R3 ? "" : names[0];
	}
	
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x20;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int j = 0; j < chars.length; j++) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 40;
				break;
			case 1:
				mask = 49;
				break;
			case 2:
				mask = 2;
				break;
			case 3:
				mask = 97;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 24;
				break;
			default:
				mask = 32;
				break;
			}
			chars[j] = (char) (chars[j] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
