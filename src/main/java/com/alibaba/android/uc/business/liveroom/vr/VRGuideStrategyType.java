/*
 * Allowed VR guide strategy values as a source-retained IntDef: lint checks the ints annotated
 * with it, and nothing of it remains at run time. VRDataHelper converts VRConst's codes into these
 * values.
 */
package com.alibaba.android.uc.business.liveroom.vr;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
        VRGuideStrategyType.GUIDE_STRATEGY_CLOSE,
        VRGuideStrategyType.GUIDE_STRATEGY_ALWAYS_OPEN,
        VRGuideStrategyType.GUIDE_STRATEGY_SINGLE_LIFECYCLE,
})
@Retention(RetentionPolicy.SOURCE)
public @interface VRGuideStrategyType {
    /**
     * vr 引导关闭
     */
    int GUIDE_STRATEGY_CLOSE = 0;

    /**
     * 每次进入播放页时都引导
     */
    int GUIDE_STRATEGY_ALWAYS_OPEN = 1;
    /**
     * 单次生命周期引导
     */
    int GUIDE_STRATEGY_SINGLE_LIFECYCLE = 2;
}
