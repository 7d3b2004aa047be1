/*
 * Builds and drives a feed card for one live-stream article: a vertical layout with a title, a
 * cover that hosts the live player widget, a subscribe strip and a like bar. onCreate must run
 * before bind, because bind, unbind and the player callbacks use the child views that onCreate
 * creates. bind fills every child from an Article, listens for like changes and installs a click
 * handler that raises event 22. As an auto-play element, the card tells the auto-play manager when
 * it can play, starts playback and toggles mute. It records itself as the playing element whenever
 * its player starts, and stops that element on unbind.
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

import com.alibaba.android.uc.business.feeds.channel.widget.STCardStyleHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.opmark.OpMarkDescViewHelper;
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

/**
 * ============================================================================
 * 结构化卡片 4-4 视频资讯直播卡
 * ============================================================================
 */
public class STLive44Card extends CommonSTCard implements TabPager.ScrollableChildView, IVideoAutoPlayElement {

    private static final String logTag = STLive44Card.class.getSimpleName();

    /**
     * Root vertical layout for every child view. It is attached to the card only at the end of
     * initBottomBar, so the card shows nothing until initViews has finished.
     */
    private LinearLayout container;
    private TitleTextView titleView;
    private RatioFrameLayout coverLayout;
    private STLivePlayerWidget playerWidget;
    private STLive44SubscribeView subscribeView;
    private Video28BottomBar bottomBar;
    private OpMarkDescViewHelper opMarkHelper;
    /**
     * Id of the article that is bound now. Like listeners from earlier binds compare against it,
     * so an update reaches the bottom bar only when its id matches the current article.
     */
    private String articleId;

    public STLive44Card(Context context, IObserver observer) {
        super(context, observer);
    }

    /**
     * Runs last in initViews. After adding the bottom bar, it attaches the whole container to the
     * card: full width, with its height wrapping the content.
     */
    private void initBottomBar(Context context) {
        bottomBar = new Video28BottomBar(context, mObserver, true);
        bottomBar.setLikeColorRes(R.color.skin_home_card_live_broadcast_thumbsup);
        bottomBar.setLikeTextColorRes(R.color.skin_home_card_live_broadcast_thumbsup_count);
        int topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_2);
        LinearLayout.LayoutParams bottomBarLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_26));
        bottomBarLP.topMargin = topMargin;
        container.addView(bottomBar, bottomBarLP);
        FrameLayout.LayoutParams containerLP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(container, containerLP);
    }

    /**
     * Attaches to playerWidget, so initCoverLayout must already have created it. Otherwise the
     * helper receives null.
     */
    private void initOpMarkHelper() {
        opMarkHelper = new OpMarkDescViewHelper();
        opMarkHelper.attach(playerWidget);
    }

    private void initSubscribeView(Context context) {
        // setVisibility is overridden so the corner radii follow this strip. While it is visible,
        // the cover rounds only its top corners and this strip rounds its bottom corners, so the
        // two read as one block. While it is hidden, the cover rounds all four corners.
        subscribeView = new STLive44SubscribeView(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                updateRadius(visibility == VISIBLE);
            }
        };
        subscribeView.showBorder(true);
        subscribeView.setUseDrawV2(true);
        subscribeView.setBorderWidth(ResHelper.dpToPxF(0.5f));
        subscribeView.setBorderColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams subscribeViewLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_48));
        container.addView(subscribeView, subscribeViewLP);
    }

    private void initTitleView(Context context) {
        titleView = new TitleTextView(context);
        // Style key 44 selects this card's title line limit. bind applies it again because unbind
        // raises the limit to Integer.MAX_VALUE.
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(44));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        FrameLayout.LayoutParams titleLP = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        container.addView(titleView, titleLP);
    }

    private void initCoverLayout(Context context) {
        coverLayout = new RatioFrameLayout(context);
        coverLayout.setUseDrawV2(true);
        coverLayout.setBaseLint(1);
        // 0.5625 is 9/16, the usual ratio of widescreen video.
        coverLayout.setRatio(0.5625f);
        coverLayout.showBorder(true);
        coverLayout.setBorderWidth(ResHelper.dpToPxF(0.5f));
        coverLayout.setBorderColor(ResHelper.getColor(R.color.common_default_gray10_color));
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        containerLP.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12);
        container.addView(coverLayout, containerLP);
        // The player gets this card as a constructor argument and fills the whole cover.
        playerWidget = new STLivePlayerWidget(context, this);
        playerWidget.configCoverWidget(0, false);
        coverLayout.addView(playerWidget, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Each play, manual or automatic, records this card under its data id. getData() must
        // therefore be non-null, which means bind has run before the player can start.
        playerWidget.setOnVideoPlayListener(new OnVideoPlayListener() {
            @Override
            public void onVideoPlay(boolean isManual) {
                // 逻辑自动播视频记录当前播放卡片
                VideoAutoPlayManager.getInstance().recordCurPlayingElement(
                        getData().getId(), STLive44Card.this, isManual);
            }
        });
    }

    /**
     * Children are added in their display order: title, cover, subscribe strip, bottom bar. The
     * op-mark helper is set up after the cover because it attaches to the player inside it.
     */
    private void initViews(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        container.setPadding(padding, padding, padding, padding);
        initTitleView(context);
        initCoverLayout(context);
        initOpMarkHelper();
        initSubscribeView(context);
        initBottomBar(context);
    }

    /**
     * A new listener is registered on every bind under the "from_list" source, with the article's
     * like count at bind time. Its callback checks the id against the field, not the parameter. So
     * after the card is rebound to article B, a late update for article A is dropped.
     */
    private void registerLikeListener(String articleId, int likeCount) {
        IArticleService articleService = Services.get(IArticleService.class);
        SyncArticleLikeListener listener = new SyncArticleLikeListener() {
            @Override
            public void syncArticleLike(String id, int likeStatus, int likeCount) {
                if (STLive44Card.this.articleId != null && STLive44Card.this.articleId.equals(id)) {
                    bottomBar.notifyArticleLikeChanged(id, likeStatus, likeCount);
                }
            }
        };
        articleService.getArticleLikeService().registerArticleLikeListener("from_list", articleId, likeCount, listener);
    }

    /**
     * With a radius r, a visible subscribe strip gives the cover (r, r, 0, 0) and the strip (0, 0,
     * r, r). When the strip is hidden, the cover gets (r, r, r, r) and the strip is left
     * unchanged.
     */
    private void updateRadius(boolean subscribeVisible) {
        int radius = ResHelper.getDimenInt(R.dimen.infoflow_item_image_radius);
        if (subscribeVisible) {
            if (coverLayout != null) {
                coverLayout.setRadius(radius, radius, 0, 0);
            }
            if (subscribeView != null) {
                subscribeView.setRadius(0, 0, radius, radius);
            }
        } else {
            if (coverLayout != null) {
                coverLayout.setRadius(radius, radius, radius, radius);
            }
        }
    }

    @Override
    public void bind(int position, AbstractCardData data) {
        Logger.d(logTag, "bind");
        super.bind(position, data);
        Article article = (Article) data;
        ArticleItem articleItem = article.getBean();
        articleId = article.getId();
        bottomBar.bind(article);
        subscribeView.bind(article);
        titleView.setMaxLines(STCardStyleHelper.getTitleMaxLine(44));
        titleView.setText(article.getTitle());
        titleView.setRead(article.getReadStatus());
        articleItem.publish_time = "";
        playerWidget.bind(data);
        opMarkHelper.bind(article);

        // The like count passed here is the bean's value at bind time. Later changes arrive
        // through the listener.
        registerLikeListener(articleId, articleItem.likeCount);
        // Each bind replaces the click listener. A click marks the player as opened from an item
        // click, subscribes it to live-room status changes for this data id, and sends event 22
        // with the card data, parent data, this view and its position.
        setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                playerWidget.setFromItemClick();
                LiveRoomStatusService.instance().registerStatusChangedListener(getData().getId(), playerWidget);
                int itemPosition = 0;
                // The position is this card's index among its parent's children: as the third
                // child it is 2. It stays 0 when the parent is not a ViewGroup.
                if (getParent() instanceof ViewGroup) {
                    itemPosition = ((ViewGroup) getParent()).indexOfChild(STLive44Card.this);
                }
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, getData());
                params.put(EventParamsKey.Parent, getParentData());
                params.put(EventParamsKey.View, STLive44Card.this);
                params.put(EventParamsKey.Position, itemPosition);
                mObserver.handleEvent(22, params, null);
                // The params object is recycled as soon as handleEvent returns, so handlers must
                // not keep a reference to it.
                params.recycle();
            }
        });
    }

    @Override
    public void changeMute(boolean needMute) {
        playerWidget.changeMute(needMute);
    }

    @Override
    public boolean checkCanPlay(@NonNull Rect visibleRect, boolean needAutoPlay) {
        // The card refuses to play if its data is not an Article or if the player reports that the
        // live stream is not ready. Only then are the bean's playable and autoPlayable flags and
        // the player's on-screen exposure checked.
        if (!Article.class.isInstance(getData())) {
            return false;
        } else if (!playerWidget.isLiveReady()) {
            return false;
        }

        ArticleItem bean = ((Article) getData()).getBean();
        return bean.playable && bean.autoPlayable
                && VideoAutoPlayHelper.checkPlayerExposure(visibleRect, playerWidget, needAutoPlay);
    }

    @Override
    public boolean checkValid(AbstractCardData cardData) {
        // Accepts only a non-null Article whose card type equals this card's type.
        return cardData != null
                && (cardData instanceof Article)
                && getCardType() == cardData.getCardType();
    }

    @Override
    public boolean determineTouchEventPriority(MotionEvent ev) {
        // Guarded against null because touch handling can reach here before onCreate has created
        // the player.
        return playerWidget != null && playerWidget.determineTouchEventPriority(ev);
    }

    @Override
    public void doAutoPlay() {
        playerWidget.autoPlay();
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.NEWS_LIVE_44_CARD;
    }

    @Override
    public String getPlayId() {
        // The play id is the data id, the same key that onVideoPlay records, so unbind stops the
        // element this card registered. Before any bind it is null.
        return getData() == null ? null : getData().getId();
    }

    @Override
    public void onCreate(Context context) {
        setBottomDividerStyle(CardDivider.Style.LINE);
        initViews(context);
    }

    @Override
    public void onStartTemporaryDetach() {
        // When the card is detached for a while, the player is scrapped unless checkIsSwitchScreen
        // reports true. In that case playback state is left as it is.
        super.onStartTemporaryDetach();

        if (playerWidget == null) {
            return;
        }
        Logger.d("STLive44Card", "onStartTemporaryDetach = " + articleId + " ," + this.hashCode() + playerWidget.checkIsSwitchScreen());
        if (!playerWidget.checkIsSwitchScreen()) {
            playerWidget.onStartScrap();
        }
    }

    @Override
    public boolean processCommand(int command, EventParams args, EventParams result) {
        // Command 24 hides the player and command 23 detaches it. Every path returns false.
        switch (command) {
            case 24:
                Logger.d(logTag, "channelTabOnPause");
                if (playerWidget != null) {
                    playerWidget.onHidden();
                }
                break;
            case 23: {
                Logger.d(logTag, "ChannelTabOnChanged");
                if (playerWidget != null) {
                    playerWidget.onDetach();
                }
                break;
            }
            default: break;
        }
        return false;
    }

    @Override
    public void setTopMarginVisible(boolean isTabTopCard) {
        // Only the top padding changes: item padding for the first card of a tab, 0 otherwise.
        // Left, right and bottom padding stay as set in initViews.
        int topPadding = isTabTopCard ? ResHelper.getDimenInt(R.dimen.infoflow_item_padding) : 0;
        container.setPadding(container.getPaddingLeft(), topPadding, container.getPaddingRight(), container.getPaddingBottom());
    }

    @Override
    public void unbind() {
        Logger.d(logTag, "unbind");
        // Lifts the line limit so that bind, which sets the limit again, starts from a known
        // state.
        titleView.setMaxLines(Integer.MAX_VALUE);
        titleView.setText("");
        titleView.setRead(false);
        bottomBar.unbind();
        playerWidget.unbind();
        opMarkHelper.unbind();
        subscribeView.unbind();
        // Must run while getData() still returns this card's data, because getPlayId reads the id
        // from it.
        VideoAutoPlayManager.getInstance().stopCurPlayingElement(getPlayId());
    }

    @Override
    public int getTabIndex() {
        // Always reports tab index 0. onTabIndexUpdated below does nothing.
        return 0;
    }

    @Override
    public void onTabIndexUpdated(int oldTabIndex, int newTabIndex) {

    }
}
