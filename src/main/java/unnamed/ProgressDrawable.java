package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring of the given radius: the whole ring in the colour {@link #alpha}, and an arc of
 * {@link #progress} (0..100) in the drawable's colour, from the top clockwise.
 */
public class ProgressDrawable extends Drawable {

    public int progress;
    public float strokeWidth = 1.0F;
    /** Colour of the ring behind the arc. */
    public int alpha;
    private final int mRadius;
    private final int mColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mAlpha = 255;

    public ProgressDrawable(int radius, int color) {
        mRadius = radius;
        mColor = color;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(alpha);
        mPaint.setAlpha((alpha >>> 24) * mAlpha / 255);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mColor);
        mPaint.setAlpha((mColor >>> 24) * mAlpha / 255);
        canvas.drawArc(mOval, -90, 360F * Math.max(0, Math.min(progress, 100)) / 100, false, mPaint);
    }

    @Override
    public void setAlpha(int value) {
        mAlpha = value;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
