/*
 * Converts positive integers to Roman numeral text using a TreeMap from thirteen values to their
 * symbols, filled once at class load. The static block decodes six symbols from two encoded
 * sources with xorDecode and places them at 900, 400, 90, 40, 9 and 4.
 */
package eltalor.ae.libs;

import java.util.TreeMap;

import eltalor.ae.Core;

public class DecimalToRoman
{
  /**
   * Works greedily: it takes the largest key not above number, emits that symbol and recurses on
   * the rest. For 1994 it takes 1000, then 900 from 994, 90 from 94, and 4 matches exactly. number
   * must be at least 1, since floorKey otherwise returns null and unboxing it throws
   * NullPointerException.
   */
  public static String toRoman(int number) {
    int floor = romanNumerals.floorKey(number);

    if (number == floor) {
      return romanNumerals.get(number);
    }
    return romanNumerals.get(floor) + toRoman(number - floor);
  }

  private static final TreeMap<Integer, String> romanNumerals;
  private static Core[] cores;

  // decodes the numeral symbols from two encoded sources, then fills the table
  static {
    setCores(null);
    String[] strings = new String[6];
    java.util.Arrays.fill(strings, "");
    int keyPosition = 0;
    String encoded = "";
    int keyLength = "".length();
    int partLength = 2;
    int keyOffset = -1;
    int xorKey = 60;
    boolean secondSource = false;
    // The character following each part sets the next part's length. After the first source the
    // loop restarts on the second with key 80, exiting when that one ends.
    while (keyLength > 0) {
      keyOffset++;
      String key = encoded.substring(keyOffset, keyOffset + partLength);
      strings[keyPosition++] = xorDecode(xorKey, toXorChars(key));
      if ((keyOffset += partLength) < keyLength) {
        partLength = encoded.charAt(keyOffset);
        continue;
      }
      if (secondSource) {
        break;
      }
      encoded = "";
      keyLength = "".length();
      partLength = 2;
      keyOffset = -1;
      xorKey = 80;
      secondSource = true;
    }
    String[] key = strings;

    romanNumerals = new TreeMap<>();
    romanNumerals.put(Integer.valueOf(1000), ""); romanNumerals.put(Integer.valueOf(900), key[3]); romanNumerals.put(Integer.valueOf(500), ""); romanNumerals.put(Integer.valueOf(400), key[2]); romanNumerals.put(Integer.valueOf(100), ""); romanNumerals.put(Integer.valueOf(90), key[5]); romanNumerals.put(Integer.valueOf(50), ""); romanNumerals.put(Integer.valueOf(40), key[0]); romanNumerals.put(Integer.valueOf(10), ""); romanNumerals.put(Integer.valueOf(9), key[4]); romanNumerals.put(Integer.valueOf(5), ""); romanNumerals.put(Integer.valueOf(4), key[1]); romanNumerals.put(Integer.valueOf(1), "");
  }

  public static void setCores(Core[] cores) {
    DecimalToRoman.cores = cores;
  }

  public static Core[] getCores() {
    return cores;
  }

  private static char[] toXorChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2)
      chars[0] = (char)(chars[0] ^ 0x2);
    return chars;
  }

  private static String xorDecode(int key, char[] chars) {
    // Each character is XORed with key ^ mask, where the mask repeats every seven positions, and
    // the result is interned.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 86;
          break;
        case 1:
          mask = 97;
          break;
        case 2:
          mask = 78;
          break;
        case 3:
          mask = 69;
          break;
        case 4:
          mask = 60;
          break;
        case 5:
          mask = 97;
          break;
        default:
          mask = 2;
          break;
      }
      chars[i] = (char)(chars[i] ^ (key ^ mask));
    }
    return (new String(chars)).intern();
  }
}
