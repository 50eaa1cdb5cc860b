/*
 * Holds one class-wide string that the static setter and getter share with every caller.
 */
package eltalor.ae.reflection;

public class ArgData {
	
	private static String data;
	
	static {
		if (getData() != null) setData("");
	}
	
	public static void setData(String _data) {
		data = _data;
	}
	
	public static String getData() {
		return data;
	}

}
