/*
 * Keeps a per-UUID counter in a static HashMap that never goes above Values.comboLimit. It also
 * holds a settable Core array.
 */
package eltalor.ae.effects;

import java.util.HashMap;
import java.util.UUID;

import eltalor.ae.Core;
import eltalor.ae.Values;

public class Combo {
	private static final HashMap<UUID, Integer> counts;
	private static Core[] cores;

	static {
		counts = new HashMap<UUID, Integer>();
		// Starts as a three-slot array whose slots are all null.
		setCores(new Core[3]);
	}

	public static int incrementCount(final UUID uuid) {
		// A UUID with no entry starts from 0.
		int c = counts.get(uuid) != null ? counts.get(uuid) : 0;

		// At the limit the count stays the same but is still stored. For example, with a limit of
		// 3 and a current count of 3, the call returns 3.
		if (Values.comboLimit > c) {
			c++;
		}

		counts.put(uuid, c);

		return c;
	}

	public static int getCount(final UUID uuid) {
		final Integer c = counts.get(uuid);
		return c != null ? c : 0;
	}

	public static void reset(final UUID uuid) {
		counts.remove(uuid);
	}

	public static void setCores(final Core[] cores) {
		Combo.cores = cores;
	}

	public static Core[] getCores() {
		return cores;
	}
}
