/*
 * ImageView that draws normally and then paints everything outside a centered circle in a solid
 * color. The image looks circular against a background of that same color; nothing is actually
 * clipped.
 */
package com.alibaba.android.uc.framework.ui.widget.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.widget.ImageView;

import com.alibaba.android.uc.framework.ui.widget.Paint;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SimpleCircleImageView extends ImageView {
    private static transient IpChange $ipChange;

    /**
     * paint to draw mask rect
     */
    private Paint paint;

    protected int mBackgroundColor;

    public SimpleCircleImageView(Context context) {
        super(context);
        // anti-alias flag
        paint = new Paint(1);
        mBackgroundColor = Color.WHITE;
    }

    @Override
    public void draw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93407")) {
            change.ipc$dispatch("93407", new Object[]{this, canvas});
            return;
        }
        super.draw(canvas);
        int w = getWidth();
        int h = getHeight();
        Path path = new Path();
        /**
         * draw mask
         */
        path.setFillType(Path.FillType.EVEN_ODD);
        // The even-odd fill paints only where the two shapes do not overlap: inside the rectangle,
        // which reaches one pixel past each edge, but outside the circle. The radius is half the
        // width, so in a 100 x 60 view the circle spills past the top and bottom.
        path.addRect(-1, -1, w + 1, h + 1, Path.Direction.CCW);
        path.addCircle(w / 2.0f, h / 2.0f, w / 2.0f,
                Path.Direction.CCW);

        paint.setColor(mBackgroundColor);
        canvas.drawPath(path, paint);
    }

    public void setBgColor(int color) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "93408")) {
            change.ipc$dispatch("93408", new Object[]{this, color});
            return;
        }
        // No invalidate here; the new color shows at the next draw.
        mBackgroundColor = color;
    }
}
