/*
 * Video card that takes part in feed auto-play: the auto-play service asks it whether it can play,
 * starts it, mutes it and stops it by play id. Each of these calls goes to the
 * AbstractVideoPlayableWidget made by the subclass. When the widget starts a video, the card
 * registers itself with VideoAutoPlayManager under the article id. unbind later stops that element
 * by the same id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.video;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.service.video.autoplay.IVideoAutoPlayElement;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayHelper;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

public abstract class AbstractVideoPlayableCard extends AbstractVideoCard<AbstractVideoPlayableWidget>
        implements IVideoAutoPlayElement {

    public AbstractVideoPlayableCard(Context context, IObserver observer) {
        super(context, observer);
    }

    @Override
    public void changeMute(boolean isMute) {
        mSTVideoWidget.changeMute(isMute);
    }

    @Override
    public boolean checkCanPlay(@NonNull Rect parentClipRect, boolean testHeightRatio) {
        // The checks run in this order: the data must be an Article, and the bean's autoPlayable
        // flag must be set. playable is checked only when needsCheckPlayable is overridden to
        // return true. Only after all of that is the player view's exposure measured inside
        // parentClipRect.
        if (!Article.class.isInstance(getData())) {
            return false;
        } else {
            ArticleItem articleItem = ((Article) getData()).getBean();
            if ((needsCheckPlayable() && !articleItem.playable) || !articleItem.autoPlayable) {
                return false;
            } else {
                return VideoAutoPlayHelper.checkPlayerExposure(parentClipRect, mSTVideoWidget.findPlayerView(), testHeightRatio);
            }
        }
    }

    @Override
    public void doAutoPlay() {
        mSTVideoWidget.autoPlay();
    }

    @Override
    public String getPlayId() {
        return getData() == null ? null : getData().getId();
    }

    /**
     * Defaults to false, so by default only autoPlayable gates auto-play.
     */
    protected boolean needsCheckPlayable() {
        return false;
    }

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        mSTVideoWidget.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onVideoPlay(boolean isAuto) {
                VideoAutoPlayManager.getInstance().recordCurPlayingElement((getData().getId()), AbstractVideoPlayableCard.this, isAuto);
            }
        });
    }

    @Override
    public boolean processCommand(int command, EventParams params, EventParams extraParams) {
        // Command 23 detaches the widget's video and command 24 only pauses it; the method returns
        // false in every case.
        if (command == 23) {
            if (mSTVideoWidget != null) {
                mSTVideoWidget.onDetach();
            }
        } else if (command == 24) {
            if (mSTVideoWidget != null) {
                mSTVideoWidget.onHidden();
            }
        }
        return false;
    }

    @Override
    public void unbind() {
        super.unbind();
        VideoAutoPlayManager.getInstance().stopCurPlayingElement(getPlayId());
    }

}
