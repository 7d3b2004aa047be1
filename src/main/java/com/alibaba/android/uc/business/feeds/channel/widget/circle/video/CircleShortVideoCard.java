/*
 * A deprecated feed card for circle short-video articles (card type CIRCLE_SHORT_VIDEO_CARD_20005)
 * that hosts a CircleWidget and takes part in video autoplay. onCreate builds the widget and hooks
 * its video play listener into VideoAutoPlayManager. bind hands the Article to the widget and
 * makes the widget open the article URL on click. The autoplay interface methods delegate to the
 * widget's video part. Detach, hide commands and unbind stop or release that video, keyed by the
 * bound data's id. circleWidget is assigned only in onCreate, so every other method relies on
 * onCreate having run first.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle.video;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.AbsCircleWidgetWithBottomBar;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleContentWidget;
import com.alibaba.android.uc.business.feeds.channel.widget.circle.CircleUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.OnVideoPlayListener;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.service.video.autoplay.IVideoAutoPlayElement;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayHelper;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;

@Deprecated
public class CircleShortVideoCard extends CommonSTCard implements IVideoAutoPlayElement {

    private CircleWidget circleWidget;

    public CircleShortVideoCard(Context context, IObserver mIObserver) {
        super(context, mIObserver);
    }

    @Override
    public void bind(final int sequence, final AbstractCardData data) {
        super.bind(sequence, data);
        // super.bind runs even for invalid data, but the widget and its click listener are only
        // rebound when checkValid passes, so a non-Article keeps the previous content.
        if (!checkValid(data)) {
            return;
        }
        // The cast relies on checkValid having confirmed that data is an Article.
        circleWidget.bind((Article) data);
        // The listener captures this call's data, so each rebind replaces it with one pointing at
        // the new article.
        circleWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 需要点击跳转
                CircleUtil.openUrlWidthTrack(data.getUrl(), data.getTitle(), data, null, getContext());
            }
        });
    }

    @Override
    public void changeMute(boolean mute) {
        circleWidget.getVideoWidget().changeMute(mute);
    }

    @Override
    public boolean checkCanPlay(@NonNull Rect rect, boolean viewRect) {
        // Autoplay is refused when no Article is bound, such as before the first valid bind.
        if (!Article.class.isInstance(getData())) {
            return false;
        }
        ArticleItem articleItem = ((Article) getData()).getBean();
        // Both flags must be true; only then does the answer depend on how much of the player view
        // is exposed within rect.
        if (articleItem.playable && articleItem.autoPlayable) {
            return VideoAutoPlayHelper.checkPlayerExposure(rect, circleWidget.getVideoWidget().findPlayerView(), viewRect);
        }
        return false;
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Accepts only Article data whose own card type equals the value getCardType returns.
        return data instanceof Article && getCardType() == data.getCardType();
    }

    @Override
    public void doAutoPlay() {
        circleWidget.getVideoWidget().autoPlay();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.CIRCLE_SHORT_VIDEO_CARD_20005;
    }

    @Override
    public String getPlayId() {
        // Null until data is bound; unbind passes this id to the manager to stop this card's
        // playback.
        return getData() == null ? null : getData().getId();
    }

    @Override
    public void onCreate(Context context) {
        // Card-level clicks are off; taps are handled by the listener that bind sets on
        // circleWidget.
        setCardClickable(false);
        setTopDividerStyle(CardDivider.Style.BLOCK50);
        setBottomDividerStyle(CardDivider.Style.BLOCK50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        circleWidget = new CircleWidget(context, mObserver);
        // 18dp horizontal margin on each side of the widget.
        params.leftMargin = params.rightMargin = ResHelper.dpToPxI(18);
        addChildView(circleWidget, params);
        // Each play or pause is reported to the manager under the bound data's id; getData() is
        // read when the event fires, so it reflects the article bound at that moment.
        circleWidget.getVideoWidget().setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onVideoPlay(boolean isPlay) {
                VideoAutoPlayManager.getInstance().recordCurPlayingElement(getData().getId(), CircleShortVideoCard.this, isPlay);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A window detach releases the video the same way as command 23.
        circleWidget.getVideoWidget().onDetach();
    }

    @Override
    public boolean processCommand(int id, EventParams args, EventParams rets) {
        switch (id) {
            // Command 24 means the card was hidden and 23 that it left the window; both only
            // notify the video widget, and false is returned for every id.
            case 24:
                // 卡片隐藏
                if (circleWidget.getVideoWidget() != null) {
                    circleWidget.getVideoWidget().onHidden();
                }
                break;
            case 23:
                // 卡片脱离窗口
                if (circleWidget.getVideoWidget() != null) {
                    circleWidget.getVideoWidget().onDetach();
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void unbind() {
        super.unbind();
        // 取消绑定
        circleWidget.unbind();
        // Runs after both unbinds, telling the manager to stop whatever is playing under this
        // card's play id.
        VideoAutoPlayManager.getInstance().stopCurPlayingElement(getPlayId());
    }

    /**
     * Stacks the content widget, the video widget and the bottom bar, in that order, inside the
     * base widget.
     */
    public static class CircleWidget extends AbsCircleWidgetWithBottomBar {

        private CircleContentWidget contentWidget;
        private CircleShortVideoWidget videoWidget;

        public CircleWidget(Context context, IObserver mIObserver) {
            super(context, mIObserver);
            contentWidget = new CircleContentWidget(context, mIObserver);
            addView(contentWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            videoWidget = new CircleShortVideoWidget(context, mIObserver);
            addView(videoWidget);
            addView(createBottomBar());
        }

        @Override
        public void bind(Article data) {
            // The base part, then the text content, then the video are bound, each with the same
            // Article.
            super.bind(data);
            contentWidget.bind(data);

            // 绑定视频播放
            videoWidget.bind(data);
        }

        public CircleShortVideoWidget getVideoWidget() {
            return videoWidget;
        }

        @Override
        public void unbind() {
            super.unbind();
            // 取消绑定
            videoWidget.unbind();
        }
    }

}
