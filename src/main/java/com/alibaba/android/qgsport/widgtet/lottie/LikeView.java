/*
 * Like animation that loads the asset named by LIKE_DATA. Any exception thrown while drawing is
 * caught and its stack trace printed, so a failed frame does not propagate out of the draw pass.
 */
package com.alibaba.android.qgsport.widgtet.lottie;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class LikeView extends BaseLottieAnimationView {

    public static final String LIKE_DATA = "like_data.json";

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getJson() {
        return LIKE_DATA;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds nothing to the base init, which loads LIKE_DATA.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
    }
}
