package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

/**
 * Color arithmetic and color, dimension and drawable resources of the application context.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int resId) {
        return ResourceUtils.getColor(resId);
    }

    public static int getColor(Context context, int resId) {
        return ResourceUtils.getColor(context, resId);
    }

    public static float getDimension(int resId) {
        return ResourceUtils.getDimension(resId);
    }

    public static float getDimen(int resId) {
        return ResourceUtils.getDimension(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return ResourceUtils.getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return AppContextHolder.getContext().getResources().getDrawable(resId, null);
    }

    /** Parses "#rrggbb", "#aarrggbb" or "rrggbb"; 0 for an empty or bad text. */
    public static int parseColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return 0;
        }
        String c = color.trim();
        if (!c.startsWith("#")) {
            c = "#" + c;
        }
        try {
            return Color.parseColor(c);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /** The color with its alpha set to {@code alpha} (0..1). */
    public static int applyAlpha(int color, float alpha) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00ffffff) | (a << 24);
    }

    /** One channel moved toward {@code base} by {@code ratio} (0 keeps the value, 1 gives base). */
    public static int blend(int value, int base, float ratio) {
        return Math.round(value + (base - value) * ratio);
    }

    /** The color darkened to {@code ratio} of its brightness, alpha kept. */
    public static int blendColor(int color, float ratio) {
        int r = Math.round(Color.red(color) * ratio);
        int g = Math.round(Color.green(color) * ratio);
        int b = Math.round(Color.blue(color) * ratio);
        return Color.argb(Color.alpha(color), r, g, b);
    }

    /** A background in {@code normalColor}, {@code pressedColor} while pressed or selected. */
    public static Drawable createBackgroundDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }
}
