/*
 * Static checks of whether a given item is the player's current item and is in a given play state.
 * isExceptState reads the current item from the shared MediaPlayListManager and the state from the
 * IMediaControlService found through Services, and the completed and playing checks pass their
 * item's id to it. Any null input, empty id or missing item or service gives false.
 */
package com.alibaba.android.uc.business.bailing.util;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoEpisode;

public class EpisodeHelper {

    /**
     * 判断节目是否播放完毕
     */
    public static boolean isCompleted(ArticleItem articleItem) {
        if (articleItem == null) {
            return false;
        }
        return isExceptState(articleItem.id, PlayerStateData.PlayStatus.Completed);
    }

    /**
     * 判断节目事件+指定的播放状态是否一致
     */
    public static boolean isExceptState(String episodeId, IState playStatus) {
        // The current item is read first, so with nothing queued every check answers false
        // whatever the id.
        AbstractCardData playItem = MediaPlayListManager.getInstance().getCurrentPlayItem();
        if (StringUtil.isEmptyWithNull(episodeId) || playItem == null) {
            return false;
        }
        boolean sameItem = StringUtil.equals(episodeId, playItem.getId());
        IMediaControlService service = Services.get(IMediaControlService.class);
        if (sameItem && service != null) {
            IState currentState = service.getCurrentPlayState();
            // States are compared by reference, so a match needs the very state object the service
            // returns, such as the shared PlayStatus constants passed here.
            if (playStatus == currentState) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPlaying(VideoEpisode videoEpisode) {
        if (videoEpisode == null) {
            return false;
        }
        return isExceptState(videoEpisode.getVideoId(), PlayerStateData.PlayStatus.Playing);
    }

    public static boolean isPlaying(Article article) {
        if (article == null) {
            return false;
        }
        return isExceptState(article.getId(), PlayerStateData.PlayStatus.Playing);
    }

    public static boolean isPlaying(ArticleItem article) {
        if (article == null) {
            return false;
        }
        return isExceptState(article.id, PlayerStateData.PlayStatus.Playing);
    }
}
