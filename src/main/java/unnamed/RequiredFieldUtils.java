package unnamed;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Labels of form fields the org made required: the name followed by a red asterisk.
 */
public final class RequiredFieldUtils {

    private static final int MARK_COLOR = Color.parseColor("#FF5219");

    private RequiredFieldUtils() {
    }

    public static CharSequence appendRequiredMark(String name) {
        SpannableStringBuilder builder = new SpannableStringBuilder(name == null ? "" : name);
        int start = builder.length();
        builder.append("*");
        builder.setSpan(new ForegroundColorSpan(MARK_COLOR), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
