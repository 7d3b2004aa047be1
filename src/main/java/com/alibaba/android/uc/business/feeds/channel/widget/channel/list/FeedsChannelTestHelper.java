/*
 * Holds one view id, generated once during class initialization.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import com.calteno.open.foundation.utils.ui.ViewUtils;

public class FeedsChannelTestHelper {
    /**
     * Shared by all instances and never regenerated per object.
     */
    private static final int viewId = ViewUtils.generateViewId();

    FeedsChannelTestHelper() {
    }
}
