/*
 * Draws a single line of text at the centre of a bitmap and writes bitmaps out as JPEG files.
 * drawTextToCenter measures the text and passes the coordinates to drawTextOnBitmap, which paints
 * on a mutable copy. The caller therefore still owns the input bitmap and must recycle it.
 */
package com.alibaba.android.user.outverify;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WaterMarkUtils {
    /**
     * Returns null if any argument is missing. The copy keeps the source config, falling back to
     * ARGB_8888 when getConfig returns null, and is made mutable so a Canvas can draw on it.
     */
    private static Bitmap drawTextOnBitmap(Context context, Bitmap bitmap,
                                           String text, Paint paint, Rect bounds, int startX, int startY) {
        if (null == context || null == bitmap || TextUtils.isEmpty(text) || null == paint || null == bounds) {
            return null;
        }
        Bitmap.Config bitmapConfig = bitmap.getConfig();

        paint.setDither(true);
        paint.setFilterBitmap(true);
        Bitmap finalBitmap = bitmap.copy(bitmapConfig == null ? Bitmap.Config.ARGB_8888 : bitmapConfig, true);

        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawText(text, startX, startY, paint);
        return finalBitmap;
    }

    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text, int textSizeParam, int color) {
        // textSizeParam is in dp and is converted to px here. Zero passes this check, but
        // CommonVerifyTask stops before calling with zero.
        if (null == context || null == bitmap || TextUtils.isEmpty(text) || textSizeParam < 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(AndTools.dp2px(context, textSizeParam));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // x centres the measured width. y is the baseline, set half the text height below the
        // middle so the glyphs sit centred, e.g. a 720x960 bitmap with 400x60 bounds gives x=160
        // and y=510.
        int x = (bitmap.getWidth() - bounds.width()) / 2;
        int y = (bitmap.getHeight() + bounds.height()) / 2;
        return drawTextOnBitmap(context, bitmap, text, paint, bounds, x, y);
    }

    /**
     * Creates missing parent folders, writes JPEG at quality 80 and closes the stream even if
     * compress throws. An IOException from opening or writing goes to the caller. Returns true
     * whenever writing finishes without an exception.
     */
    public static boolean saveFile(Bitmap bitmap, String filePath) throws IOException {
        if (null == bitmap || TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
        } finally {
            stream.close();
        }
        return true;
    }

}
