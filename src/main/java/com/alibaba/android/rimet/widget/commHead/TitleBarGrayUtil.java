/*
 * Decides title-bar options, letting any build not in release mode override them through global
 * preferences. In release mode the score passes through unchanged and the header style comes from
 * the remote "home_title_bar_config" dictionary.
 */
package com.alibaba.android.rimet.widget.commHead;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;

public class TitleBarGrayUtil {

    /**
     * 展示的积分
     */
    public static String getDisplayScore(String defaultScore) {
        // Outside release mode a stored "mock_display_score" wins, and defaultScore is used when
        // that key is absent.
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            return PreferencesUtils.getGlobalInstance().getString("mock_display_score", defaultScore);
        }
        return defaultScore;
    }

    public static boolean useNewHeader() {
        // 非正式包可通过本地开关模拟新header
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE && PreferencesUtils.getGlobalInstance().getBoolean("mock_new_header", false)) {
            // Reached only when "mock_new_header" is true; then "use_new_header" alone decides,
            // with false as its default.
            return PreferencesUtils.getGlobalInstance().getBoolean("use_new_header", false);
        }
        // Reads "use_new_style", falling back to false when the key is missing.
        return AguaEntry.getInstance().getDictValue("home_title_bar_config","use_new_style",Boolean.FALSE).booleanValue();
    }
}
