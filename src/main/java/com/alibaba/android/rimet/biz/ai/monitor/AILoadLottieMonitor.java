/*
 * Annotated record of point load_lottie in module home_entry_ai_config, with is_success,
 * error_reason and source as dimensions and cost as a measured value.
 */
package com.alibaba.android.rimet.biz.ai.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;
import com.calteno.open.seer.annotation.annotation.Val;

@ModulePoint(module = "home_entry_ai_config", point = "load_lottie")
public class AILoadLottieMonitor {
    @Dim(name = "is_success")
    public String success;

    @Dim(name = "error_reason")
    public String errorReason;

    @Dim(name = "source")
    public String source;

    @Val(name = "cost")
    public double cost;
}
