package unnamed;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;

/** Text with its emotion codes shown as images; see {@link EmotionConversionUtil}. */
public final class SpannableBuilder {

    private static final SpannableBuilder INSTANCE = new SpannableBuilder();

    private SpannableBuilder() {
    }

    public static SpannableBuilder getInstance() {
        return INSTANCE;
    }

    public SpannableString build(Context context, CharSequence text) {
        return EmotionConversionUtil.getInstance().handleEmotions(context, text == null ? "" : text);
    }

    public SpannableString toSpannable(Context context, CharSequence text) {
        return build(context, text);
    }

    /** Emotion images sized to a text of the given size in dp. */
    public SpannableString buildSpannable(Context context, CharSequence text, float textSizeDp) {
        return EmotionConversionUtil.getInstance().handleEmotions(context, text == null ? "" : text, textSizeDp);
    }

    public SpannableString parseEmoji(Context context, CharSequence text, float textSizeDp) {
        return buildSpannable(context, text, textSizeDp);
    }
}
