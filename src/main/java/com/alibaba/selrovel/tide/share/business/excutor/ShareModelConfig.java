/*
 * Reads the enableSinaFileProvider and enableWeiXinFileProvider switches from the share_model
 * dictionary group in AguaEntry, passing true as the fallback value.
 */
package com.alibaba.selrovel.tide.share.business.excutor;

import com.alibaba.android.agua.export.AguaEntry;

public class ShareModelConfig {
    public static boolean enableSinaFileProvider() {
        return AguaEntry.getInstance().getDictValue("share_model", "enableSinaFileProvider", Boolean.TRUE);
    }

    public static boolean enableWeiXinFileProvider() {
        return AguaEntry.getInstance().getDictValue("share_model", "enableWeiXinFileProvider", Boolean.TRUE);
    }
}
