/*
 * Lays out children as a RelativeLayout and, beneath them, strokes a white oval inside the padded
 * content area, inset 10 px on every side. onDraw recomputes the bounds from the current size and
 * padding on every pass, reusing one RectF and one Paint that is created lazily.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class BorderCircleLayout extends RelativeLayout {
    private static transient IpChange $ipChange;
    private RectF arcBounds;
    private Context context;
    private final int inset;
    private Paint paint;

    private final int borderWidth;

    public BorderCircleLayout(Context context2) {
        this(context2, null);
    }

    public BorderCircleLayout(Context context2, AttributeSet attrs) {
        this(context2, attrs, 0);
    }

    public BorderCircleLayout(Context context2, AttributeSet attrs, int defStyle) {
        super(context2, attrs, defStyle);
        this.borderWidth = 3;
        this.inset = 10;
        this.context = context2;
        // A view group skips onDraw by default; the ring is drawn there.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "64085")) {
            ipChange.ipc$dispatch("64085", new Object[]{this, canvas});
            return;
        }
        // The left and top padding serve as the origin of the content area.
        int halfBorder = getPaddingLeft();
        int verticalBorder = getPaddingTop();
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        int height = (getHeight() - getPaddingTop()) - getPaddingBottom();
        if (this.arcBounds == null) {
            // A 100 x 100 view with no padding gets bounds (10, 10, 90, 90), a circle 80 px
            // across; a non-square view gets an ellipse.
            this.arcBounds = new RectF(halfBorder + 10, verticalBorder + 10, (halfBorder + width) - 10, (verticalBorder + height) - 10);
        } else {
            this.arcBounds.left = (float) (halfBorder + 10);
            this.arcBounds.top = (float) (verticalBorder + 10);
            this.arcBounds.right = (float) ((halfBorder + width) - 10);
            this.arcBounds.bottom = (float) ((verticalBorder + height) - 10);
        }
        // The paint is built on the first draw only, so the color and the 3 dp stroke width are
        // fixed from then on.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setColor(this.context.getResources().getColor(R.color.pure_white));
            this.paint.setStrokeWidth((float) AndTools.dp2px(getContext(), 3.0f));
        }
        // The stroke is centred on the bounds, so half its width spills into the 10 px inset.
        // Drawing before super.onDraw leaves the children, which are drawn later, on top of the
        // ring.
        canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.paint);
        super.onDraw(canvas);
    }
}
