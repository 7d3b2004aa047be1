/*
 * Loads the iconfont.ttf asset on first use and caches it in a static field for all callers. If
 * loading fails, it reports the error through AssertUtil and returns null, and the next call tries
 * again.
 */
package com.calteno.open.video.widget.iconfont;

import android.graphics.Typeface;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class IconFontUtils {
    private static Typeface cachedTypeface;

    public static Typeface get() {
        if (cachedTypeface == null) {
            try {
                cachedTypeface = Typeface.createFromAsset(Foundation.getApplication().getAssets(),
                        "iconfont.ttf");
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
        return cachedTypeface;
    }
}
