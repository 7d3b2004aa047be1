package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.alibaba.android.dingtalkbase.iconfont.IconFontUtils;

/**
 * One icon-font glyph drawn in one color at {@link #textSize} px, centred in its bounds, with
 * {@link #padding} px on every side. Its natural width is {@link #iconWidth} when set, else the
 * glyph's measured width plus the padding; its natural height is the font's line height plus the
 * padding.
 */
public class IconTextDrawable extends Drawable {

    public float textSize;
    public int iconWidth;
    public int padding;

    private final String text;
    private final Paint paint;

    public IconTextDrawable(String text, int color) {
        this.text = text == null ? "" : text;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setTypeface(IconFontUtils.get());
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setColor(color);
    }

    private void applySize() {
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        applySize();
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.bottom - metrics.top;
        float x = bounds.left + bounds.width() / 2f;
        float y = bounds.bottom - (bounds.height() - textHeight) / 2f - metrics.bottom;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        if (iconWidth > 0) {
            return iconWidth;
        }
        applySize();
        return (int) Math.ceil(paint.measureText(text)) + padding * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        applySize();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.bottom - metrics.top) + padding * 2;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
