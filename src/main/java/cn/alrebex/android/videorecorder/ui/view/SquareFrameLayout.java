/*
 * FrameLayout whose height always equals its measured width, with the same size-change listener
 * hook as SizeNotifierFrameLayout, so the listener receives the square size after layout.
 */
package cn.alrebex.android.videorecorder.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * @ClassName SquareFrameLayout
 * @Description 正方形布局
 */
public class SquareFrameLayout extends FrameLayout implements SizeChangedNotifier {

    private Listener listener;

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public SquareFrameLayout(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against the width spec in both directions, then the height is
        // overwritten with the measured width; e.g. a 720 px wide slot yields 720 by 720 whatever
        // height the parent offered.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // mesure == width == height
        final int measuredWith = getMeasuredWidth();
        setMeasuredDimension(measuredWith, measuredWith);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != listener) {
            listener.onSizeChanged(this, w, h, oldw, oldh);
        }

    }

    @Override
    public void setOnSizeChangedListener(Listener listener) {
        this.listener = listener;
    }
}
