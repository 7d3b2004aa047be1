/*
 * Decides from an article or video whether speed control is enabled, whether a long press may be
 * handled, and which play time to report. It also sends the speed-share click event to an
 * observer. A global preference switch can force speed control on. The query methods return false
 * or -1 when an object they read is null.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.video.interfaces.IVideoProvider;

public class VideoSpeedUtil {

    /**
     * 仅在视频播放或暂停时响应长按
     */
    public static boolean checkCanLongClick(IVideoProvider videoProvider) {
        if (videoProvider != null && videoProvider.getVideoView() != null) {
            return videoProvider.getVideoView().isPlaying() || videoProvider.getVideoView().isPaused();
        } else {
            return false;
        }
    }

    /**
     * Returns playTime when the play scene's time type is 1 and defaultTime for any other type.
     * For example, type 2 with defaultTime 5000 and playTime 12000 gives 5000. The result is -1
     * when the article, bean, immersion info or scene is missing.
     */
    public static long getPositiveBackNotifyPlayTime(Article article, long defaultTime, long playTime) {
        if (article != null && article.getBean() != null && article.getBean().immersionInfo != null && article.getBean().immersionInfo.getVideoPlayScene() != null) {
            if (article.getBean().immersionInfo.getVideoPlayScene().getPlayTimeType() == 1) {
                return playTime;
            } else {
                return defaultTime;
            }
        }
        return -1;
    }

    /**
     * Only the first video in the article's list is checked. An empty list or a null first entry
     * gives false even when the mock switch is on.
     */
    public static boolean getSpeedEnable(Article article) {
        if (article != null && article.getBean() != null
                && !CollectionUtil.isEmpty(article.getBean().videos)
                && article.getBean().videos.get(0) != null) {
            if (PreferencesUtils.getGlobalInstance().getBoolean("play_rate_mock_open", false)) {
                return true;
            } else {
                return article.getBean().videos.get(0).play_rate_enable;
            }
        } else {
            return false;
        }
    }

    public static boolean getSpeedEnable(Video video) {
        if (video == null) {
            return false;
        } else {
            if (PreferencesUtils.getGlobalInstance().getBoolean("play_rate_mock_open", false)) {
                return true;
            } else {
                return video.play_rate_enable;
            }
        }
    }

    /**
     * Defaults showTip to true.
     */
    public static void handleShareSpeedClick(Article article, IObserver observer, float currentSpeed) {
        handleShareSpeedClick(article, observer, currentSpeed, true);
    }


    /**
     * Packs the article, current speed, tip flag and dialog type 3 into pooled params, sends event
     * 30030, and recycles the params after handleEvent returns.
     */
    public static void handleShareSpeedClick(Article article, IObserver observer, float currentSpeed, boolean showTip) {
        if (observer == null) {
            return;
        }
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.ArticleKey, article);
        eventParams.put(EventParamsKey.IMMERSIVE_CURRENT_SPEED, currentSpeed);
        eventParams.put(EventParamsKey.SPEED_LONG_PRESSED_TIP_SHOW, showTip);
        eventParams.put(EventParamsKey.DIALOG_MANAGER_SHOW_DIALOG_WITH_TYPE, 3);
        observer.handleEvent(30030, eventParams, null);
        eventParams.recycle();
    }
}
