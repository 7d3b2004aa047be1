/*
 * Draws a count badge: white text centred on a red circle or rounded pill that is sized to fit the
 * text. setBadgeNum stores the text and requests layout. onMeasure then sizes the view from the
 * text paint and padding, and dispatchDraw paints the background and then the text. An empty text
 * measures to 0×0 and draws only a transparent fill. Measuring and drawing both read the paints,
 * so initPaints has to run first; the constructor calls it.
 */
package com.alibaba.android.uc.service.floating.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AudioBadgeView extends View {
    private static transient IpChange $ipChange;

    private Paint backgroundPaint;
    private String badgeText = "";
    private TextPaint textPaint;

    /**
     * The corner radius is half the height. A square view takes the circle branch. A wider view
     * gets a pill with semicircular ends: for w=30 and h=20 the radius is 10.
     */
    private void drawBackground(int w, int h, Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95872")) {
            ipChange.ipc$dispatch("95872", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), canvas});
            return;
        }
        int radius = h >> 1;
        if (w == h) {
            float f = (float) radius;
            canvas.drawCircle(f, f, f, this.backgroundPaint);
            return;
        }
        float f2 = (float) radius;
        canvas.drawRoundRect(0.0f, 0.0f, (float) w, (float) h, f2, f2, this.backgroundPaint);
    }

    private void drawText(int w, int h, Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95873")) {
            ipChange.ipc$dispatch("95873", new Object[]{this, Integer.valueOf(w), Integer.valueOf(h), canvas});
            return;
        }
        // Horizontal centring: for a 20px-wide view and 8px of text, x is (20-8)>>1 = 6.
        int textWidth = (int) Math.ceil((double) this.textPaint.measureText(this.badgeText));
        Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
        // ascent is negative, so the baseline lands below the middle. For h=20, ascent=-11 and
        // descent=3, y is (20-(-8))>>1 = 14, which centres the glyph box vertically.
        canvas.drawText(this.badgeText, (float) ((w - textWidth) >> 1), (float) ((h - (fontMetricsInt.ascent + fontMetricsInt.descent)) >> 1), this.textPaint);
    }

    private void initPaints() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95874")) {
            ipChange.ipc$dispatch("95874", new Object[]{this});
            return;
        }
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the text and the round background.
        this.textPaint = new TextPaint(1);
        this.textPaint.setColor(ResHelper.getColor(R.color.common_default_white_color));
        this.textPaint.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The default is 12dp converted to pixels. setBadgeTextSize can replace it later with a
        // raw pixel value.
        this.textPaint.setTextSize((float) ResHelper.dpToPxI(12.0f));
        this.backgroundPaint = new Paint(1);
        this.backgroundPaint.setColor(ResHelper.getColor(R.color.common_default_red_color));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95871")) {
            ipChange.ipc$dispatch("95871", new Object[]{this, canvas});
        } else if (StringUtil.isEmpty(this.badgeText)) {
            canvas.drawColor(0);
        } else {
            int width = getWidth();
            int height = getHeight();
            // A zero-size view, or one narrower than it is tall, is cleared to transparent first.
            // Execution still continues to the two draw calls below.
            if (width <= 0 || height <= 0 || width < height) {
                canvas.drawColor(0);
            }
            drawBackground(width, height, canvas);
            drawText(width, height, canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95875")) {
            ipChange.ipc$dispatch("95875", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
        } else if (StringUtil.isEmpty(this.badgeText)) {
            setMeasuredDimension(0, 0);
        } else {
            // The text width is rounded up with ceil so the last glyph is not clipped. The
            // incoming measure specs are ignored, so the view always reports its own text-based
            // size.
            int textWidth = getPaddingLeft() + getPaddingRight() + ((int) Math.ceil((double) this.textPaint.measureText(this.badgeText)));
            Paint.FontMetricsInt fontMetricsInt = this.textPaint.getFontMetricsInt();
            int textHeight = getPaddingTop() + getPaddingBottom() + (fontMetricsInt.bottom - fontMetricsInt.top);
            // Width is at least height. A single digit such as "5" (8px wide, 16px tall) measures
            // 16×16, which makes drawBackground choose the circle.
            int i = textWidth >= textHeight ? textWidth : textHeight;
            setMeasuredDimension(i, textHeight);
        }
    }

    public void setBadgeNum(int num) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95876")) {
            ipChange.ipc$dispatch("95876", new Object[]{this, Integer.valueOf(num)});
            return;
        }
        // Zero and negative counts become an empty string, which collapses the view to 0×0 on the
        // next measure.
        this.badgeText = num > 0 ? String.valueOf(num) : "";
        requestLayout();
    }

    public void setBadgeTextSize(int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "95877")) {
            ipChange.ipc$dispatch("95877", new Object[]{this, Integer.valueOf(size)});
        } else if (size > 0) {
            // Non-positive sizes are ignored. No layout is requested here, so a new size only
            // affects the measured bounds on the next layout pass.
            this.textPaint.setTextSize((float) size);
        }
    }

    public AudioBadgeView(Context context) {
        super(context);
        initPaints();
    }
}
