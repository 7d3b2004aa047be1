/*
 * Clips everything this RelativeLayout draws to a rounded rectangle with an 8dp corner radius.
 * onSizeChanged records the view's bounds, and dispatchDraw clips the canvas to a rounded path
 * built from those bounds before its children draw. Initialisation also turns on drawing for this
 * view and switches it to a software layer.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;

/**
 * 圆角裁剪的容器
 */
public class RoundClippingRelativeLayout extends RelativeLayout {
    /**
     * Local-coordinate bounds of the view. onSizeChanged sets them, and dispatchDraw needs them,
     * so no clip is built before the first size change.
     */
    private RectF clipBounds;
    private int cornerRadius;

    public RoundClippingRelativeLayout(Context context) {
        super(context);
        onInit();
    }

    public RoundClippingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 开启抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(1, 1));
        // The path is rebuilt on every draw from the current bounds and radius, so a change in
        // size takes effect on the next frame.
        Path path = new Path();
        path.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    /**
     * 初始化
     */
    protected void onInit() {
        // The 8dp radius is converted to pixels once, through AndTools.dp2px. It stays fixed after
        // that.
        cornerRadius = AndTools.dp2px(getContext(), 8F);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are replaced only when the size really changes. For example, 300x200 gives the
        // rect (0,0)-(300,200).
        if (w != oldw || h != oldh) {
            clipBounds = new RectF(0, 0, w, h);
        }
    }
}
