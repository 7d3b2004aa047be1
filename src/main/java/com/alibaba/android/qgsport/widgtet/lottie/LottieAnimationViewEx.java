/*
 * Lottie view that records animation parse failures: after the superclass has handled the failure,
 * it traces the event "lottie_parse_fail" under "st_lottie" along with the name of the animation
 * that failed.
 */
package com.alibaba.android.qgsport.widgtet.lottie;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;

/**
 * Base class of both LoadingView and BaseLottieAnimationView, so both get the parse-failure trace.
 */
public class LottieAnimationViewEx extends LottieAnimationView {

    public LottieAnimationViewEx(Context context) {
        super(context);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieAnimationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onParseFiled(Throwable throwable) {
        super.onParseFiled(throwable);
        TraceUtils.trace("st_lottie","lottie_parse_fail",getAnimationName());

    }
}
