/*
 * Draws its icon itself: a plus sign while not added and a check mark once setAddedState(true) is
 * called, at a square size taken from a dimension resource.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.generalcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * The "add to listening list" button in an article's bottom bar: a plus sign while the article is
 * not in the list, a check mark once it is (the card then disables the button).
 */
public class VoiceAddButton extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean added;

    public VoiceAddButton(Context context) {
        super(context);
        paint.setColor(ResHelper.getColor(R.color.common_default_gray_color));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        setContentDescription("add to list");
    }

    public void setAddedState(boolean added) {
        // Redraws only when the state actually changes.
        if (this.added != added) {
            this.added = added;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        // resolveSize lets an exact or smaller parent spec override the preferred size.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The stroke is a tenth of the shorter side, at least 1 px. A 40 px button draws 4 px
        // lines, and an 8 px one draws 1 px lines.
        paint.setStrokeWidth(Math.max(1f, Math.min(w, h) / 10f));
        // An added check mark is drawn at full opacity whether or not the button is enabled; only
        // a disabled plus is dimmed to half.
        paint.setAlpha(isEnabled() || added ? 255 : 128);
        if (added) {
            canvas.drawLine(w * 0.2f, h * 0.55f, w * 0.42f, h * 0.75f, paint);
            canvas.drawLine(w * 0.42f, h * 0.75f, w * 0.8f, h * 0.3f, paint);
        } else {
            canvas.drawLine(w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f, paint);
            canvas.drawLine(w * 0.5f, h * 0.2f, w * 0.5f, h * 0.8f, paint);
        }
    }
}
