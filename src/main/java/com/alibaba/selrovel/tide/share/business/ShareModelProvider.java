/*
 * FileProvider for the sharing module; its authority string comes from getAuthorities, and
 * creation runs a cleanup step before FileProvider's own setup.
 */
package com.alibaba.selrovel.tide.share.business;

import androidx.core.content.FileProvider;

import com.calteno.open.foundation.Foundation;

public class ShareModelProvider extends FileProvider {
    private static final String SHARE_FILE_PROVIDER = ".share_model.file_provider";

    /**
     * For example, package com.example.app yields com.example.app.share_model.file_provider.
     */
    public static String getAuthorities() {
        return Foundation.getApplication().getPackageName() + SHARE_FILE_PROVIDER;
    }

    @Override
    public boolean onCreate() {
        // 启动时触发分享临时文件清理
        Util.triggerShareTempFileClear();
        return super.onCreate();
    }
}
