package unnamed;

import android.content.Context;

import com.alibaba.android.dingtalkim.llmchat.customtag.CustomTagHandler;

/**
 * Shared fallbacks for custom tag handlers of the LLM chat (cards drawn over a placeholder in the
 * message text).
 */
public final class CustomTagHandlerDefaults {

    /** Placeholder height of a card whose model could not be read, in dp. */
    public static final int DEFAULT_CARD_HEIGHT_DP = 120;

    private CustomTagHandlerDefaults() {
    }

    /**
     * Height used when no model is at hand (the JSON inside the tag is missing or did not parse):
     * a fixed placeholder of {@link #DEFAULT_CARD_HEIGHT_DP}, in pixels for the context's density.
     * A null context gives the dp value unscaled.
     */
    public static int calculateHeight(CustomTagHandler<?> handler, Context context) {
        if (context == null || context.getResources() == null) {
            return DEFAULT_CARD_HEIGHT_DP;
        }
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (DEFAULT_CARD_HEIGHT_DP * density + 0.5f);
    }
}
