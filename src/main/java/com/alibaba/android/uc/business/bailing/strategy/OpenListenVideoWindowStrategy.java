/*
 * Hands playback of an article from the immersive window over to the listen-video window.
 * handEvent sends event 30018 to the window, marks the activity to ignore pause when the article
 * is the one on screen, and releases the shared media control service. It then points the stat
 * play id at this article, copies the current playback speed to the media service and opens the
 * listen window with a hash tied to this window. When the remote switch allows, it finally closes
 * the immersive window through event 1338.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.tracker.ImmersiveVideoStatHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;

public class OpenListenVideoWindowStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {
    private static transient IpChange $ipChange;

    /**
     * Closing is requested by sending event 1338 to the window with no params and no callback.
     */
    private void closeWindow(ImmersiveWindowContract.AbstractImmersiveWindow window) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63443")) {
            ipChange.ipc$dispatch("63443", new Object[]{this, window});
            return;
        }
        window.handleEvent(1338, null, null);
    }

    /**
     * Takes the play id computed for this article and forces it into the video stat context, then
     * records the player direction and a form change on the immersive stat helper.
     */
    private void updateVideoStat(AbstractCardData article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63446")) {
            ipChange.ipc$dispatch("63446", new Object[]{this, article});
            return;
        }
        String videoId = ClientEventStat.getInstance().getVideoStatHelper().getPlayId(article);
        ClientEventStat.getInstance().getVideoStatContextHelper().forcePointPlayId(article, videoId);
        ImmersiveVideoStatHelper.setPlayerDirection(true);
        ImmersiveVideoStatHelper.onVideoFormChange();
    }

    private void sendPlayEvent(ImmersiveWindowContract.AbstractImmersiveWindow window) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63448")) {
            ipChange.ipc$dispatch("63448", new Object[]{this, window});
            return;
        }
        // The params come from EventParams.obtain and are recycled once handleEvent returns, so
        // they are valid only during that call.
        EventParams params = EventParams.obtain();
        window.handleEvent(30018, params, null);
        params.recycle();
    }

    /**
     * Copies the speed of the current video view to the media control service. A missing window,
     * widget, provider or view leaves the service speed unchanged.
     */
    private void syncPlaySpeed(ImmersiveWindowContract.AbstractImmersiveWindow window) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63451")) {
            ipChange.ipc$dispatch("63451", new Object[]{this, window});
        } else if (window != null && window.getImmersivePlayerWidget() != null) {
            IVideoProvider videoProvider = window.getImmersivePlayerWidget().getCurrentVideoProvider();
            if (videoProvider != null) {
                IVideoView videoView = videoProvider.getVideoView();
                if (videoView != null) {
                    Services.get(IMediaControlService.class).switchSpeed(videoView.getSpeed());
                }
            }
        }
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams params) {
        int hashcode;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63437")) {
            return ((Boolean) ipChange.ipc$dispatch("63437", new Object[]{this, presenter, window, params})).booleanValue();
        } else if (params.get(EventParamsKey.ArticleKey) == null) {
            return true;
        } else {
            sendPlayEvent(window);
            Article article = (Article) params.get(EventParamsKey.ArticleKey);
            // The ignore-on-pause extra is set only when the requested article is the one
            // currently shown, matched by id.
            if (window.getCurrentCardData() != null && TextUtils.equals(article.getId(), window.getCurrentCardData().getId())) {
                VideoUtils.addTempExtraIgnoreActivityState(window.getContext(), "ignore_on_pause", Boolean.TRUE.toString());
            }
            Services.get(IMediaControlService.class).release(false);
            updateVideoStat(article);
            // A positive bound window hash wins. A value of zero or below falls back to the
            // context hash.
            if (window.getBindImmersiveWindowHashCode() > 0) {
                hashcode = window.getBindImmersiveWindowHashCode();
            } else {
                hashcode = window.getContext().hashCode();
            }
            syncPlaySpeed(window);
            // The last argument is true only when the window's page type is 3.
            ImmersiveJumpHelper.openListenVideoWindow(window.getContext(), article, hashcode, false, window.getPageType() != 3 ? false : true);
            if (ImmersiveAguaSwitcher.enableCloseWindowWhenOpenListenVideo()) {
                closeWindow(window);
            }
            return true;
        }
    }
}
