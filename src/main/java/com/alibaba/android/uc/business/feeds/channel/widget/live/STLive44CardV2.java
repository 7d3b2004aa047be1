/*
 * Feed card for a live article: a vertical layout holds a title of at most two lines, a
 * 0.5625-ratio live player and a bottom bar with likes. onCreate builds the views, so it must run
 * before bind, unbind or any auto-play call, because each of these reads the view fields. bind
 * pushes the article into all three views and registers a like listener that only forwards syncs
 * for the article currently bound. As an auto-play element, the card reports the player's start
 * and stop to the shared manager, gates auto-play in checkCanPlay and stops play on unbind. A
 * click registers the player for live status updates and sends event 22 to the observer.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.live;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.base.log.Log;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.video.OnVideoPlayListener;
import com.alibaba.android.uc.business.feeds.channel.widget.video.video28.Video28BottomBar;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomStatusService;
import com.alibaba.android.uc.framework.ui.widget.TabPager;
import com.alibaba.android.uc.framework.ui.widget.customview.RatioFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.video.autoplay.IVideoAutoPlayElement;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayHelper;
import com.alibaba.android.uc.service.video.autoplay.VideoAutoPlayManager;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STLive44CardV2 extends CommonSTCard implements TabPager.ScrollableChildView, IVideoAutoPlayElement {
    private static final String TAG = "STLive44CardV2";
    private LinearLayout titleLayout;
    private TitleTextView titleView;
    private LinearLayout contentLayout;
    private STLivePlayerWidgetV2 playerWidget;
    private Video28BottomBar bottomBar;

    /**
     * Holds the id of the article bound now; like callbacks compare against it to drop syncs meant
     * for an earlier article.
     */
    private String articleId;

    public STLive44CardV2(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Registers a new listener on every bind, with the like count from the bean as the starting
     * value.
     */
    private void listenArticleLike(String articleId, int likeCount) {
        IArticleService articleService = Services.get(IArticleService.class);
        SyncArticleLikeListener syncArticleLikeListener = new SyncArticleLikeListener() {
            @Override
            public void syncArticleLike(String sourceArticleId, int likeStatus, int likeCount) {
                Log.d(TAG, "syncArticleLike articleId = " + sourceArticleId + " likeStatus = " + likeStatus + " likeCount = " + likeCount);
                // Checks the field rather than the captured parameter, so after the card is
                // rebound to another article, a listener from the earlier bind ignores its syncs.
                if (STLive44CardV2.this.articleId != null && STLive44CardV2.this.articleId.equals(sourceArticleId)) {
                    bottomBar.notifyArticleLikeChanged(sourceArticleId, likeStatus, likeCount);
                }
            }
        };
        articleService.getArticleLikeService().registerArticleLikeListener("from_list", articleId, likeCount, syncArticleLikeListener);
    }

    /**
     * Adds the bar as the last child of contentLayout and then attaches contentLayout to the card,
     * so it has to run after the title and player have been added.
     */
    private void initBottomBar(Context context) {
        bottomBar = new Video28BottomBar(context, mObserver, true);
        bottomBar.setLikeColorRes(R.color.skin_home_card_live_broadcast_thumbsup);
        bottomBar.setLikeTextColorRes(R.color.skin_home_card_live_broadcast_thumbsup_count);

        int topSpace = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = topSpace;
        contentLayout.addView(bottomBar, layoutParams);

        FrameLayout.LayoutParams sharedLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(contentLayout, sharedLayoutParams);
    }

    /**
     * The title row is only a wrapper; the text view inside it is capped at two lines with an end
     * ellipsis.
     */
    private void initTitle(Context context) {
        titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);

        titleView = new TitleTextView(context);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleLayout.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentLayout.addView(titleLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The player sits inside a RatioFrameLayout with ratio 0.5625 and a top margin, and fills that
     * frame so the frame alone sets its size.
     */
    private void initPlayer(Context context) {
        RatioFrameLayout playerWidgetLayout = new RatioFrameLayout(context);
        playerWidgetLayout.setBaseLint(1);
        playerWidgetLayout.setRatio(0.5625F);
        LinearLayout.LayoutParams playerWidgetlayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        playerWidgetlayoutParams.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        contentLayout.addView(playerWidgetLayout, playerWidgetlayoutParams);

        playerWidget = new STLivePlayerWidgetV2(context, this);
        playerWidgetLayout.addView(playerWidget, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerWidget.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onVideoPlay(boolean isStartPlay) {
                // Uses the data bound at play time as the key, and passes whether playback started
                // or stopped.
                VideoAutoPlayManager.getInstance().recordCurPlayingElement(getData().getId(), STLive44CardV2.this, isStartPlay);
            }
        });
    }

    /**
     * contentLayout has to exist before the three init calls because each adds to it; their order
     * gives title, then player, then bottom bar.
     */
    private void initContent(Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        contentLayout.setPadding(padding, padding, padding, padding);

        initTitle(context);
        initPlayer(context);
        initBottomBar(context);
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        Logger.d(TAG, "bind");
        super.bind(position, data);

        Article article = (Article) data;
        this.articleId = article.getId();
        bottomBar.bind(article);
        titleView.setText(article.getTitle());
        titleView.setRead(article.getReadStatus());
        ArticleItem articleItem = article.getBean();
        // Blanks publish_time on the shared bean itself, so anything reading this item later sees
        // an empty string.
        articleItem.publish_time = "";
        playerWidget.bind(data);

        listenArticleLike(articleId, articleItem.likeCount);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_LIVE_44_CARD;
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.LINE);
        initContent(context);
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Marks the player as opened by a click before the observer handles the event.
                playerWidget.setFromItemClick();
                LiveRoomStatusService.instance().registerStatusChangedListener(getData().getId(), playerWidget);
                // Falls back to position 0 when the parent isn't a ViewGroup.
                int index = 0;
                if (getParent() instanceof ViewGroup) {
                    index = ((ViewGroup) getParent()).indexOfChild(STLive44CardV2.this);
                }
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, getData());
                params.put(EventParamsKey.Parent, getParentData());
                params.put(EventParamsKey.View, STLive44CardV2.this);
                params.put(EventParamsKey.Position, index);
                mObserver.handleEvent(22, params, null);
                // The params go back to their pool once handleEvent returns.
                params.recycle();
            }
        });
    }

    @Override
    public void unbind() {
        Logger.d(TAG, "unbind");
        titleView.setText("");
        titleView.setRead(false);
        bottomBar.unbind();
        playerWidget.unbind();
        // getPlayId still reads the current data, so the entry recorded under this article's id is
        // stopped.
        VideoAutoPlayManager.getInstance().stopCurPlayingElement(getPlayId());
    }

    @Override
    public void onTabIndexUpdated(int newIndex, int oldIndex) {

    }

    @Override
    public int getTabIndex() {
        return 0;
    }


    @Override
    public boolean processCommand(int id, EventParams params, EventParams returnValues) {
        switch (id) {
            case 23:
                Logger.d(TAG, "ChannelTabOnChanged");
                if (playerWidget != null) {
                    playerWidget.onDetach();
                }
                break;
            case 24:
                Logger.d(TAG, "channelTabOnPause");
                if (playerWidget != null) {
                    playerWidget.onHidden();
                }
                break;
        }
        return false;
    }

    @Override
    public void changeMute(boolean isMute) {
        playerWidget.changeMute(isMute);
    }

    @Override
    public boolean checkCanPlay(@NonNull Rect cardRect, boolean fromScroll) {
        if (!Article.class.isInstance(getData())) {
            return false;
        }
        if (!playerWidget.isLiveReady()) {
            return false;
        }
        ArticleItem bean = ((Article) getData()).getBean();
        if (bean.playable && bean.autoPlayable) {
            return VideoAutoPlayHelper.checkPlayerExposure(cardRect, playerWidget, fromScroll);
        }
        return false;
    }

    @Override
    public void doAutoPlay() {
        playerWidget.autoPlay();
    }

    @Override
    public String getPlayId() {
        return getData() == null ? null : getData().getId();
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        if (cardData == null ||
                !Article.class.isInstance(cardData) ||
                this.getCardType() != cardData.getCardType()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent event) {
        // False when the player hasn't been built yet.
        return playerWidget != null && playerWidget.determineTouchEventPriority(event);
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        if (playerWidget == null) {
            return;
        }
        Logger.d("STLive44Card", "onStartTemporaryDetach = " + articleId + " ," + hashCode() + playerWidget.checkIsSwitchScreen());
        // While the screen is being switched, the player is not scrapped, so it keeps its state
        // through the temporary detach.
        if (!playerWidget.checkIsSwitchScreen()) {
            playerWidget.onStartScrap();
        }
    }
}
