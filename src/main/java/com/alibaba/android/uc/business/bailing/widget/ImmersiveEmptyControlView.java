/*
 * Provides a placeholder video control view that fills every hook of ImmersiveBaseVideoControlView
 * without building any UI or keeping any state. Query methods return null, an empty list or false,
 * while notifications, setters and commands discard their arguments. The only other path through
 * each method is $ipChange: when AndroidInstantRuntime.support reports the method's key, the call
 * and its arguments go to ipc$dispatch, and a method with a return value passes on that result
 * cast to its own type.
 */
package com.alibaba.android.uc.business.bailing.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.tag.TagInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

import java.util.Collections;
import java.util.List;

public class ImmersiveEmptyControlView extends ImmersiveBaseVideoControlView {
    /**
     * Static, so one instance serves every view of this class; each method checks it against its
     * own fixed key before doing its own work.
     */
    private static transient IpChange $ipChange;

    /**
     * Context, observer and video provider are passed straight to the superclass; this class adds
     * no fields of its own apart from $ipChange.
     */
    public ImmersiveEmptyControlView(Context context, IObserver observer, IVideoProvider videoProvider) {
        super(context, observer, videoProvider);
    }

    /**
     * Returns null when not dispatched, so no player container is built; code that uses the result
     * must allow for null.
     */
    @Override
    public FrameLayout buildPlayerContainer() {
        if (AndroidInstantRuntime.support($ipChange, "68834")) {
            return (FrameLayout) $ipChange.ipc$dispatch("68834", new Object[]{this});
        }
        return null;
    }

    /**
     * The URL and both resource ids are dropped, and no cover image is loaded.
     */
    @Override
    public void setCoverUrl(String url, int defaultImgResId, int errImgResId) {
        if (AndroidInstantRuntime.support($ipChange, "68908")) {
            $ipChange.ipc$dispatch("68908", new Object[]{this, url, Integer.valueOf(defaultImgResId), Integer.valueOf(errImgResId)});
        }
    }

    /**
     * Enabling or disabling progress has no effect because no progress bar exists here.
     */
    @Override
    public void enableProgress(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "68837")) {
            $ipChange.ipc$dispatch("68837", new Object[]{this, Boolean.valueOf(enable)});
        }
    }

    /**
     * Returns the shared immutable list from Collections.emptyList, so there are no tags to
     * report, and a caller that tries to add to it gets UnsupportedOperationException.
     */
    @Override
    public List<TagInfo> getExposeTags() {
        if (AndroidInstantRuntime.support($ipChange, "68838")) {
            return (List) $ipChange.ipc$dispatch("68838", new Object[]{this});
        }
        return Collections.emptyList();
    }

    /**
     * Null, because there is no player info view to show.
     */
    @Override
    public View getPlayerInfoView() {
        if (AndroidInstantRuntime.support($ipChange, "68841")) {
            return (View) $ipChange.ipc$dispatch("68841", new Object[]{this});
        }
        return null;
    }

    @Override
    public void hideCover() {
        if (AndroidInstantRuntime.support($ipChange, "68843")) {
            $ipChange.ipc$dispatch("68843", new Object[]{this});
        }
    }

    /**
     * Call-start, play-time and audio-focus events are ignored; curTime and totalTime are not
     * stored, so nothing here tracks playback progress.
     */
    @Override
    public void notifyOnCallStart() {
        if (AndroidInstantRuntime.support($ipChange, "68864")) {
            $ipChange.ipc$dispatch("68864", new Object[]{this});
        }
    }

    @Override
    public void notifyPlayTime(long curTime, long totalTime) {
        if (AndroidInstantRuntime.support($ipChange, "68868")) {
            $ipChange.ipc$dispatch("68868", new Object[]{this, Long.valueOf(curTime), Long.valueOf(totalTime)});
        }
    }

    @Override
    public void onAudioFocusLoss(boolean canResume) {
        if (AndroidInstantRuntime.support($ipChange, "68893")) {
            $ipChange.ipc$dispatch("68893", new Object[]{this, Boolean.valueOf(canResume)});
        }
    }

    @Override
    public void setNextTitle(String title) {
        if (AndroidInstantRuntime.support($ipChange, "68913")) {
            $ipChange.ipc$dispatch("68913", new Object[]{this, title});
        }
    }

    /**
     * Cover and replay requests do nothing, matching hideCover, since this view builds no cover or
     * replay UI.
     */
    @Override
    public void showCover() {
        if (AndroidInstantRuntime.support($ipChange, "68916")) {
            $ipChange.ipc$dispatch("68916", new Object[]{this});
        }
    }

    @Override
    public void showReplay() {
        if (AndroidInstantRuntime.support($ipChange, "68919")) {
            $ipChange.ipc$dispatch("68919", new Object[]{this});
        }
    }

    @Override
    public void nofityDialogShowingState(boolean shown) {
        if (AndroidInstantRuntime.support($ipChange, "68852")) {
            $ipChange.ipc$dispatch("68852", new Object[]{this, Boolean.valueOf(shown)});
        }
    }

    /**
     * Display and play state transitions are ignored; neither the previous nor the new status is
     * recorded.
     */
    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus prevStatus, PlayerExtendStateData.DisplayStatus status) {
        if (AndroidInstantRuntime.support($ipChange, "68861")) {
            $ipChange.ipc$dispatch("68861", new Object[]{this, prevStatus, status});
        }
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus prevState, PlayerStateData.PlayStatus playStatus) {
        if (AndroidInstantRuntime.support($ipChange, "68866")) {
            $ipChange.ipc$dispatch("68866", new Object[]{this, prevState, playStatus});
        }
    }

    @Override
    public void notifyRenderingStart() {
        if (AndroidInstantRuntime.support($ipChange, "68882")) {
            $ipChange.ipc$dispatch("68882", new Object[]{this});
        }
    }

    @Override
    public void notifySeekComplete() {
        if (AndroidInstantRuntime.support($ipChange, "68885")) {
            $ipChange.ipc$dispatch("68885", new Object[]{this});
        }
    }

    /**
     * Favourite and like updates are discarded, so counts and statuses are not cached for later
     * display.
     */
    @Override
    public void notifySyncArticleFavoriteStatus(String articleId, boolean status) {
        if (AndroidInstantRuntime.support($ipChange, "68888")) {
            $ipChange.ipc$dispatch("68888", new Object[]{this, articleId, Boolean.valueOf(status)});
        }
    }

    @Override
    public void notifySyncArticleLikeStatus(String id, int likeCount, int likeStatus, boolean likeAnimation) {
        if (AndroidInstantRuntime.support($ipChange, "68891")) {
            $ipChange.ipc$dispatch("68891", new Object[]{this, id, Integer.valueOf(likeCount), Integer.valueOf(likeStatus), Boolean.valueOf(likeAnimation)});
        }
    }

    /**
     * There is no state to clear, so reset has nothing to do.
     */
    @Override
    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "68901")) {
            $ipChange.ipc$dispatch("68901", new Object[]{this});
        }
    }

    /**
     * The config, like the article given to setArticle, is not kept, so no later call can read it.
     */
    @Override
    public void setConfig(ImmersiveAguaItem config) {
        if (AndroidInstantRuntime.support($ipChange, "68906")) {
            $ipChange.ipc$dispatch("68906", new Object[]{this, config});
        }
    }

    /**
     * Returns false for every id when not dispatched, and leaves param and result untouched.
     */
    @Override
    public boolean processCommand(int id, EventParams param, EventParams result) {
        if (AndroidInstantRuntime.support($ipChange, "68897")) {
            return ((Boolean) $ipChange.ipc$dispatch("68897", new Object[]{this, Integer.valueOf(id), param, result})).booleanValue();
        }
        return false;
    }

    @Override
    public void setArticle(Article article) {
        if (AndroidInstantRuntime.support($ipChange, "68904")) {
            $ipChange.ipc$dispatch("68904", new Object[]{this, article});
        }
    }

    /**
     * Buffer and position updates, including the finish flag, are ignored; their percent values
     * are neither range-checked nor stored.
     */
    @Override
    public void notifyBufferChanged(boolean active, boolean isStart, int bufferPercent) {
        if (AndroidInstantRuntime.support($ipChange, "68855")) {
            $ipChange.ipc$dispatch("68855", new Object[]{this, Boolean.valueOf(active), Boolean.valueOf(isStart), Integer.valueOf(bufferPercent)});
        }
    }

    @Override
    public void notifyPositionChanged(boolean force, boolean isSeeking, int percent, int bufferPercent, boolean finish) {
        if (AndroidInstantRuntime.support($ipChange, "68872")) {
            $ipChange.ipc$dispatch("68872", new Object[]{this, Boolean.valueOf(force), Boolean.valueOf(isSeeking), Integer.valueOf(percent), Integer.valueOf(bufferPercent), Boolean.valueOf(finish)});
        }
    }

    /**
     * The protected setup hooks leave stateData unchanged and add nothing to observerList.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData stateData) {
        if (AndroidInstantRuntime.support($ipChange, "68849")) {
            $ipChange.ipc$dispatch("68849", new Object[]{this, stateData});
        }
    }

    @Override
    protected void initConcernedState(List observerList) {
        if (AndroidInstantRuntime.support($ipChange, "68846")) {
            $ipChange.ipc$dispatch("68846", new Object[]{this, observerList});
        }
    }
}
