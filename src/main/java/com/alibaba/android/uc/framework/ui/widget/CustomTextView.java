/*
 * A single-line text view that draws its string with one paint. Once text is set, it measures
 * itself to exactly the text's width and font height and ignores the parent's measure specs.
 * setText and setTextSize trigger a re-measure and a redraw, while setTextColor only triggers a
 * redraw. The application-typeface flag is passed to the paint and mirrored in
 * typefaceNotificationRegistered. The register and unregister methods only set or clear that flag.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * desc: 自定义文本展示.
 */

public class CustomTextView extends View {
    private static transient IpChange $ipChange;

    /**
     * Anti-aliased in the constructor; color, size and typeface setting all go through this paint.
     */
    private Paint paint = new Paint();
    /**
     * Null until the first non-null setText; because setText ignores null, the text cannot be
     * cleared afterward.
     */
    private String text;
    /**
     * Written by onMeasure along with textHeight and not read anywhere else in this class.
     */
    private float textWidth;
    private float textHeight;
    /**
     * Starts true, so the register call in the constructor sets the registered flag.
     */
    private boolean enableApplicationTypeface = true;
    private boolean typefaceNotificationRegistered = false;

    public CustomTextView(final Context context) {
        super(context);

        paint.setAntiAlias(true);
        registerTypefaceChangeNotification();
    }

    /**
     * Brings the registered flag in line with enableApplicationTypeface after that setting
     * changes.
     */
    protected void checkTypefaceChangeNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92732")) {
            ipChange.ipc$dispatch("92732", new Object[]{this});
            return;
        }
        if (enableApplicationTypeface) {
            registerTypefaceChangeNotification();
        } else {
            unregisterTypefaceChangeNotification();
        }
    }

    public boolean isEnableApplicationTypeface() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92733")) {
            return ((Boolean) ipChange.ipc$dispatch("92733", new Object[]{this})).booleanValue();
        }
        return enableApplicationTypeface;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92734")) {
            ipChange.ipc$dispatch("92734", new Object[]{this, canvas});
            return;
        }
        super.onDraw(canvas);

        // Without text, nothing is drawn beyond View's default drawing.
        if (null == text) {
            return;
        }

        // The baseline sits at the view height minus the font's bottom metric, so the lowest
        // descenders end at the bottom edge.
        canvas.drawText(text, 0, getHeight() - paint.getFontMetrics().bottom, paint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92735")) {
            ipChange.ipc$dispatch("92735", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
            return;
        }

        // Without text, the view takes View's default size from the specs.
        if (null == text) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        textWidth = paint.measureText(text);
        textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;

        // The casts truncate, so a text width of 120.7 gives a measured width of 120.
        setMeasuredDimension((int)textWidth, (int)textHeight);
    }

    protected void registerTypefaceChangeNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92736")) {
            ipChange.ipc$dispatch("92736", new Object[]{this});
            return;
        }
        // Sets the flag only when it is not already set and the typeface is enabled.
        if (!typefaceNotificationRegistered && enableApplicationTypeface) {
            typefaceNotificationRegistered = true;
        }
    }

    public void setEnableApplicationTypeface(final boolean enableApplicationTypeface) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92737")) {
            ipChange.ipc$dispatch("92737", new Object[]{this, Boolean.valueOf(enableApplicationTypeface)});
            return;
        }
        // The paint is updated before the field; the check that follows then registers or
        // unregisters to match.
        paint.setEnableApplicationTypeface(enableApplicationTypeface);
        this.enableApplicationTypeface = enableApplicationTypeface;
        checkTypefaceChangeNotification();
    }

    public void setText(final String text) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92738")) {
            ipChange.ipc$dispatch("92738", new Object[]{this, text});
            return;
        }
        if (null == text) {
            return;
        }

        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(final int textColor) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92739")) {
            ipChange.ipc$dispatch("92739", new Object[]{this, Integer.valueOf(textColor)});
            return;
        }
        paint.setColor(textColor);
        invalidate();
    }

    public void setTextSize(final float textSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92740")) {
            ipChange.ipc$dispatch("92740", new Object[]{this, Float.valueOf(textSize)});
            return;
        }
        // An unchanged size returns early and skips the layout request.
        if (paint.getTextSize() == textSize) {
            return;
        }

        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    protected void unregisterTypefaceChangeNotification() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92741")) {
            ipChange.ipc$dispatch("92741", new Object[]{this});
            return;
        }
        // Clears the flag only when it is set.
        if (typefaceNotificationRegistered) {
            typefaceNotificationRegistered = false;
        }
    }
}
