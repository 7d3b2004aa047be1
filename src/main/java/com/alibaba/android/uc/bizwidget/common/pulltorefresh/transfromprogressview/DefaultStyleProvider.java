/*
 * Supplies the default sizes and colours for the pull-to-refresh progress view. The constructor
 * converts every dp size to pixels once through getDimen, which reads the screen density lazily
 * and caches it. It also reads the ball radius and colours from resources and sets up a centred,
 * anti-aliased text paint. The refresh-area height is derived on each call from the ball radius
 * and tip text metrics rather than stored.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

import android.content.Context;

import com.alibaba.android.uc.framework.ui.widget.Paint;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class DefaultStyleProvider implements StyleProvider {
    private int ballRadius;
    private int completedTextHeight;
    private int lottieImageSize;
    private int totalHeight;

    private int tipTextSize;
    private int tipTextSpacing;
    private int tipTextColor;
    private int tipBackgroundColor;

    private Paint paint;
    private Context context;
    /**
     * -1 marks the density as not yet read; getDimen replaces it on first use.
     */
    private float density = -1;

    public DefaultStyleProvider(Context context) {
        this.context = context;
        completedTextHeight = getDimen(28);
        lottieImageSize = getDimen(24f);
        totalHeight = getDimen(116f);

        // Taken straight from a dimension resource in pixels, so it does not pass through
        // getDimen.
        ballRadius = ResHelper.getDimenInt(R.dimen.infoflow_homepage_loading_radius);
        tipTextSize = getDimen(11);
        tipTextSpacing = getDimen(10);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setTextSize(tipTextSize);
        tipTextColor = ResHelper.getColor(R.color.common_default_gray75_color);
        paint.setColor(tipTextColor);

        tipBackgroundColor = ResHelper.getColor(R.color.common_default_gray03_color);
    }

    @Override
    public int getBallRadius() {
        return ballRadius;
    }


    @Override
    public int getCompletedTextHeight() {
        return completedTextHeight;
    }

    /**
     * Converts dp to rounded pixels; for example density 3 gives getDimen(24) = 72. If reading the
     * density throws, density stays -1, so the result is the negated, rounded value and the lookup
     * is retried on the next call.
     */
    protected int getDimen(float value) {
        if (density == -1) {
            try {
                density = context.getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return Math.round(density * value);
    }

    @Override
    public int getLottieImageSize() {
        return lottieImageSize;
    }

    @Override
    public int getRefreshAreaHeight() {
        // Three ball radii plus the tip spacing plus one and a half text sizes. With radius 10,
        // spacing 30 and text size 33 px this is 30 + 30 + 49.5 = 109.5, which rounds to 110.
        return Math.round(getBallRadius() * 3 + tipTextSpacing + tipTextSize * 1.5f);
    }

    @Override
    public int getTipTextBackgroundColor() {
        return tipBackgroundColor;
    }

    @Override
    public int getTotalHeight() {
        return totalHeight;
    }
}
