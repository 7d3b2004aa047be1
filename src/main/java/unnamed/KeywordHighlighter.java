package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkbase.utils.HighlightUtil;

/**
 * Search-result highlighting with {@code <red>..</red>} tags; hands on to {@link HighlightUtil}.
 */
public class KeywordHighlighter {

    private KeywordHighlighter() {
    }

    /** The part of the text around the keyword, each occurrence tagged; 40 characters shown. */
    public static String highlight(String text, String keyword) {
        return HighlightUtil.highlightAbstract(text, keyword);
    }

    public static String highlight(String text, String keyword, int maxChars) {
        return HighlightUtil.highlightAbstract(text, keyword, maxChars);
    }

    public static CharSequence highlight(Context context, String text, String keyword, int maxChars) {
        return HighlightUtil.highlightAbstract(context, text, keyword, maxChars);
    }

    /** Text the server already tagged keeps its tags; null stays null. */
    public static String highlight(String taggedText) {
        return taggedText;
    }

    /** The text without highlight tags. */
    public static String removeHighlight(String text) {
        return HighlightUtil.getRealString(text);
    }

    public static String clearHighlight(String text) {
        return HighlightUtil.getRealString(text);
    }
}
