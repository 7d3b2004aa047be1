/*
 * Draws a view's content without color when a process-wide switch is on. The constructor builds a
 * paint whose color filter has saturation 0, and draw opens a layer with that paint.
 */
package com.calteno.open.theme.extra.widget.helper;

import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * use to make a view as gray scale.
 */
public class GrayScaleHelper {
    /**
     * Static, so one call to setEnableGlobal affects every instance.
     */
    private static boolean enableGlobal;
    private final Paint paint = new Paint();

    public GrayScaleHelper() {
        ColorMatrix gray = new ColorMatrix();
        gray.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(gray));
    }

    public static void setEnableGlobal(boolean enable) {
        enableGlobal = enable;
    }

    public void draw(Canvas canvas) {
        if (enableGlobal) {
            int flag = Canvas.ALL_SAVE_FLAG;
            // The layer is left open. Content drawn after this call is grayed only when the canvas
            // is restored to its saved count.
            canvas.saveLayer(null, paint, flag);
        }
    }
}
