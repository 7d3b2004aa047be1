/*
 * Reads update switches and texts from the "app_update" dictionary of the AguaEntry config,
 * passing a default with each key. Both the new-service and new-downloader switches default to
 * true, the pure-enhanced check to false, and the tips text to a local string resource.
 */
package com.alibaba.android.update;

import cn.alrebex.android.update.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;

public class AguaUtils {
    public static boolean isApplyNewService(){
        return AguaEntry.getInstance().getDictValue("app_update", "is_apply_new_service", true);
    }

    public static boolean isApplyNewDownloader(){
        return AguaEntry.getInstance().getDictValue("app_update", "is_apply_new_downloader", true);
    }

    /**
     * 是否开启纯净版检查的开关，默认关闭
     */
    public static boolean isOpenCheckPureEnhanced(){
        return AguaEntry.getInstance().getDictValue("app_update", "open_check_pure_enhanced", false);
    }

    /**
     * 纯净版提示文案，未配置时使用本地资源中的默认文案
     */
    public static String getPureEnhancedTips(){
        // The resource string is loaded on every call, even when the dictionary holds a value,
        // because Java evaluates it as an argument first.
        return AguaEntry.getInstance().getDictValue("app_update", "pure_enhanced_tips",
                DingtalkBase.getInstance().getApplication().getResources().getString(R.string.st_download_close_pure_enhanced_tips));
    }
}
