package eltalor.ae.nbt.backend.utils;

import com.google.gson.Gson;

public class GsonWrapper {
	
	private static final Gson gson = new Gson();
	
	public static String toJson(Object o) {
		return gson.toJson(o);
	}
	
	public static <T> T fromJson(String json, Class<T> c) {
		try {
			if (json != null) {
				return c.cast(gson.fromJson(json, c));
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
