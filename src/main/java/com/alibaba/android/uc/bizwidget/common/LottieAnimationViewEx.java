/*
 * Lottie view that reports animation parse failures to statistics and tracing, and can tint a
 * whole animation with one color.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;
import android.graphics.ColorFilter;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.SimpleColorFilter;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.stastistic.ut.StatLottieParseError;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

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

    /**
     * After the base handling runs, sends one StatLottieParseError tagged with the animation name,
     * then writes an error trace that carries the same name and the exception message under the
     * "parseFailed" invoke info.
     */
    @Override
    protected void onParseFiled(Throwable e) {
        super.onParseFiled(e);
        StatLottieParseError stat = new StatLottieParseError();
        stat.name = getAnimationName();
        InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(stat);
        STFeedsTraceUtils.error("LottieAnimation",
                                TOCTrackerMsgBean.builder()
                                                 .setInvokeInfo("parseFailed")
                                                 .addInvokeArgs("name", stat.name)
                                                 .setMsg(e.getMessage())
                                                 .build()
        );
    }

    /**
     * The "**" key path matches every piece of content in the animation, so the COLOR_FILTER
     * callback applies the same SimpleColorFilter to all layers and replaces their drawn colors
     * with this one color.
     */
    public void setAnimColor(@ColorInt int color) {
        SimpleColorFilter colorFilter = new SimpleColorFilter(color);
        KeyPath keyPath = new KeyPath("**");
        LottieValueCallback<ColorFilter> valueCallback = new LottieValueCallback<>(colorFilter);
        addValueCallback(keyPath, LottieProperty.COLOR_FILTER, valueCallback);
    }

}
