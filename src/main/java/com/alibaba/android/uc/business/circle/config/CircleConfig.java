/*
 * Static accessors for circle settings, each read from the shared feeds config helper.
 */
package com.alibaba.android.uc.business.circle.config;

import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;

public class CircleConfig {

    /**
     * The private constructor keeps this a static-only holder.
     */
    private CircleConfig() {
    }

    public static final boolean getCircleHasCustomImgBrowserAnim() {
        // Folding-screen devices always get false here, whatever the feeds config holds.
        if (FoldScreenUtil.isFoldingScreenDevice()) {
            return false;
        }
        return STFeedsConfigHelper.instance().getCircleHasCustomImgBrowserAnim();
    }

    public static final String getPlaceHolder() {
        return STFeedsConfigHelper.instance().getCirclePlaceHolder();
    }
}
