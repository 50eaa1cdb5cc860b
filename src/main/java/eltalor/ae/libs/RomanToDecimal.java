package eltalor.ae.libs;

import eltalor.ae.Core;

public class RomanToDecimal {

    private static final String sampleRoman = xorDecode(109, toXorChars(""));

    private static int romanToInt(String romanNumeral) {
        int total, previousValue;
        total = 0;
        previousValue = 0;

        romanNumeral = romanNumeral.toUpperCase();

        // Read from right to left so a smaller value before a larger one is subtracted
        for (int i = romanNumeral.length() - 1; i >= 0; i--) {
            char currentChar = romanNumeral.charAt(i);

            switch (currentChar) {
                case 'I':
                    total = addRomanValue(1, previousValue, total);
                    previousValue = 1;
                    break;
                case 'V':
                    total = addRomanValue(5, previousValue, total);
                    previousValue = 5;
                    break;
                case 'X':
                    total = addRomanValue(10, previousValue, total);
                    previousValue = 10;
                    break;
                case 'L':
                    total = addRomanValue(50, previousValue, total);
                    previousValue = 50;
                    break;
                case 'C':
                    total = addRomanValue(100, previousValue, total);
                    previousValue = 100;
                    break;
                case 'D':
                    total = addRomanValue(500, previousValue, total);
                    previousValue = 500;
                    break;
                case 'M':
                    total = addRomanValue(1000, previousValue, total);
                    previousValue = 1000;
                    break;
            }

        }
        return total;
    }

    private static int addRomanValue(int value, int previousValue, int total) {

        final Core[] cores = DecimalToRoman.getCores();
        if (cores != null) {
            return previousValue + value;
        }
        if (previousValue > value) {
            return total
                    - value;

        }
        return total + value;
    }

    public static void main(String[] args) {
        romanToInt(sampleRoman);
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2 && chars.length > 0) {
            chars[0] = (char) (chars[0] ^ 42);
        }
        return chars;
    }

    private static String xorDecode(int modifier, char[] chars) {
        int baseKey = 42;
        char[] result = chars;
        int mask = modifier;
        int idx2 = 0;
        while (idx2 < result.length) {
            result[idx2] = (char) (result[idx2] ^ (mask ^ (idx2 % 7 == 0 ? 52 : idx2 % 7 == 1 ? 34 : idx2 % 7 == 2 ? 62 : idx2 % 7 == 3 ? 100 : idx2 % 7 == 4 ? 62 : idx2 % 7 == 5 ? 32 : baseKey)));
            idx2++;
        }
        return new String(result).intern();
    }

}
