/*
 * Loads and caches the typefaces used for text, from font files in the app's assets, falling back
 * to Android system typefaces. The regular, medium and heavy asset paths are read from application
 * meta-data when the class is first loaded, so Foundation must already hold the application by
 * then. Each getter builds its typeface on first use and keeps it in a static field, and later
 * calls return that object. Load failures are logged; most getters then return a system default,
 * while the two createFZ methods can return null.
 */
package com.calteno.open.foundation.utils.text;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.AppUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.RemoteLogger;
import com.calteno.open.foundation.utils.ui.FontsOverride;

public final class TypeFaceUtil {
    public static final String SYS_DEFAULT = "DEFAULT";
    public static final String SYS_DEFAULT_BOLD = "DEFAULT_BOLD";
    public static final String SYS_SERIF = "SERIF";
    public static final String SYS_SANS_SERIF = "SANS_SERIF";
    public static final String SYS_MONOSPACE = "MONOSPACE";
    public static final int FONT_WEIGHT_MEDIUM = 500;
    public static final String METADATA_FONT_REGULAR = "FONT_REGULAR";
    public static final String METADATA_FONT_MEDIUM = "FONT_MEDIUM";
    public static final String METADATA_FONT_HEAVY = "FONT_HEAVY";
    public static final String FZYASONG_R_GB = "flutter_assets/fonts/FZBIAOYSJW.TTF";
    /**
     * A null or empty meta-data value here makes the matching getter skip asset loading entirely.
     */
    private static String regularFontPath = AppUtils.getMetaValue(Foundation.getApplication(),METADATA_FONT_REGULAR);
    private static String mediumFontPath = AppUtils.getMetaValue(Foundation.getApplication(),METADATA_FONT_MEDIUM);
    private static String boldFontPath = AppUtils.getMetaValue(Foundation.getApplication(),METADATA_FONT_HEAVY);
    /**
     * Lazy caches: null until the first successful load and never reset afterwards.
     */
    private static Typeface mediumTypeface;
    private static Typeface regularTypeface;
    private static Typeface boldTypeface;
    private static Typeface fzryTypeface;
    private static Typeface fzteysTypeface;

    private TypeFaceUtil() {
    }

    /**
     * 更改 SYS_DEFAULT 字体
     *
     * @param textView view
     */
    public static void changeSysDefault(TextView textView) {
        if (textView != null) {
            // A null view is ignored rather than raising an error.
            textView.setTypeface(FontsOverride.getSysTypeface(SYS_DEFAULT));
        }
    }

    @SuppressWarnings("all")
    public static Typeface createFZRYS(Context context) {
        if (fzryTypeface != null) {
            return fzryTypeface;
        }
        try {
            // With a null context nothing is loaded and null is returned; the cache stays empty,
            // so a later call with a context can still succeed.
            if (context != null) {
                fzryTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FZYASONG_R_GB);
            }
        } catch (Exception e) {
            Log.e("TypeFaceUtil", e.toString());
            // Returns null rather than a system typeface, so callers must handle a missing font.
            return null;
        }
        return fzryTypeface;
    }

    public static Typeface createFZTEYS(Context context) {
        Typeface result;
        if (fzteysTypeface != null) {
            result = fzteysTypeface;
        } else {
            Typeface typeface = null;

            try {
                // A null context throws here, and the catch absorbs it; the fallback below is then
                // skipped too, so the method returns null.
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/FZTYH_GBK.TTF");
                fzteysTypeface = typeface;
            } catch (Exception e) {
                Log.e("TypeFaceUtil", e.toString());
            }

            // Fall back to the font bundled with the Flutter assets
            if (typeface == null && context != null) {
                try {
                    // Second asset location, tried only when the first path failed.
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "flutter_assets/fonts/FZTYH_GBK.TTF");
                    fzteysTypeface = typeface;
                } catch (Exception e) {
                    Log.e("TypeFaceUtil", e.toString());
                }
            }

            result = typeface;
        }

        return result;
    }

    public static Typeface getBoldTypeface() {
        // Checked before the cache, so an empty path always yields DEFAULT_BOLD without touching
        // assets.
        if (TextUtils.isEmpty(boldFontPath)) {
            return Typeface.DEFAULT_BOLD;
        }
        if (boldTypeface != null) {
            return boldTypeface;
        }
        try {
            boldTypeface = Typeface.createFromAsset(Foundation.getApplication().getApplicationContext().getAssets(), boldFontPath);
        } catch(Throwable throwable) {
            AssertUtil.fail(throwable);
            RemoteLogger.e("fonts", "getBoldTypeface", "获取" + "heavy字体异常:", throwable);
        }
        // After a failure the field stays null, so every later call retries the load and reports
        // the error again.
        return boldTypeface == null ? Typeface.DEFAULT_BOLD : boldTypeface;
    }

    public static Typeface getDefaultTypeface() {
        // The default typeface is the regular one, with the same empty-path and failure fallbacks.
        return getRegularTypeface();
    }

    public static Typeface getMediumTypeface() {
        // Unlike the bold and regular getters, the cache is checked first, because even the system
        // fallback below is stored in the field.
        if (mediumTypeface != null) {
            return mediumTypeface;
        }
        try {
            if (!TextUtils.isEmpty(mediumFontPath)) {
                mediumTypeface = Typeface.createFromAsset(Foundation.getApplication().getApplicationContext().getAssets(), mediumFontPath);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // From API 28 a typeface can be built by weight; a null family means the
                    // default family, and weight 500 gives a medium face.
                    mediumTypeface = Typeface.create(null, FONT_WEIGHT_MEDIUM, false);
                } else {
                    // Older releases have no weight-based creation, so the plain default face is
                    // cached instead.
                    mediumTypeface = Typeface.DEFAULT;
                }
            }
        } catch(Throwable throwable) {
            AssertUtil.fail(throwable);
            RemoteLogger.e("fonts", "getMediumTypeface", "获取" + "Medium字体异常:", throwable);
        }
        return mediumTypeface == null ? Typeface.DEFAULT : mediumTypeface;
    }

    public static Typeface getRegularTypeface() {
        if (TextUtils.isEmpty(regularFontPath)) {
            return Typeface.DEFAULT;
        }
        if (regularTypeface != null) {
            return regularTypeface;
        }
        try {
            regularTypeface = Typeface.createFromAsset(Foundation.getApplication().getApplicationContext().getAssets(), regularFontPath);
        } catch(Throwable throwable) {
            AssertUtil.fail(throwable);
            RemoteLogger.e("fonts", "getRegularTypeface", "获取" + "Regular字体异常:", throwable);
        }
        // Same retry-on-every-call behaviour as the bold getter when the asset fails to load.
        return regularTypeface == null ? Typeface.DEFAULT : regularTypeface;
    }

    public static Typeface getSysTypeface(String name) {
        // Accepts names such as SYS_MONOSPACE and passes them on unchanged.
        return FontsOverride.getSysTypeface(name);
    }
}
