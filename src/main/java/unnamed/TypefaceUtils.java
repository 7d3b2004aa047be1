package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.TypeFaceUtil;

/**
 * Typefaces: the system ones by family name ("DEFAULT", "DEFAULT_BOLD", ...) as they were before the
 * app replaced its fonts, and the app's title font. Hands on to {@link TypeFaceUtil}.
 */
public class TypefaceUtils {

    protected TypefaceUtils() {
    }

    public static Typeface getTypeface(String familyName) {
        return TypeFaceUtil.getSysTypeface(familyName);
    }

    /** The app's title font from its assets, or null when it cannot be loaded. */
    public static Typeface getTypeface(Context context) {
        return TypeFaceUtil.createFZTEYS(context);
    }

    /** Shows the text view in the system default typeface. */
    public static void applyFont(TextView textView) {
        if (textView != null) {
            textView.setTypeface(getTypeface(TypeFaceUtil.SYS_DEFAULT));
        }
    }
}
