package unnamed;

import android.content.Context;

/**
 * Drawable of a bundled emoji by its code point: the drawable named "emoji_" and the code in
 * lower-case hex (e.g. emoji_1f600), 0 when the app has none.
 */
public class EmojiResourceMapper {

    private EmojiResourceMapper() {
    }

    public static int getEmojiResId(int codePoint) {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable",
                context.getPackageName());
    }
}
