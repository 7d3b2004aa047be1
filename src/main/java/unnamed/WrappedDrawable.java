/*
 * Bounds, state, alpha, colour filter and intrinsic size are forwarded to the wrapped drawable,
 * and draw paints the badge circle on top of it. If the main drawable is null, only the optional
 * badge is drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable ({@link #mainDrawable}) with an optional red badge dot at its top-right corner.
 */
public class WrappedDrawable extends Drawable {

    public final Drawable mainDrawable;
    public boolean showBadge;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WrappedDrawable(Drawable mainDrawable, boolean showBadge) {
        this.mainDrawable = mainDrawable;
        this.showBadge = showBadge;
        badgePaint.setColor(0xFFFF3B30);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The main drawable gets exactly the wrapper's bounds, so the badge position in draw is
        // measured in the same rectangle.
        if (mainDrawable != null) {
            mainDrawable.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return mainDrawable != null && mainDrawable.setState(state);
    }

    @Override
    public boolean isStateful() {
        return mainDrawable != null && mainDrawable.isStateful();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mainDrawable != null) {
            mainDrawable.draw(canvas);
        }
        if (showBadge) {
            Rect b = getBounds();
            // The radius is an eighth of the shorter side, but at least 2 px: 48 by 48 bounds give
            // 6, and an 8 by 8 icon gives 2. The centre sits one radius in from the right and top
            // edges, so the circle touches both.
            float radius = Math.max(2f, Math.min(b.width(), b.height()) / 8f);
            canvas.drawCircle(b.right - radius, b.top + radius, radius, badgePaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // A value of -1 tells the platform the drawable has no intrinsic size.
        return mainDrawable != null ? mainDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mainDrawable != null ? mainDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        if (mainDrawable != null) {
            mainDrawable.setAlpha(alpha);
        }
        // Alpha fades the badge as well, but the colour filter below reaches only the main
        // drawable.
        badgePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mainDrawable != null) {
            mainDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // The result is always translucent, because the badge adds pixels that the main drawable's
        // own opacity does not describe.
        return PixelFormat.TRANSLUCENT;
    }
}
