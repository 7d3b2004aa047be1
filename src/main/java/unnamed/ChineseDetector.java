/*
 * Scans the text one char at a time and returns true at the first char in one of three CJK
 * ideograph blocks. Null or empty text gives false.
 */
package unnamed;

/**
 * Tells whether a text holds CJK ideographs (Chinese characters).
 */
public final class ChineseDetector {

    private ChineseDetector() {
    }

    public static boolean containsChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(text.charAt(i));
            // Besides the main block, Extension A (rarer ideographs) and the compatibility
            // ideographs count as Chinese.
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS) {
                return true;
            }
        }
        return false;
    }
}
