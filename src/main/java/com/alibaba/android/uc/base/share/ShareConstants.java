/*
 * Shared share defaults and resource-type codes. DEFAULT_SHARE_DESC is read from string resources
 * once, when the interface is first initialized. ShareEntity.Builder checks the three RES codes.
 */
package com.alibaba.android.uc.base.share;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public interface ShareConstants {
    String DEFAULT_SHARE_DESC = ResHelper.getString(R.string.st_feeds_click_read_more);
    String DEFAULT_SHARE_ICON_URI = "https://cdn.example/video/share-icon.png";
    String KEY_CIRCLE_ID = "circle_id";
    /**
     * 图片分享
     */
    int RES_PIC = 1;
    /**
     * 第三方不支持的分享
     */
    int RES_THIRD = 2;
    /**
     * 普通分享类型
     */
    int RES_URL = 0;
}
