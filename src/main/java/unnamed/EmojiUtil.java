package unnamed;

import android.content.Context;
import android.text.SpannableString;

import com.alibaba.android.dingtalkbase.utils.EmotionConversionUtil;

/**
 * The emotion helper under the name some screens use: tells whether a text is made only of
 * emotion codes and turns the codes into emotion images, by {@link EmotionConversionUtil}.
 */
public final class EmojiUtil {

    private static final EmojiUtil INSTANCE = new EmojiUtil();

    private EmojiUtil() {
    }

    public static EmojiUtil getInstance() {
        return INSTANCE;
    }

    public boolean isAllEmotion(String text) {
        return EmotionConversionUtil.getInstance().isAllEmotion(text);
    }

    /** The text with each emotion code drawn as its image at textSizeDp. */
    public SpannableString toEmotionSpannable(Context context, String text, float textSizeDp) {
        return EmotionConversionUtil.getInstance().handleEmotions(context, text, textSizeDp);
    }
}
