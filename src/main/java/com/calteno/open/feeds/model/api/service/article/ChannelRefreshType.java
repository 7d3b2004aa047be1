/*
 * Names what triggered a channel refresh and carries the integer autoType that
 * ChannelArticleRequestParam sends as its auto parameter.
 */
package com.calteno.open.feeds.model.api.service.article;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public enum ChannelRefreshType {
    /**
     * 手动下拉刷新
     */
    MANUAL(0),
    /**
     * 自动刷新--activity onResumed
     */
    AUTO_ACTIVELY(1),
    /**
     * 自动刷新--推送桌面唤醒
     */
    AUTO_PASSIVELY(2),

    /**
     * 默认，对应MANUAL的枚举值
     */
    DEFAULT(0);


    public int autoType;

    ChannelRefreshType(int autoType) {
        this.autoType = autoType;
    }

    /**
     * Value 0 maps to MANUAL, never to DEFAULT. An unknown value goes through AssertUtil.fail and
     * then yields DEFAULT.
     */
    public static ChannelRefreshType getRefreshType(int autoType) {
        if (autoType == MANUAL.autoType) {
            return MANUAL;

        } else if (autoType == AUTO_ACTIVELY.autoType) {
            return AUTO_ACTIVELY;

        } else if (autoType == AUTO_PASSIVELY.autoType) {
            return AUTO_PASSIVELY;

        } else {
            AssertUtil.fail("ChannelRefreshType Error! Unknown auto: " + autoType);
            return DEFAULT;
        }
    }

    /**
     * True only for values 1 and 2, so MANUAL and DEFAULT both count as not automatic.
     */
    public boolean isAuto() {
        return autoType == AUTO_PASSIVELY.autoType || autoType == AUTO_ACTIVELY.autoType;
    }
}
