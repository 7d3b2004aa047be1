/*
 * Renders a feed card for a single audio article and lets the user play it from the cover. The
 * card is a horizontal row: a square cover on the left and a vertical text column on the right.
 * The cover holds a small round play button and a corner tag; the text column holds the title, an
 * info line and a summary. onCreate builds the views once, bind fills them for one Article and
 * keeps the play button in step with the shared music player, and unbind clears the card and
 * detaches the player listener. Cover clicks start, pause or resume playback, and item clicks may
 * open an immersive page.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaBridgeHelper;
import com.alibaba.android.uc.bizwidget.common.LottieDefaultResource;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.android.uc.business.audio.constant.FilterQuickClickOpenAudioDetailUtils;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ImmersiveJumpHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveListenVideoAguaSwitcher;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.AudioDataCovertHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.view.CircleFrameLayout;
import com.alibaba.android.uc.business.feeds.channel.widget.base.CardDivider;
import com.alibaba.android.uc.business.feeds.channel.widget.base.RatioImageView;
import com.alibaba.android.uc.business.feeds.channel.widget.base.TitleTextView;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.CommonSTCard;
import com.alibaba.android.uc.business.feeds.channel.widget.vr.UpperLeftCornerTagViewHelper;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.framework.ui.widget.TextView;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.audio.outer.listener.IPlayStateListener;
import com.calteno.open.audio.outer.listener.PlayStateListenerAdapter;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioShowInfo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.List;

public class STSingleAudioCard203 extends CommonSTCard {
    private FrameLayout coverContainer;
    private RatioImageView coverImage;
    private View playIcon;
    private View loadingAnim;
    private TitleTextView titleView;
    private TextView showInfoView;
    private TextView summaryView;
    private UpperLeftCornerTagViewHelper tagHelper;
    private LinearLayout rowLayout;
    private CircleFrameLayout playButtonLayout;
    /**
     * 0 shows the static play glyph and 1 shows the looping animation. It changes only through
     * setPlayingState, except in unbind, which sets it to 0 directly.
     */
    private int playState;
    private LinearLayout textContainer;
    /**
     * Supplies the toast text shown when a cover click hits an article whose status is 2.
     */
    private AudioConfigHelper configHelper;
    /**
     * Music-business player, fetched lazily in registerPlayerListener during bind. It stays null
     * when the switcher is off, and the cover click handler then returns at once.
     */
    private ISTAudioPlayer player;
    /**
     * A new instance is created on every registerPlayerListener call. unbind unregisters whichever
     * instance the field holds at that time.
     */
    private IPlayStateListener playStateListener;
    private IObserver observer;

    /**
     * Only sets starting state here. The view fields stay null until onCreate runs initViews.
     */
    public STSingleAudioCard203(Context context, IObserver observer) {
        super(context, observer);
        this.observer = observer;
        this.playState = 0;
        this.configHelper = new AudioConfigHelper();
    }

    /**
     * Keeps the play button in sync with player events for this card's article. Each item callback
     * compares the event's itemId with the currently bound card id, so events for other audio
     * leave this card alone. A matching start sets state 1, and matching complete, pause, release
     * or stop events set state 0. Null play items are only logged.
     */
    public class PlayStateListenerImpl extends PlayStateListenerAdapter {

        private PlayStateListenerImpl() {}

        @Override
        public void onComplete(PlayItem playItem) {
            if (playItem == null) {
                AudioTracker.reportAudioFireEyeLogs("onComplete playItem is null");
                return;
            }
            // getData() is whatever is bound now, so a recycled card reacts to its new article,
            // not the previous one.
            if (StringUtil.equals(getData().getId(), playItem.itemId)) {
                setPlayingState(0);
            }
        }

        @Override
        public void onPause(PlayItem playItem) {
            if (playItem == null) {
                AudioTracker.reportAudioFireEyeLogs("onPause playItem is null");
                return;
            }
            if (StringUtil.equals(getData().getId(), playItem.itemId)) {
                setPlayingState(0);
            }
        }

        @Override
        public void onRelease(PlayItem playItem) {
            if (playItem == null) {
                AudioTracker.reportAudioFireEyeLogs("onRelease playItem is null");
                return;
            }
            if (StringUtil.equals(getData().getId(), playItem.itemId)) {
                setPlayingState(0);
            }
        }

        @Override
        public void onRelease() {
            super.onRelease();
            setPlayingState(0);
        }

        @Override
        public void onStart(PlayItem playItem) {
            if (playItem == null) {
                AudioTracker.reportAudioFireEyeLogs("onStart playItem is null");
                return;
            }
            if (StringUtil.equals(getData().getId(), playItem.itemId)) {
                setPlayingState(1);
            }
        }

        @Override
        public void onError(int errorCode, String msg) {
            // onError receives no item, so it asks the player whether its current item matches
            // this card's id.
            if (AudioHelper.checkTheItemIdIdMatchInPlayer(getData().getId())) {
                setPlayingState(0);
            }
        }

        @Override
        public void onStop(PlayItem playItem) {
            if (playItem == null) {
                AudioTracker.reportAudioFireEyeLogs("onStop playItem is null");
                return;
            }
            // If the player still holds the stopped item, the event is ignored. The card resets
            // only when the stopped item is this card's article and the player has moved on to a
            // different item.
            if (SingleAudioHelper.checkTheItemIdIdMatchInPlayer(player, playItem.itemId)) {
                return;
            }
            if (StringUtil.equals(getData().getId(), playItem.itemId)) {
                setPlayingState(0);
            }
        }
    }

    private void bindTitle(Article data) {
        titleView.setRead(data.getReadStatus());
        titleView.setText(data.getTitle());
    }

    private void bindTag(Article data) {
        tagHelper.bind(data);
    }

    /**
     * 更新播放状态
     */
    private void updatePlayingState(String itemId) {
        // Runs on every bind so a recycled card shows the true play state of its new article, not
        // the state left over from the last one.
        if (SingleAudioHelper.checkTheItemIdIdPlayingInPlayer(itemId)) {
            setPlayingState(1);
        } else {
            setPlayingState(0);
        }
    }

    /**
     * Creates the glyph on first use and adds it to playButtonLayout once. Later calls return the
     * same view, so playButtonLayout must exist before the first call.
     */
    private View getPlayIconView() {
        if (playIcon == null) {
            android.widget.TextView view = new IconFontTextView(getContext());
            view.setText(ResHelper.getString(R.string.icon_Y_play));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
            view.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            playIcon = view;
            ViewUtils.addViewSafe(playButtonLayout, view);
        }
        return playIcon;
    }

    /**
     * Created lazily like the play glyph and added to the same play button. A repeat count of -1
     * makes the Lottie animation loop without end.
     */
    private View getLoadingView() {
        if (loadingAnim == null) {
            STLottieAnimationView view = new STLottieAnimationView(getContext());
            view.setAnimation(LottieDefaultResource.getLiveStatus(getContext()));
            view.setRepeatCount(-1);
            view.setAnimColor(ResHelper.getColor(R.color.common_default_white_color));
            loadingAnim = view;
            ViewUtils.addViewSafe(playButtonLayout, view);
        }
        return loadingAnim;
    }

    @NonNull
    private LinearLayout createTextContainer(Context context) {
        // rowLayout must already exist. The column is added after the cover container, so it sits
        // to the right of it, and the left padding spaces it from the cover. CENTER is the
        // starting gravity; adjustTextGravity may switch it to TOP.
        LinearLayout container = new LinearLayout(context);
        container.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, 0, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        rowLayout.addView(container, lp);
        container.setOrientation(LinearLayout.VERTICAL);
        return container;
    }

    private void setupClickListener() {
        coverContainer.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (player == null) {
                    return;
                }
                // When offline, a click still goes through only if the player is in state 3 with
                // this card's item, so that item can be paused without a network. Every other
                // offline click shows the network toast and stops.
                if (!NetworkUtil.isNetworkConnected()) {
                    boolean inPlaying = (player.getState() == 3) && AudioHelper.checkTheItemIdIdMatchInPlayer(getData().getId());
                    if (!inPlaying) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_network_invalidate_check_toast_tips), Toast.LENGTH_SHORT);
                        return;
                    }
                }

                Article data = (Article) getData();
                ArticleItem articleItem = data.getBean();
                // Status 2 shows the offline-content toast from config and never reaches the
                // player.
                if (articleItem.status == 2) {
                    ToastManager.getInstance().showToast(configHelper.getConfig().singleAudioOfflineContent, Toast.LENGTH_SHORT);
                    return;
                }

                String playItemId = data.getId();
                // For the item already in the player, state 6 resumes, state 3 pauses, and any
                // other state replays the player's current playlist item after wrapping it again.
                // If there is no playlist manager, nothing happens.
                if (SingleAudioHelper.checkTheItemIdIdMatchInPlayer(player, playItemId)) {
                    if (player.getState() == 6) {
                        player.start();
                    } else if (player.getState() == 3) {
                        player.pause();
                    } else {
                        //重新播放
                        if (player.getPlayerInnerPlaylistManager() == null) {
                            return;
                        }
                        SingleAudioHelper.startPlay(AudioDataCovertHelper.covertPlayItemWrapperByPlayItem(player.getPlayerInnerPlaylistManager().getCurrentItem()), (Article) getData());
                    }
                } else {
                    // For a different item, a wrapper is built from the article. A null result
                    // ends the click without touching the player.
                    PlayItemWrapper itemWrapper = AudioDataCovertHelper.convertToPlayItemWrapperByArticle(data, true, true);
                    if (null == itemWrapper) {
                        return;
                    }
                    SingleAudioHelper.startPlay(itemWrapper, (Article) getData());
                }
            }
        });
    }

    private void addCoverImage() {
        coverImage = new RatioImageView(getContext());
        // A ratio of 1 keeps the image square, matching the square container it fills.
        coverImage.setRatio(1f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        coverContainer.addView(coverImage, lp);
    }

    private void createCoverContainer() {
        coverContainer = new FrameLayout(getContext());
        // The same dimension is used for width and height, so the cover is a fixed square and the
        // first child of the row.
        int size = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_96);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        rowLayout.addView(coverContainer, lp);
    }

    private void createRootLayout(Context context) {
        // Horizontal, full width and wrap height. It is the only direct child added to the card
        // body, and both the cover and the text column go inside it.
        rowLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        addChildView(rowLayout, lp);
    }

    private void createSummaryView(Context context) {
        summaryView = new TextView(context);
        summaryView.setEnableChangeFontSize(true);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.st_feeds_common_text_size_14));
        summaryView.setTextColor(ResHelper.getColor(R.color.common_default_gray75_color));
        // Capped at two lines with an end ellipsis and a 1.1 line-spacing multiplier. Its height
        // therefore varies, which is what adjustTextGravity reacts to.
        summaryView.setMaxLines(2);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        summaryView.setGravity(Gravity.CENTER_VERTICAL);
        summaryView.setLineSpacing(0, 1.1f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        textContainer.addView(summaryView, lp);
    }

    private void createShowInfoView(Context context) {
        showInfoView = new TextView(context);
        showInfoView.setTextColor(ResHelper.getColor(R.color.common_default_gray50_color));
        showInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.infoflow_acticle_bottom_bar_text_size));
        showInfoView.setMaxLines(1);
        showInfoView.setEllipsize(TextUtils.TruncateAt.END);
        showInfoView.setGravity(Gravity.CENTER_VERTICAL);
        // Single line with an end ellipsis, so a long joined info string is cut rather than
        // wrapped.
        showInfoView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6);
        textContainer.addView(showInfoView, clp);
    }

    private void createTitleView(Context context) {
        titleView = new TitleTextView(context);
        titleView.setMaxLines(1);
        // setSingleLine on top of maxLines 1 keeps the title on one line, with the overflow
        // ellipsized at the end.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEnableChangeFontSize(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainer.addView(titleView, lp);
    }

    private void createTagHelper() {
        // Attaches to coverImage, so this must run after addCoverImage.
        tagHelper = new UpperLeftCornerTagViewHelper();
        tagHelper.attach(coverImage);
    }

    private void initViews(Context context) {
        // The order of these calls matters. The row must exist before the cover container and text
        // column are added to it, and the cover image must exist before the tag helper attaches.
        // The cover container must exist before the play button goes into it. The three text views
        // stack title, info line, summary from top to bottom in call order. setPlayingState needs
        // playButtonLayout, since it adds the glyph into it.
        createRootLayout(context);
        createCoverContainer();
        addCoverImage();
        createTagHelper();
        createPlayButtonLayout(context);
        textContainer = createTextContainer(context);
        createTitleView(context);
        createShowInfoView(context);
        createSummaryView(context);
        setPlayingState(0);

        // The switcher is read once at creation. If it is off, no listener is attached to the
        // cover here, and bind never fetches a player.
        if (ImmersiveListenVideoAguaSwitcher.enableSingleAudioMusicListener()) {
            setupClickListener();
        }
        // Measured heights are still zero before the first layout pass, so the adjustment is
        // posted to run afterwards.
        postAdjustTextGravity();
    }

    private void createPlayButtonLayout(Context context) {
        // A 24dp round button in the bottom-end corner with 4dp margins. It is added after the
        // image in the same FrameLayout, so it draws on top of the cover.
        playButtonLayout = new CircleFrameLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.dpToPxI(24f), ResHelper.dpToPxI(24f));
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.bottomMargin = ResHelper.dpToPxI(4f);
        lp.rightMargin = ResHelper.dpToPxI(4f);
        playButtonLayout.setLayoutParams(lp);
        coverContainer.addView(playButtonLayout);
    }

    /**
     * Centres the text column when it is shorter than the cover, otherwise pins it to the top. For
     * example, text 80px against cover 96px gives CENTER, and 120px gives TOP. If either height is
     * still 0, it returns without changing anything.
     */
    private void adjustTextGravity() {
        int textContainerHeight = textContainer.getMeasuredHeight();
        int rowLayoutHeight = coverContainer.getMeasuredHeight();
        if (textContainerHeight <= 0 || rowLayoutHeight <= 0) {
            return;
        }
        LinearLayout.LayoutParams ctlp = (LinearLayout.LayoutParams) textContainer.getLayoutParams();
        ctlp.gravity = textContainerHeight < rowLayoutHeight ? Gravity.CENTER : Gravity.TOP;
        textContainer.setLayoutParams(ctlp);
    }

    private void registerPlayerListener() {
        // The player is fetched once per card, but a fresh listener is registered on every call.
        // This pairs with unbind, which unregisters the listener currently held.
        if (player == null) {
            player = Services.get(ISTAudioService.class).getPlayer(Business.MUSIC);
        }
        playStateListener = new PlayStateListenerImpl();
        player.registerStateListener(playStateListener);
    }

    private void bindShowInfo(ArticleItem articleItem) {
        // Joins the info strings with single spaces and no trailing space, so ["a","b","c"]
        // becomes "a b c". An empty list hides the view, which shortens the column for
        // adjustTextGravity.
        List<AudioShowInfo> infoList = AudioHelper.getAudioShowInfoList(articleItem);
        if (!CollectionUtil.isEmpty(infoList)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < infoList.size(); i++) {
                if (i < infoList.size() - 1) {
                    builder.append(infoList.get(i).info);
                    builder.append(" ");
                } else {
                    builder.append(infoList.get(i).info);
                }
            }
            showInfoView.setVisibility(VISIBLE);
            showInfoView.setText(builder.toString());
        } else {
            showInfoView.setVisibility(GONE);
        }
    }

    private void bindCover(ArticleItem bean) {
        // Loads only the first thumbnail. With no thumbnails, an empty string is passed.
        coverImage.loadImage(CollectionUtil.isEmpty(bean.thumbnails) ? "" : bean.thumbnails.get(0).getUrl());
    }

    private void bindSummary(ArticleItem articleItem) {
        // Hiding with GONE removes the summary from layout, so the column shrinks and may become
        // vertically centred.
        if (articleItem == null || StringUtil.isEmptyWithNull(articleItem.summary)) {
            summaryView.setVisibility(GONE);
        } else {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(articleItem.summary);
        }
    }

    /**
     * Shows exactly one of the two children, both centred at 12dp inside the play button, and
     * creates each child on first need. For any non-zero state, the colour is reapplied and the
     * animation is restarted on every call.
     */
    private void setPlayingState(int playState) {
        this.playState = playState;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ResHelper.dpToPxI(12), ResHelper.dpToPxI(12));
        lp.gravity = Gravity.CENTER;
        if (playState == 0) {
            playIcon = getPlayIconView();
            playIcon.setVisibility(VISIBLE);
            playIcon.setLayoutParams(lp);
            if (loadingAnim != null) {
                loadingAnim.setVisibility(GONE);
            }
        } else {
            loadingAnim = getLoadingView();
            ((STLottieAnimationView) loadingAnim).setAnimColor(ResHelper.getColor(R.color.common_default_white_color));
            ((STLottieAnimationView) loadingAnim).startAnimation();
            loadingAnim.setVisibility(VISIBLE);
            if (playIcon != null) {
                playIcon.setVisibility(GONE);
            }
            loadingAnim.setLayoutParams(lp);
        }
    }

    private void dispatchCardEvent() {
        // Sends the card data, its parent, this view and a status-change flag to mObserver as
        // event 1320. Nothing is sent when mObserver is null.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.CardData, getData());
        eventParams.put(EventParamsKey.Parent, getParentData());
        eventParams.put(EventParamsKey.View, this);
        eventParams.put(EventParamsKey.NeedChangeCardStatus, Boolean.TRUE);
        if (mObserver != null) {
            mObserver.handleEvent(1320, eventParams, null);
        }
    }

    private void postAdjustTextGravity() {
        post(this::adjustTextGravity);
    }

    @Override
    public int getCardType() {
        return STCardTypeDef.AUDIO_SINGLE_CARD_203;
    }

    @Override
    public boolean checkValid(AbstractCardData data) {
        // Only Article data is accepted, which is why bind and the click handlers can cast
        // getData() to Article.
        return data instanceof Article;
    }

    @Override
    public void onCreate(Context context) {
        // Applies the same 18-dimension padding on all four sides and a line divider before the
        // views are built.
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
        setParentLayoutPadding(padding, padding, padding, padding);
        setBottomDividerStyle(CardDivider.Style.LINE);
        initViews(context);
    }

    @Override
    public void bind(int position, AbstractCardData itemData) {
        // super.bind runs first. For non-Article data or a missing bean, the method returns and
        // the views keep whatever the previous bind set. The listener is registered before
        // updatePlayingState, so events after this point also reach the card.
        super.bind(position, itemData);
        if (!(itemData instanceof Article) || itemData.getBean() == null) {
            return;
        }
        Article data = (Article) itemData;
        String itemId = data.getId();
        ArticleItem bean = data.getBean();
        if (ImmersiveListenVideoAguaSwitcher.enableSingleAudioMusicListener()) {
            registerPlayerListener();
        }
        bindCover(bean);
        bindTag(data);
        bindTitle(data);
        bindShowInfo(bean);
        bindSummary(bean);
        updatePlayingState(itemId);
        postAdjustTextGravity();
    }

    @Override
    public boolean onInterceptItemClick(View view) {
        // Returning true consumes the click. A click is swallowed outright when the quick-click
        // filter rejects this id. Otherwise, a non-empty anchor URL at index 0 is tracked and
        // navigated with a bundle tagged "immersive_window", then data sync is registered and the
        // card event is dispatched. With no such URL, the base class handles the click.
        AbstractCardData data = mAbstractCardData;
        if (data != null && FilterQuickClickOpenAudioDetailUtils.disableOpenWithAfterRedirection(data.getId())) {
            return true;
        }

        if (mAbstractCardData instanceof Article) {
            Article articleCardData = (Article) mAbstractCardData;
            String url = STFeedsConfigHelper.getAnchorUrl(articleCardData, 0);
            if (!TextUtils.isEmpty(url)) {
                BailingTracker.trackBailingItemCoverClick(articleCardData);
                Bundle bundle = new Bundle();
                NavigationBridge navigationBridge = NavigationBridge.newBuilder().setData(articleCardData).build();
                STSchemaBridgeHelper.configBridge(bundle, navigationBridge, "immersive_window");
                STPageNavigation.navigate(url, getContext(), bundle);
                ImmersiveJumpHelper.checkAndRegisterImmersiveDataSync(url, articleCardData, mObserver);
                dispatchCardEvent();
                return true;
            }
        }
        return super.onInterceptItemClick(view);
    }

    @Override
    public void setTopMarginVisible(boolean visible) {
        // Uses the item padding dimension rather than the 18 used in onCreate. When the top margin
        // is hidden, only the top padding drops to 0.
        int padding = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        int topPadding = visible ? padding : 0;
        setParentLayoutPadding(padding, topPadding, padding, padding);
    }

    @Override
    public void unbind() {
        // Resets the playState field without touching the icon views; the next bind redraws them
        // through updatePlayingState. The listener is unregistered only when a player was fetched,
        // which happens only with the switcher on.
        super.unbind();
        playState = 0;
        titleView.setText("");
        titleView.setRead(false);
        showInfoView.setText("");
        summaryView.setText("");
        if (loadingAnim instanceof STLottieAnimationView) {
            ((STLottieAnimationView) loadingAnim).cancelAnimation();
        }
        if (player != null) {
            player.unRegisterStateListener(playStateListener);
        }
        tagHelper.unbind();
    }
}
