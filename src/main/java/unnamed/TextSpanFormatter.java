package unnamed;

import android.content.Context;
import android.text.SpannableString;

/**
 * Formats circle text for an input: the text as a spannable at the input's text size (no emoji
 * images ship, so the text stays as typed).
 */
public final class TextSpanFormatter {

    private static final TextSpanFormatter INSTANCE = new TextSpanFormatter();

    private TextSpanFormatter() {
    }

    public static TextSpanFormatter getInstance() {
        return INSTANCE;
    }

    public SpannableString format(Context context, CharSequence text, float textSize) {
        return new SpannableString(text == null ? "" : text);
    }
}
