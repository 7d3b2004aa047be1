package com.alibaba.android.rimet.biz.im.activities;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

/**
 * Remote texts of the album page (config "album_config").
 */
final class AguaConfigHelper {

    static final String DEFAULT_FORMAT_NONSUPPORT_TIPS = "暂不支持发送该格式的图片";

    private AguaConfigHelper() {
    }

    /**
     * Toast shown when a picked image's format cannot be sent.
     */
    static String getFormatNonsupportTips() {
        try {
            String tips = AguaEntry.getInstance().getDictValue("album_config", "format_nonsupport_tips",
                    DEFAULT_FORMAT_NONSUPPORT_TIPS);
            return TextUtils.isEmpty(tips) ? DEFAULT_FORMAT_NONSUPPORT_TIPS : tips;
        } catch (RuntimeException e) {
            return DEFAULT_FORMAT_NONSUPPORT_TIPS;
        }
    }
}
