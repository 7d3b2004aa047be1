package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.alibaba.android.uc.bizwidget.common.BaseLottieAnimationView;

/**
 * Lottie view of the like button in the immersive bottom bar ("like_data.json"). A subclass may
 * load another asset by overriding getJson. A failing draw skips that frame instead of crashing.
 */
public class LikeView extends BaseLottieAnimationView {

    public static final String LIKE_DATA = "like_data.json";

    public LikeView(Context context) {
        super(context);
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
}
