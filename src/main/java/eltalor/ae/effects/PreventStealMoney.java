/*
 * Package-private holder for one public static Object field, stealGuard, with no logic of its own.
 */
package eltalor.ae.effects;

class PreventStealMoney {
	public static Object stealGuard;
}
