/*
 * Draws one horizontal dashed line across the view's full width at half its height. Every
 * constructor calls initPaint, so the paint, path and dash effect exist before the first onDraw.
 * onDraw rebuilds the path each time from the current size.
 */
package com.alibaba.android.rimet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.alrebex.android.R;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MessageDivider extends View {
    private Paint            paint;
    private Path             path;
    private PathEffect       pathEffect;
    private static transient IpChange $ipChange;

    public MessageDivider(Context context) {
        super(context);
        initPaint();
    }

    public MessageDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MessageDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        IpChange ipChange = $ipChange;
        // If the runtime has a replacement registered under this key, the call goes to it and the
        // body below is skipped.
        if (AndroidInstantRuntime.support(ipChange, "30562")) {
            ipChange.ipc$dispatch("30562", new Object[]{this});
            return;
        }
        // Intervals pair on and off lengths: 5 on and 5 off, twice. The phase of 1 shifts where
        // the pattern starts.
        pathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);  //定义虚线的单位大小

        path = new Path();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);   //如果为填充会使虚线消失

        // The line colour comes from a resource and is read once, so a later theme change is not
        // picked up until a new view is built.
        paint.setColor(getResources().getColor(R.color.new_message_divider_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "30575")) {
            ipChange.ipc$dispatch("30575", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);

        // Without the reset, each draw would add another segment to the same path.
        path.reset();

        // Integer division puts the line at height / 2 rounded down; a view 5 px tall draws at y =
        // 2.
        path.moveTo(0, getHeight() / 2);

        path.lineTo(getWidth(), getHeight() / 2);

        // The dash effect is only applied here, so a plain solid stroke is what initPaint leaves
        // on the paint.
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);

    }
}
