/*
 * Stand-in for androidx.window.embedding.SplitController (Jetpack WindowManager, not served here).
 * Host stand-in for activity embedding: it keeps the split rules resource it is given; this host does
 * not support splitting activities side by side.
 */
package androidx.window.embedding;

import android.content.Context;

public class SplitController {
    private static volatile SplitController sInstance;
    private final int mStaticRulesResourceId;

    private SplitController(int staticRulesResourceId) {
        mStaticRulesResourceId = staticRulesResourceId;
    }

    public static void initialize(Context context, int staticRuleResourceId) {
        sInstance = new SplitController(staticRuleResourceId);
    }

    public static SplitController getInstance() {
        if (sInstance == null) {
            sInstance = new SplitController(0);
        }
        return sInstance;
    }

    public int getStaticRulesResourceId() {
        return mStaticRulesResourceId;
    }

    public boolean isSplitSupported() {
        return false;
    }

    public boolean isActivityEmbedded(android.app.Activity activity) {
        return false;
    }
}
