/*
 * Rewrites one effect line in stages. It removes four fixed markers, replaces a bounded range with
 * a random integer, applies a percentage chance that blanks the whole line when it fails, and
 * replaces a tagged expression with its script-engine result. Each stage checks for its markers in
 * the original line but edits the running copy. The 19 marker strings are built at class load from
 * two encoded segments. lastRoll keeps the most recent random value for other readers.
 */
package eltalor.ae.effects;

import io.netty.util.internal.ThreadLocalRandom;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import eltalor.ae.Core;
import eltalor.ae.useful.AManager;

import org.apache.commons.lang3.StringUtils;

public class ParseEffectLine {
	private static final String[] lookups;
	public static int lastRoll;

	static {
		lookups = new String[19];
		// Pre-filling every slot keeps unassigned entries non-null, because String.replace throws
		// on a null target.
		java.util.Arrays.fill(lookups, "");
		int i = 0;

		// the lookup table is stored as two encoded segments of length-prefixed chunks
		String str = "";
		int split = str.length();
		int next = 7;
		int y = -1;

		// The first chunk is 7 characters long. After each chunk, the character that follows gives
		// the length of the next chunk, and y++ steps past it. For example, the first chunk covers
		// indices 0 to 6, the length is read at index 7, and the next chunk starts at index 8.
		while (split > 0) {
			y++;
			String decoded = decode(102, toChars(str.substring(y, y + next)));
			lookups[i++] = decoded;

			if ((y += next) >= split) {
				break;
			}

			next = str.charAt(y);
		}

		str = "";
		split = str.length();
		next = 7;
		y = -1;

		// The second segment is read the same way with key 17, and its chunks continue filling the
		// table from index i.
		while (split > 0) {
			y++;
			String decoded = decode(17, toChars(str.substring(y, y + next)));
			lookups[i++] = decoded;

			if ((y += next) >= split) {
				break;
			}

			next = str.charAt(y);
		}

		lastRoll = 0;
	}

	public static String parseLine(String line) {
		String modified = line;
		modified = modified.replace(lookups[16], "");
		modified = modified.replace(lookups[1], "");
		modified = modified.replace(lookups[3], "");
		modified = modified.replace(lookups[8], "");

		// random number between two bounds
		if (line.contains(lookups[9]) && line.contains(lookups[7])) {
			String range = StringUtils.substringBetween(modified, lookups[9], lookups[7]);
			String[] split = range.split("");
			int roll;

			try {
				// Both bounds are inclusive because the upper bound is passed plus one. For
				// example, bounds 2 and 5 give a roll from 2 to 5. Any parse or index failure
				// makes the roll 0.
				roll = ThreadLocalRandom.current().nextInt(Integer.parseInt(split[0]), Integer.parseInt(split[1]) + 1);
			} catch (Exception e) {
				roll = 0;
			}

			// lastRoll is a shared static value, overwritten each time a line contains a range.
			lastRoll = roll;
			modified = modified.replace(lookups[9] + range + lookups[7], Integer.toString(roll));
		}

		// percentage chance; a failed roll empties the line
		if (line.contains(lookups[12]) && line.contains(lookups[13])) {
			String key = extractValue(modified, lookups[11]);
			modified = replaceTag(modified, lookups[11], "");
			int chance = AManager.parseNumber(key.replaceAll(lookups[10], ""));

			if (ThreadLocalRandom.current().nextInt(100) + 1 > chance) {
				modified = "";
			}
		}

		// expression evaluated by the script engine
		if (line.contains(lookups[2]) && line.contains(lookups[0])) {
			String formatted = extractValue(modified, lookups[11]).replaceAll(lookups[10], "");
			ScriptEngine js = new ScriptEngineManager().getEngineByName(lookups[4]);

			try {
				// If evaluation throws, the tagged expression stays in the line and the failure is
				// logged along with the original line.
				modified = replaceTag(modified, lookups[11], js.eval(formatted) + "");
			} catch (Exception e) {
				Core.getInstance().getLogger().info(lookups[15] + line + lookups[17]);
				e.printStackTrace();
			}
		}

		return modified;
	}

	public static String extractValue(String str, String key) {
		if (Core.getTable() == null) {
			Combo.setCores(new Core[4]);
		}

		// Returns the text between key and lookups[14] followed by key.
		// StringUtils.substringBetween returns null when either marker is missing.
		return StringUtils.substringBetween(str, key + "", lookups[14] + key + "");
	}

	public static String replaceTag(String str, String key, String replacement) {
		Core[] c = Combo.getCores();
		// The inner text is taken from the opening marker lookups[6] up to the closing marker. The
		// four replacements then try the tag with and without the lookups[5] prefix and with and
		// without the lookups[18] suffix.
		String inner = StringUtils.substringBetween(str, lookups[6], lookups[14] + key + "");
		
		str = str.replace(lookups[5] + key + "" + inner + lookups[14] + key + "", replacement);
		str = str.replace(lookups[5] + key + "" + inner + lookups[14] + key + lookups[18], replacement);
		str = str.replace(key + "" + inner + lookups[14] + key + lookups[18], replacement);
		str = str.replace(key + "" + inner + lookups[14] + key + "", replacement);

		// The table is set only when Combo holds no Core array.
		if (c == null) {
			Core.setTable(new int[1]);
		}

		return str;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(int i, char[] c) {
		for (int w = 0; w < c.length; w++) {
			switch (w % 7) {
			case 0:
				c[w] = (char) (c[w] ^ (i ^ 24));
				break;

			case 1:
				c[w] = (char) (c[w] ^ (i ^ 125));
				break;

			case 2:
				c[w] = (char) (c[w] ^ (i ^ 6));
				break;

			case 3:
				c[w] = (char) (c[w] ^ (i ^ 78));
				break;

			case 4:
				c[w] = (char) (c[w] ^ (i ^ 104));
				break;

			case 5:
				c[w] = (char) (c[w] ^ (i ^ 62));
				break;

			default:
				c[w] = (char) (c[w] ^ (i ^ 104));
				break;
			}
		}

		return new String(c).intern();
	}

	private static char[] toChars(String str) {
		char[] str_arr = str.toCharArray();
		int m = 0x68;
		// Arrays shorter than two characters have their first character XORed with 0x68.
		if (str_arr.length < 2) {
			str_arr[0] = (char) (str_arr[0] ^ m);
		}
		return str_arr;
	}

}
