/*
 * Draws a marker label beside its icon on a new bitmap for the map embed view; the input icon is
 * only read.
 */
package com.alipay.mobile.embedview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * Helpers of the map embed view.
 */
public final class H5MapUtils {

    private H5MapUtils() {
    }

    /**
     * The icon with {@code text} drawn to its right in {@code color} (black when the colour does
     * not parse). A null icon gives null.
     */
    public static Bitmap getIconWithString(Context context, String text, String color, Bitmap icon) {
        if (icon == null) {
            return null;
        }
        // Text is 12 scaled by screen density: density 3 gives 36 px text, and a null context
        // falls back to density 1.
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(12 * density);
        int textColor = Color.BLACK;
        if (!TextUtils.isEmpty(color)) {
            try {
                textColor = Color.parseColor(color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        paint.setColor(textColor);
        int textWidth = (int) Math.ceil(paint.measureText(text));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // Width is icon plus text; height is the taller of the two. For example, a 40 px icon with
        // 20 px text gives height 40, and the shorter item is centred vertically.
        Bitmap out = Bitmap.createBitmap(icon.getWidth() + textWidth, Math.max(icon.getHeight(), textHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(icon, 0, (out.getHeight() - icon.getHeight()) / 2f, null);
        // The baseline is the top of the centred text box minus ascent (ascent is negative). In
        // the 40/20 example that is 10 plus the ascent's magnitude.
        canvas.drawText(text, icon.getWidth(), (out.getHeight() - textHeight) / 2f - metrics.ascent, paint);
        return out;
    }
}
