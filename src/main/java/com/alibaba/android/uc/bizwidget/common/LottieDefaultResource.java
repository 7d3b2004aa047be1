/*
 * Picks Lottie asset file names for the rolling, pull-down, live-status and progress-loading
 * animations, choosing a gray variant when the current skin turns gray mode on; progress loading
 * has no gray variant and ignores the skin.
 */
package com.alibaba.android.uc.bizwidget.common;

import android.content.Context;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.skinmanager.SkinThemeManager;

public class LottieDefaultResource {

    private static String rollingJson = "rolling_data.json";
    private static String pullDownJson = "pulldown_data.json";
    private static String liveStatusJson = "audio_item_playing.json";
    private static String progressLoadingJson = "progress_loading_gray_data.json";

    private static String grayRollingJson = "lf30_editor_pullrolling.json";
    private static String grayPullDownJson = "lf30_editor_pulldown.json";
    private static String grayLiveStatusJson = "lf30_editor_play.json";

    /**
     * Gray mode is on when the skin color resource resolves to any nonzero value, so a skin that
     * leaves it at 0 gets the normal assets.
     */
    static boolean isGraySkin(Context context) {
        return SkinThemeManager.getColor(context, R.color.skin_mainpage_lottie) != 0;
    }

    public static String getLiveStatus(Context context) {
        return isGraySkin(context) ? grayLiveStatusJson : liveStatusJson;
    }

    public static String getProgressLoading() {
        return progressLoadingJson;
    }

    public static String getPullDown(Context context) {
        return isGraySkin(context) ? grayPullDownJson : pullDownJson;
    }

    public static String getRolling(Context context) {
        return isGraySkin(context) ? grayRollingJson : rollingJson;
    }
}
