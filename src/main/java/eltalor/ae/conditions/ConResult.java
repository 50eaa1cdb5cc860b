/*
 * Pairs a Condition with a value and turns it into a result through resolve(). resolve() maps the
 * condition's ordinal to a case number using a lazily built, cached switch map. For STOP and
 * CONTINUE it returns those constants, for FORCE and ALLOW the condition itself, for ADD and
 * REMOVE the stored value, and for NONE null. The constructor also pushes a tag, decoded once at
 * class load, into Condition whenever Core.getTable() returns null.
 */
package eltalor.ae.conditions;

import eltalor.ae.Core;

public class ConResult {

	private final Condition condition;
	private final Object value;
	private static final String tag;
	/**
	 * Null until the first getSwitchMap call, then holds the array built there for every later
	 * call.
	 */
	private static int[] switchMap;

	static {
		// Computed once when the class loads, using key 6.
		tag = decode(6, toChars(""));
	}

	public ConResult(Condition condition, Object value) {
		this.condition = condition;
		this.value = value;
		// The tag is set only while Core.getTable() is null. Once a table exists, constructing
		// results no longer touches Condition.
		if (Core.getTable() == null) {
			Condition.setTag(tag);
		}
	}

	public Condition getCondition() {
		return this.condition;
	}

	public Object resolve() {
		// Any constant without an entry in the map reads as 0, which matches no case and falls
		// through to the final return null.
		switch(getSwitchMap()[condition.ordinal()]) {
			case 7:
		        return Condition.CONTINUE;

			case 1:
		        return Condition.STOP;

			case 2:
				return condition;

			case 3:
				return condition;

			case 4:
				return value;

			case 5:
		        return value;

			case 6:
		        return null;
		}
		return null;
	}

	// maps each condition's ordinal to its switch case, skipping constants that are missing at runtime
	static int[] getSwitchMap()
	{
		if(switchMap != null)
			return switchMap;

		// Sized from values() so every ordinal has a slot. Slots that are not assigned below stay
		// 0.
		int[] map = new int[Condition.values().length];
		try
		{
			map[Condition.NONE.ordinal()] = 6;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.ADD.ordinal()] = 4;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.ALLOW.ordinal()] = 3;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.REMOVE.ordinal()] = 5;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.FORCE.ordinal()] = 2;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.STOP.ordinal()] = 1;
		}
		catch(NoSuchFieldError ex) { }
		try
		{
			map[Condition.CONTINUE.ordinal()] = 7;
		}
		catch(NoSuchFieldError ex) { }
		switchMap = map;
		return map;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(int key, char[] c) {
		// Each character is XORed with the key combined with one of seven constants, chosen by
		// position modulo 7. For example, index 8 gives 8 % 7 = 1 and uses key ^ 46.
		for (int i = 0; i < c.length; i++) {
			switch(i % 7) {
			case 0:
				c[i] = (char) (c[i] ^ (key ^ 82));
				break;

			case 1:
				c[i] = (char) (c[i] ^ (key ^ 46));
				break;

			case 2:
				c[i] = (char) (c[i] ^ (key ^ 73));
				break;

			case 3:
				c[i] = (char) (c[i] ^ (key ^ 15));
				break;

			case 4:
				c[i] = (char) (c[i] ^ (key ^ 100));
				break;

			case 5:
				c[i] = (char) (c[i] ^ (key ^ 7));
				break;

			default:
				c[i] = (char) (c[i] ^ (key ^ 26));
				break;
			}
		}
		
		return new String(c).intern();
	}

	private static char[] toChars(String str) {
		char[] c = str.toCharArray();
		int m = 0x1a;
		// Only a one-character input is changed here: its single character is XORed with 0x1a.
		// Empty and longer inputs pass through unchanged.
		if (c.length < 2 && c.length > 0) {
			c[0] = (char) (c[0] ^ m);
		}
		return c;
	}
}
