/*
 * Callback contract for loading a lottie resource: onLoadResult reports the outcome, error reason
 * and cost, and onFailed reports a reason.
 */
package com.alibaba.android.rimet.biz.ai;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadLottieListener {

    String ERROR_LOAD_EXCEPTION = "exception";
    String ERROR_LOAD_LOTTIE_STEAM_EXCEPTION = "load_lottie_stream_exception";

    String TYPE_INTERNAL = "internal";
    String TYPE_GRAY = "gray";
    String TYPE_NORMAL = "normal";

    /**
     * SOURCE retention limits ResSource to compile-time checks that a String is one of the three
     * TYPE constants.
     */
    @StringDef({TYPE_INTERNAL, TYPE_GRAY, TYPE_NORMAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface ResSource {
    }

    void onLoadResult(boolean success, String errorReason, long cost);

    /**
     * 加载lottie资源失败
     *
     * @param reason 错误原因
     */
    void onFailed(String reason);
}
