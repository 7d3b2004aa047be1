/*
 * Sizes a video player's view according to the source's picture-proportion setting, the device
 * orientation and whether the device has a folding screen. updatePlayerViewLayoutParams runs a
 * chain of guards. It then either stretches the view to MATCH_PARENT or hands off to
 * dispatchLayoutUpdate, which runs applyScreenLayout immediately or from a posted runnable.
 * applyScreenLayout derives a fixed-ratio size from the device dimensions and the fullScreenScale
 * read at construction. The needUpdateLayoutParams flag is only stored and returned here.
 */
package com.alibaba.android.uc.business.tvstation.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.tvstation.STTvConfigHelper;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.List;
import java.util.Map;

public class TvPlayerViewAdapterRuleHelper {

    private boolean needUpdateLayoutParams = false;

    /**
     * 频道 视频大图 的固定 宽高比
     */
    private float fullScreenScale;

    public final static String TAG = "TvPlayerViewAdapterRuleHelper";


    /**
     * The ratio is read once here, so a later config change affects only helpers created
     * afterwards.
     */
    public TvPlayerViewAdapterRuleHelper() {
        this.fullScreenScale = STTvConfigHelper.getLivePlayerFullScreenScale();
    }


    /**
     * Always installs fresh FrameLayout params centered in the parent, replacing any margins or
     * gravity the view had.
     */
    private void setViewSize(View view, int width, int height) {

        if (view == null) {
            return;
        }

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
    }

    private void dispatchLayoutUpdate(
            final View view,
            final boolean isFullScreen,
            boolean needPost) {
        // With needPost the layout is deferred through ThreadManager and runs later rather than
        // during the caller's current call; otherwise it is applied immediately.
        if (needPost) {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "updatePost 1");
                    applyScreenLayout(view, isFullScreen);
                }
            });
        } else {
            Logger.d(TAG, "update not Post");
            applyScreenLayout(view, isFullScreen);
        }
    }

    private void applyScreenLayout(
            final View view,
            final boolean isFullScreen) {

        int deviceHeight = SystemInfo.INSTANCE.getDeviceHeight(Foundation.getApplication().getApplicationContext());
        int deviceWidth = SystemInfo.INSTANCE.getDeviceWidth(Foundation.getApplication().getApplicationContext());

        Logger.d(TAG, "1 deviceHeight ==" + deviceHeight + "  deviceWidth ==" + deviceWidth);

        if (!isFullScreen) {
            Logger.d(TAG, "mini screen");
            // 小屏一律铺满
            setViewSize(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            if (isFullScreen) {
                int calHeight = -1;
                int calWidth = -1;
                // Landscape keeps the full device height and derives the width from the ratio. For
                // example, 2400x1080 with scale 2 gives 2160x1080, which fits. With scale 2.5 the
                // width would be 2700, wider than the screen, so the view fills the parent
                // instead.
                if (deviceWidth > deviceHeight) {
                    // 横屏
                    calHeight = deviceHeight;
                    calWidth = (int) (calHeight * fullScreenScale);
                    Logger.d(TAG, "2 calHeight ==" + calHeight + "  calWidth ==" + calWidth);
                    if (calWidth > deviceWidth) { // 如果计算后发现 宽度超过 屏幕的宽度
                        Logger.d(TAG, "calWidth > deviceWidth");
                        setViewSize(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        return;
                    }
                } else {
                    // 竖屏
                    calWidth = deviceWidth;
                    // Portrait keeps the full width and derives the height, e.g. 1080 wide with
                    // scale 2 gives 540 high. The caller's fullScreenScale <= 0 check keeps this
                    // division meaningful.
                    calHeight = (int) (calWidth / fullScreenScale);
                    Logger.d(TAG, "3 calHeight ==" + calHeight + "  calWidth ==" + calWidth);

                }
                setViewSize(view, calWidth, calHeight);
            }
        }

    }


    public boolean isNeedUpdatePlayerViewLayoutParams() {
        return needUpdateLayoutParams;
    }

    /**
     * True only for a Stopped or Paused status; a null provider or null status counts as not
     * stopped.
     */
    public boolean isStopStatus(IVideoProvider iVideoProvider) {

        return iVideoProvider == null ? false :
                (iVideoProvider.getState(PlayerStateData.PlayStatus.class) == null ? false :
                        ((iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Stopped ||
                                iVideoProvider.getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused)));

    }

    public void setNeedUpdatePlayerViewLayoutParams(boolean needUpdate) {
        this.needUpdateLayoutParams = needUpdate;
    }

    // 按画面比例与折叠屏情况调整播放器 View 的布局参数
    public void updatePlayerViewLayoutParams(IVideoProvider iVideoProvider, boolean isFullScreen, boolean needPost) {
        if (iVideoProvider == null) {
            return;
        }

        View playerView = iVideoProvider.getVideoPlayerView();
        if (playerView == null) {
            return;
        }

        // When the stationFillOptConfig preference is on, the view fills its parent and none of
        // the proportion rules below apply.
        if (TvStationUtils.isStationFillConfigEnable()) {
            setViewSize(playerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            return;
        }

        VideoSource videoSource = iVideoProvider.getVideoSource();
        if (videoSource == null) {
            return;
        }

        if (videoSource.getPlayerSetting().isSupportVideoProportion() == false) { // 不支持调整画面比例
            return;
        }

        Map<String, Object> extraMap = videoSource.getExtra();
        if (extraMap == null) {
            return;
        }

        // The chosen proportion index must be stored as an Integer under
        // video_proportion_extra_int; a missing key or any other type leaves the layout untouched.
        if (!(extraMap.get("video_proportion_extra_int") instanceof Integer)) {
            return;
        }

        int videoProportionIndexValue = (int) extraMap.get("video_proportion_extra_int");

        List<VideoProportion> videoProportionList = videoSource.getVideoProportions();
        if (CollectionUtil.isEmpty(videoProportionList)) {
            return;
        }
        // An out-of-range index falls back to the first entry, e.g. index 3 with two proportions
        // uses entry 0.
        if (videoProportionIndexValue >= videoProportionList.size() || videoProportionIndexValue < 0) {
            videoProportionIndexValue = 0;
        }

        VideoProportion videoProportion = videoProportionList.get(videoProportionIndexValue);
        if (videoProportion == null) {
            return;
        }

        // A non-positive ratio cannot give a size, so the view fills the parent instead.
        if (fullScreenScale <= 0) {
            setViewSize(playerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            return;
        }

        if (FoldScreenUtil.isFoldingScreenDevice()) {
            Logger.d(TAG, "isFoldingScreenDevice, isFullScreen =" + isFullScreen);
            // On folding screens, only full-screen playback with a proportion type other than 1 is
            // forced to fill, and while stopped or paused the current size is kept. Type 1, or the
            // small screen, goes through the ratio calculation.
            if (videoProportion.getType() != 1 && isFullScreen) {
                if (!isStopStatus(iVideoProvider)) {
                    Logger.d(TAG, "not TYPE_FILL isFullScreen not stopStatus");
                    setViewSize(playerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    Logger.d(TAG, "not TYPE_FILL isFullScreen isStopStatus");
                }
            } else {
                dispatchLayoutUpdate(playerView, isFullScreen, needPost);
            }

        } else {
            // On other devices, a type other than 1 fills the parent whether or not it is full
            // screen, again keeping the size while stopped or paused. Type 1 uses the ratio
            // calculation.
            if (videoProportion.getType() != 1) {

                if (!isStopStatus(iVideoProvider)) {
                    setViewSize(playerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                } else {
                    Logger.d(TAG, "not TYPE_FILL isFullScreen isStopStatus");
                }
            } else {
                dispatchLayoutUpdate(playerView, isFullScreen, needPost);
            }

        }

    }

}
