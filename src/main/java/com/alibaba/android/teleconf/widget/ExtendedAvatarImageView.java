/*
 * Draws the avatar as its superclass does and, while status is 1, paints a dark translucent oval
 * over the padded content area with a centred white label on top. setStatus only stores the value,
 * so the overlay appears or disappears on the next redraw.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;

public class ExtendedAvatarImageView extends AvatarImageView {
    /**
     * The -1 default shows no overlay; only 1 is acted on.
     */
    private int status = -1;
    private Paint fillPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF circleRect = new RectF();

    public ExtendedAvatarImageView(Context context) {
        super(context);
    }

    public ExtendedAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // status 1: draw a dark overlay with the "calling" label
        if (status == 1) {
            int paddingLeft = getPaddingLeft();
            int paddingTop = getPaddingTop();
            // Despite their names, these two hold the content width and height inside the padding.
            int paddingRight = getWidth() - getPaddingLeft() - getPaddingRight();
            int paddingBottom = getHeight() - getPaddingTop() - getPaddingBottom();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            // 0xBF alpha is 191 out of 255, about 75% opaque black.
            fillPaint.setColor(0xBF000000);

            circleRect.set(paddingLeft, paddingTop, paddingLeft + paddingRight, paddingTop + paddingBottom);
            canvas.drawOval(circleRect, fillPaint);

            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(AndTools.dp2pxFloat(getContext(), 16));
            textPaint.setAntiAlias(true);

            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            // Centres the text box vertically in the content area. With content height 100, top
            // -15 and bottom 4: (100 - 4 - 15) / 2 = 40, and subtracting top gives a baseline of
            // 55, so the glyphs span 40 to 59.
            int baseLineY = (paddingBottom - fontMetricsInt.bottom + fontMetricsInt.top) / 2 - fontMetricsInt.top + paddingTop;
            textPaint.setTextAlign(Paint.Align.CENTER);
            // x is the content area's horizontal centre, which matches the CENTER alignment set
            // above.
            canvas.drawText(getContext().getString(R.string.conf_txt_avatar_calling), paddingLeft + paddingRight / 2, baseLineY, textPaint);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
