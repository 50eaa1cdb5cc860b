/*
 * Holds a single string that is written to JSON as a plain string value. It round-trips through
 * Bukkit configuration serialization as a one-entry map stored under mapKey, so serialize and
 * fromMap depend on using that same key.
 */
package eltalor.ae.fanciful;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerializable;

final class JsonString implements JsonRepresentedObject, ConfigurationSerializable {
   private final String value;

   public JsonString(CharSequence value) {
      // A null value is kept as null. Any other CharSequence is converted to a String once, at
      // construction.
      this.value = (value == null) ? null : value.toString();
   }

   public static JsonString fromMap(Map<String, Object> map) {
      // Calls toString on the stored entry, so a map without mapKey causes a NullPointerException.
      return new JsonString(map.get(mapKey).toString());
   }

   @Override
   public void write(JsonWriter writer) throws IOException {
      writer.value(this.getValue());
   }

   public String getValue() {
      return this.value;
   }

   public Map<String, Object> serialize() {
      HashMap map = new HashMap();
      map.put(mapKey, this.value);
      return map;
   }

   @Override
   public String toString() {
      return this.value;
   }

   private static char[] xorChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2 && chars.length > 0)
         chars[0] = (char) (chars[0] ^ 0x63);

      return chars;
   }

   private static String decodeString(int seed, char[] chars) {
      for (int i = 0, len = chars.length; len > i; ++i)
         chars[i] = (char) (chars[i] ^ (i % 7 == 0 ? (seed ^ 0x6B) : i % 7 == 1 ? (seed ^ 0x4A)
                 : i % 7 == 2 ? (seed ^ 0x7B) : i % 7 == 3 ? (seed ^ 0x10) : i % 7 == 4 ? (seed ^ 0x49)
                 : i % 7 == 5 ? (seed ^ 0x58) : (seed ^ 0x63)));

      return new String(chars).intern();
   }



   private static final String mapKey = decodeString(
           1,
           xorChars(""));

}
