/*
 * Holds a static int table, set to three zeros at class load if still null, and clears Core.flag
 * on request.
 */
package eltalor.ae.core;

import eltalor.ae.Core;

public class Pretest {
	private static int[] table;
	
	public static void clearFlag() {
		Core.flag = false;
	}

	static {
		if (getTable() == null) {
			setTable(new int[3]);
		}
	}
	
	public static int[] getTable() {
		return table;
	}
	
	public static void setTable(int[] table) {
		Pretest.table = table;
	}
}
