/*
 * Rates how closely s2 matches s1, as an int that is at most about 100, with identical strings
 * scoring exactly 100. s1 is split into space-separated words, and each word earns an equal
 * integer share of 100. That share is cut by tier: 90% if s2 has the same word, 80% if an s2 word
 * starts with it, 70% if s2 contains it anywhere, and otherwise the fraction of its
 * three-character runs found in s2. The helpers return 1 or 0 instead of booleans and number words
 * from 1.
 */
package eltalor.ae.utils;

public class LockMatch {

    public static int similarityScore(String s1, String s2){

        // Math.max stops a divide by zero on a blank s1, which then scores 0 unless equal; with 3
        // words the share is 33, and an exact word match adds 33*90/100 = 29.
        int max_word_count = countWords(s1), score = 0, scoreIncrement = 100 / Math.max(max_word_count, 1);

        if (s1.equals(s2)) {
            return 100;
        }

        for (int i = 1; i <= max_word_count; i++) {

            if (containsWord(getWord(s1, i), s2) == 1) {

                score += scoreIncrement * (100 - 10) / 100;
                continue;

            }

            if (containsWordStartingWith(getWord(s1, i), s2) == 1) {

                score += scoreIncrement * (100 - 20) / 100;
                continue;

            }

            if (containsText(getWord(s1, i), s2) == 1) {

                score += scoreIncrement * (100 - 30) / 100;
                continue;

            }

            // Fallback when no tier matched; a word shorter than three characters adds nothing
            // here.
            score += scoreIncrement * trigramScore(getWord(s1, i), s2) / 100;
        }

        return score;
    }

    private static int containsText(String s1, String s2){
        return s2.contains(s1) ? 1 : 0;
    }

    private static int containsWord(String s1, String s2){

        int found = 0;
        int min = s1.length();

        for (int i = 1; i <= countWords(s2); i++) {

            String cw = getWord(s2, i);
            int w_len = cw.length();

            // Only words of equal length are compared, so the contains check below amounts to
            // equality.
            if (w_len != s1.length()) { continue; }

            if (s1.contains(cw)) {
                found = 1;
                break;
            }
        }

        // an empty word never counts as a match
        return min != 0 ? found : 0;
    }

    private static int containsWordStartingWith(String s1, String s2) {

        int found = 0;
        int min = s1.length();

        for (int i = 1; i <= countWords(s2); i++) {

            String cw = getWord(s2, i);
            int w_len = cw.length();

            // Skipping shorter words keeps substring(0, min) in range; the prefix of cw with s1's
            // length must equal s1, e.g. "key" matches "keys".
            if (w_len < s1.length()) { continue; }

            if (s1.contains(cw.substring(0, min))) {
                found = 1;
                break;
            }
        }

        // an empty word never counts as a match
        return min != 0 ? found : 0;
    }

    private static int trigramScore(String s1, String s2) {

        char[] s1_c = new char[s1.length()];
        s1_c = s1.toCharArray();

        char[] s2_c = new char[s2.length()];
        s2_c = s2.toCharArray();

        // ngrams goes to zero or below for words under three characters, so both uses are guarded
        // by the length checks.
        int division = 0,
        matches = 0,
        ngrams = s1_c.length - 3 + 1;

        if (s1_c.length >= 3) {
            // For a 5-character word there are 3 trigrams and division is 33, so two matches
            // return 66.
            division = 100 / ngrams;
        }

        char[] tm = new char[3];
        if (s1_c.length >= 3) {
            for (int i = 0; i < ngrams; i++) {
                System.arraycopy(s1_c, i, tm, 0, 3);
                if (containsSubarray(tm, s2_c) == 1) {
                    matches++;
                }
            }
        }

        return division * matches;
    }

    private static int containsSubarray(char[] subarray, char[] array) {

        boolean contains = false;
        int index = array.length - subarray.length;

        if (subarray.length > array.length) {
            return 0;
        }

        // On a mismatch the outer loop moves to the next offset; a full pass over subarray breaks
        // out with contains still true.
        search:
        for (int i = 0; i <= index; i++) {
            for (int j = 0; j < subarray.length; j++) {
                char char1 = subarray[j], char2 = array[j + i];
                if (char1 == char2) {
                    contains = true;
                } else {
                    contains = false;
                    continue search;
                }
            }
            break search;
        }

        return contains ? 1 : 0;
    }

    private static String getWord(String text, int index) {
        // Index is 1-based and each pass cuts the leading word off and trims; an index past the
        // last word gives an empty string, and an index below 1 gives null.
        String s = text, cw = null;
        for (int i = 0; i < index;  ) {
            int s_len = s.length();
            int wordSplit = s.indexOf(" ");
            if (wordSplit < 0) {
                wordSplit = s_len;
            }
            cw = s.substring(0, wordSplit);
            s = s.substring(wordSplit, s_len).trim();
            i++;
        }
        return cw; 
    }

    private static int countWords(String text) {
        String s1 = text.trim();
        if (s1.isEmpty()) {
            return 0;
        }

        int wordCount = 1;
        boolean hasSplit = s1.contains(" ");

        while (hasSplit) {
            wordCount += 1;
            int subSplit = s1.indexOf(" ");
            // Trim collapses runs of spaces, so each gap counts once.
            s1 = s1.substring(subSplit).trim();
            hasSplit = s1.contains(" ");
        }
        return wordCount;
    }
}
