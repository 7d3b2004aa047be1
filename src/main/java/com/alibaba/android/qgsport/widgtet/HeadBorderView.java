/*
 * Draws one anti-aliased stroked circle centred in the view, sized from the view width minus the
 * horizontal padding. The paint is built once at construction from the default width and color
 * fields. refresh later rewrites those fields, pushes them into the same paint and invalidates, so
 * onDraw repaints with the new values.
 */
package com.alibaba.android.qgsport.widgtet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HeadBorderView extends View {

    private static transient IpChange $ipChange;
    private final static String TAG = "HeadBorderView";
    private Paint mPaint;
    /**
     * Stroke width in pixels; onDraw also pulls the circle in by half of it, so the stroke stays
     * inside the computed radius.
     */
    private int mBorderWidth = 2;
    /**
     * Zero is the ARGB value for fully transparent, so nothing visible is drawn until refresh
     * supplies a color.
     */
    private int mBorderColor = 0;


    public HeadBorderView(Context context) {
        this(context, null);
    }

    public HeadBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // When the runtime reports support for this key, the call is handed to the dispatch object
        // with this instance, and the local paint setup is skipped.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38877")) {
            change.ipc$dispatch("38877", new Object[]{this});
            return;
        }
        mPaint = new Paint();
        mPaint.setColor(mBorderColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38888")) {
            change.ipc$dispatch("38888", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);
        // Only the width and horizontal padding set the radius; the height fixes only the vertical
        // centre. Example: width 100 with padding 10 on each side gives radius 40, and a border
        // width of 3 subtracts 3 / 2 = 1 in integer division, so the circle is drawn at 39.
        int padding = getPaddingLeft() + getPaddingRight();
        float radius = (getWidth() - padding) / 2f;
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius - mBorderWidth / 2, mPaint);

    }

    /**
     * Mutates the paint built in initView and then calls invalidate, so the new width and color
     * show on the next draw pass.
     */
    public void refresh(int borderWidth, int borderColor) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "38899")) {
            change.ipc$dispatch("38899", new Object[]{this, borderWidth, borderColor});
            return;
        }
        this.mBorderWidth = borderWidth;
        this.mBorderColor = borderColor;
        mPaint.setColor(mBorderColor);
        mPaint.setStrokeWidth(mBorderWidth);
        invalidate();
    }

}
