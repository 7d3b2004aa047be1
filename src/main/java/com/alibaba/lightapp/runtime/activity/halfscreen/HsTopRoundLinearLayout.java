package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * linear layout with round corner of top
 */
public class HsTopRoundLinearLayout extends LinearLayout {
    //corners in path. each pair of value represent corner radius in x and y axis
    private float[] radii;
    //path used to clip the corners once setRadius() is called
    private Path clipPath = new Path();
    private RectF clipRect = new RectF();

    public HsTopRoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // No clipping until setRadius() has been called.
        if (radii != null) {
            //refresh the clip of current size
            clipRect.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(clipRect, radii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        //let super draw children
        super.dispatchDraw(canvas);
    }

    //only top side corner can be custom
    public void setRadius(float radius) {
        // Negative values are ignored, and the previous radii stay in place.
        if (radius < 0) {
            return;
        }
        // Pairs run top-left, top-right, bottom-right, bottom-left, so only the top corners are
        // rounded. Takes effect on the next draw.
        radii = new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f};
    }

}
