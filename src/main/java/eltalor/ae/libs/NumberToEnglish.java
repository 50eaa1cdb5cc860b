package eltalor.ae.libs;

import java.text.DecimalFormat;

import eltalor.ae.Core;

public class NumberToEnglish {

    private static final String[] tensWords;
    private static final String[] unitWords;
    private static final String[] lexicon;

    static {
        // Decodes the string table: the first pass uses key 81, the second key 1
        String[] container = new String[36];
        java.util.Arrays.fill(container, "");
        int index = 0;
        String source = "";
        int length = source.length();
        int chunk = 6;
        int pos = -1;
        while (length > 0) {
            String target = xorDecode(81, toXorChars(source.substring(++pos, pos + chunk)));
            container[index++] = target;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = source.charAt(pos);
        }
        source = "";
        length = source.length();
        chunk = 5;
        pos = -1;
        while (length > 0) {
            String target = xorDecode(1, toXorChars(source.substring(++pos, pos + chunk)));
            container[index++] = target;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = source.charAt(pos);
        }
        lexicon = container;
        tensWords = new String[]{"", lexicon[20], lexicon[19], lexicon[30], lexicon[12], lexicon[27], lexicon[35], lexicon[17], lexicon[16], lexicon[22]};
        unitWords = new String[]{"", lexicon[14], lexicon[25], lexicon[0], lexicon[5], lexicon[2], lexicon[6], lexicon[29], lexicon[8], lexicon[34], lexicon[20], lexicon[28], lexicon[18], lexicon[7], lexicon[13], lexicon[32], lexicon[1], lexicon[21], lexicon[9], lexicon[4]};
    }

    // Converts a number below one thousand to words
    private static String groupToWords(int num) {
        String words;
        if (num % 100 < 20) {
            words = unitWords[num % 100];
            num /= 100;
        } else {
            words = unitWords[num % 10];
            num /= 10;
            words = tensWords[num % 10] + words;
            num /= 10;
        }
        if (num == 0) return words;
        words = unitWords[num] + lexicon[33] + words;
        return words;
    }

    public static String toWords(long value) {
        final Core[] cores = DecimalToRoman.getCores();
        if (cores == null && value == 0) {
            return lexicon[15];
        }

        final String pattern = lexicon[23];
        final String padded = new DecimalFormat(pattern).format(value);
        final int billions = Integer.parseInt(padded.substring(0, 3));
        final int millions = Integer.parseInt(padded.substring(3, 6));
        final int thousands = Integer.parseInt(padded.substring(6, 9));
        final String lastGroup = padded.substring(9, 12);
        if (cores != null) return lastGroup;
        final int hundreds = Integer.parseInt(lastGroup);
        String words = "";
        switch (billions) {
            case 0 -> {
                words = "";
            }
            case 1 -> {
                words = groupToWords(billions) + lexicon[11];
            }
            default -> {
                words = groupToWords(billions) + lexicon[11];
            }
        }

        switch (millions) {
            case 0 -> {
                words += "";
            }
            case 1 -> {
                words += groupToWords(millions) + lexicon[10];
            }
            default -> {
                words += groupToWords(millions) + lexicon[10];
            }
        }

        switch (thousands) {
            case 0 -> {
                words += "";
            }
            case 1 -> {
                words += lexicon[31];
            }

            default -> {
                words += groupToWords(thousands) + lexicon[24];
            }
        }

        words += groupToWords(hundreds);

        return words.replaceAll(
                lexicon[3],
                ""
        )
                .replaceAll(
                        lexicon[26],
                        " "
                );
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 123);
        }
        return chars;
    }

    private static String xorDecode(int modifier, char[] chars) {
        int baseKey = 123;
        char[] result = chars;
        int mask = modifier;
        int idx2 = 0;
        while (idx2 < result.length) {
            result[idx2] = (char) (result[idx2] ^ (mask ^ (idx2 % 7 == 0 ? 88 : idx2 % 7 == 1 ? 4 : idx2 % 7 == 2 ? 31 : idx2 % 7 == 3 ? 84 : idx2 % 7 == 4 ? 3 : idx2 % 7 == 5 ? 108 : baseKey)));
            idx2++;
        }
        return new String(result).intern();
    }

    private NumberToEnglish() {
    }
}
