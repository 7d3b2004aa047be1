/*
 * Prepares album thumbnails: on decode it downscales the image so its shorter side is about
 * targetWidth, then in Right or Left mode copies the pixels onto a new ARGB bitmap and erases
 * shapes along both vertical edges with DST_OUT. One edge loses a narrow strip with rounded ends,
 * except for a triangular tab of the image that still reaches into it; the opposite edge gets
 * rounded corners. Left mode mirrors every coordinate through mirrorWidth, which processBitmap
 * sets before building any path. Normal mode returns the decoded bitmap unchanged.
 */
package com.alibaba.selrovel.photokit.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.bitmaps.BitmapsFactory;
import com.alibaba.selrovel.photokit.utils.AndTools;

public class AlbumImageDecoder extends ImageDecoder {
    /**
     * Mode value that ApplicationImageDecoder matches to route requests here.
     */
    public final static int DISPLAY_MODE = 5;

    public enum Mode {
        Right,
        Left,
        Normal
    }

    private int targetWidth;
    /**
     * Null until processBitmap sets it; the Left-mode mirror helpers unbox it, so they can only
     * run after that assignment.
     */
    private Integer mirrorWidth;
    private Mode mode;

    /**
     * Sizes in dp, converted per use by dp2px: corner 4, gap 10, notch 5, inset 9, so the erased
     * strip spans from width minus 5dp (inset minus radius) to the edge.
     */
    private static int cornerRadius = 4;
    private static int notchGap = 10;
    private static int notchHeight = cornerRadius + 1;
    private static int edgeInset = notchHeight + cornerRadius;

    public AlbumImageDecoder(int width, Mode mode) {
        this.targetWidth = width;
        this.mode = mode;
    }

    /**
     * Reflects x across the bitmap width when not in Right mode, e.g. x = 0 maps to mirrorWidth.
     */
    private int mirrorX(int x) {
        if ( mode.equals(Mode.Right)) return x;
        else return mirrorWidth - x;
    }

    /**
     * Negating the sweep makes mirrored arcs run the opposite way, matching the reflected shape.
     */
    private float mirrorSweep(int sweep) {
        if (mode.equals(Mode.Right)) return sweep;
        else return -sweep;
    }

    /**
     * Reflects both horizontal edges and swaps them so left stays no greater than right.
     */
    private RectF mirrorRect(int left, int top, int right, int bottom) {
        if (mode.equals(Mode.Right)) return new RectF(left, top, right, bottom);
        else return new RectF(mirrorWidth - right, top, mirrorWidth - left, bottom);
    }

    /**
     * Reflecting across a vertical axis maps angle a to 180 - a, which only changes 0 and 180; 90
     * and 270 lie on that axis and stay, e.g. start 0 becomes 180.
     */
    private float mirrorStartAngle(int sweep) {
        if (mode.equals(Mode.Right)) return sweep;
        else if (sweep == 180 || sweep == 0) return 180 - sweep;
        else return sweep;
    }

    public int dp2px(float v) {
        return AndTools.dp2px(Doraemon.getContext(), v);
    }

    @Override
    protected ResizeOptions getResizeOptions(int inW, int inH) {
        if (inW > 0 && inH > 0) {
            float rate = Math.max(this.targetWidth / (float) inW, this.targetWidth / (float) inH);
            if (rate > 1) rate = 1;
            return new ResizeOptions((int) (inW * rate), (int) (inH * rate));
        } else {
            return null;
        }
    }

    @Override
    protected Bitmap processBitmap(Bitmap source) {
        // Checked before the null test, so a null source passes through unchanged in Normal mode.
        if (mode.equals(Mode.Normal)) {
            return source;
        }
        if (source == null) {
            return null;
        }
        Bitmap tmpBitmap = BitmapsFactory.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (tmpBitmap == null) {
            return null;
        }
        // Must be set before any mirrorX or mirrorRect call below.
        mirrorWidth = tmpBitmap.getWidth();
        Canvas canvas = new Canvas(tmpBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Outline of the strip on the notched edge: bottom corner arc, up to the notch, out to the
        // edge for the tab's tip, back, up to the top arc, then closed along the edge.
        Path path1 = new Path();
        path1.moveTo(mirrorX(tmpBitmap.getWidth()), tmpBitmap.getHeight());
        path1.lineTo(mirrorX(tmpBitmap.getWidth() - dp2px(edgeInset)), tmpBitmap.getHeight()); //1.1
        path1.arcTo(new RectF(mirrorRect(
                tmpBitmap.getWidth() - dp2px(edgeInset) - dp2px(cornerRadius),
                tmpBitmap.getHeight() - dp2px(cornerRadius) * 2,
                tmpBitmap.getWidth() - dp2px(edgeInset) + dp2px(cornerRadius),
                tmpBitmap.getHeight())),
                 mirrorStartAngle(90), mirrorSweep(-90)); //1.2
        path1.lineTo(mirrorX(tmpBitmap.getWidth() - dp2px(edgeInset) + dp2px(cornerRadius)),
                tmpBitmap.getHeight() - dp2px(cornerRadius) - dp2px(notchGap)); //3
        path1.lineTo(mirrorX(tmpBitmap.getWidth()),
                tmpBitmap.getHeight() - dp2px(cornerRadius) - dp2px(notchGap) - dp2px(notchHeight)); //4
        path1.lineTo(mirrorX(tmpBitmap.getWidth() - dp2px(edgeInset) + dp2px(cornerRadius)),
                tmpBitmap.getHeight() - dp2px(cornerRadius) - dp2px(notchGap) - dp2px(notchHeight) * 2); //5
        path1.lineTo(mirrorX(tmpBitmap.getWidth() - dp2px(edgeInset) + dp2px(cornerRadius)), dp2px(cornerRadius)); //6.1
        path1.arcTo(new RectF(mirrorRect(
                       tmpBitmap.getWidth() - dp2px(edgeInset) - dp2px(cornerRadius),
                       0,
                       tmpBitmap.getWidth() - dp2px(edgeInset) + dp2px(cornerRadius),
                       dp2px(cornerRadius) * 2)),
                       mirrorStartAngle(0), mirrorSweep(-90)); //6.2
        path1.lineTo(mirrorX(tmpBitmap.getWidth()), 0); //7
        path1.close();

        // Small regions between each corner arc and the true corner on the opposite edge, so
        // erasing them rounds those corners.
        Path path2 = new Path();
        path2.moveTo(mirrorX(0), 0); // 1
        path2.lineTo(mirrorX(dp2px(cornerRadius)), 0); //2.1
        path2.arcTo(new RectF(mirrorRect(
                0, 0, dp2px(cornerRadius) * 2, dp2px(cornerRadius) * 2)),  //2.2
                 mirrorStartAngle(270), mirrorSweep(-90));
        path2.lineTo(mirrorX(0), tmpBitmap.getHeight() - dp2px(cornerRadius)); //3.1
        path2.arcTo(new RectF(mirrorRect(
                0,
                tmpBitmap.getHeight() - dp2px(cornerRadius) * 2,
                dp2px(cornerRadius) * 2,
                tmpBitmap.getHeight())),
                 mirrorStartAngle(180), mirrorSweep(-90)); //3.2
        path2.lineTo(mirrorX(0), tmpBitmap.getHeight());
        path2.close();

        // DST_OUT clears destination alpha wherever a path is painted, so the source is drawn
        // first with no paint and the white paths then act as erasers.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(source, 0, 0, null);
        canvas.drawPath(path2, paint);
        canvas.drawPath(path1, paint);
        paint.setXfermode(null);

        return tmpBitmap;
    }
}
