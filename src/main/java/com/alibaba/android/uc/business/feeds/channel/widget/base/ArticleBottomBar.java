/*
 * Lays out an article card's bottom bar as one horizontal row. A weighted text bar fills the
 * leftover width, and an add-to-list button, a reader button and a user-action icon may follow it.
 * setData(Article) builds an ArticleBottomData from the article, then updates the text bar, voice
 * buttons, user-action icon and enlarged touch regions, in that order. setData(ArticleBottomData)
 * updates only the text bar and the voice buttons. boundArticleId is shared by the voice-list
 * callbacks to tell whether an event concerns this bar. The voice listeners are registered while
 * voice buttons are shown and unregistered otherwise and in clear().
 */
package com.alibaba.android.uc.business.feeds.channel.widget.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.bottom.ArticleBottomTextBar;
import com.alibaba.android.uc.business.feeds.channel.widget.data.ArticleBottomData;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.VoiceAddButton;
import com.alibaba.android.uc.business.feeds.channel.widget.generalcard.VoiceReaderButton;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.voice.handler.ChannelVoiceHandler;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceListManager;
import com.alibaba.android.uc.service.voice.interfaces.IVoiceInfoListener;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.uc.useraction.util.STUserActionUtil;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.List;

/**
 * Also observes comment-status data keyed by string and passes each change to the text bar; the
 * constructor registers a fold-screen receiver that rebinds the cached bottom data.
 */
@SuppressLint("ViewConstructor")
public class ArticleBottomBar extends LinearLayout
        implements IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus> {

    private static final String TAG = ArticleBottomBar.class.getSimpleName();

    /**
     * Gesture detector installed on the enclosing AbstractSTCard so taps slightly outside the two
     * voice buttons still reach them; it is created only when the feed config asks for expanded
     * voice button regions.
     */
    public class ReaderTouchDelegate extends GestureDetector {
        private void attachTouchDelegate(final View rootView) {
            // 向上查找所在卡片，在卡片上监听触摸事件
            View holderView = findCardView(rootView);
            if (holderView != null) {
                holderView.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The card's listener consumes an event only when the detector does, so a
                        // down outside both regions returns false and the card handles its own
                        // touch as usual.
                        return ReaderTouchDelegate.this.onTouchEvent(event);
                    }
                });
            }
        }

        private ReaderTouchDelegate() {
            super(getContext(), new SimpleOnGestureListener() {

                private final Rect readerRegion = new Rect();
                /**
                 * 添加到列表区域
                 */
                private final Rect addToListRegion = new Rect();
                private final Point touchPoint = new Point();

                /**
                 * 按钮点击区域向外扩展的距离
                 */
                private final int touchSlop = ResHelper.dpToPxI(18);

                /** 判断按钮是否可见且有尺寸 */
                private boolean isViewClickable(View view) {
                    return view != null
                        && view.getVisibility() == View.VISIBLE
                        && view.getWidth() > 0
                        && view.getHeight() > 0;
                }

                /**
                 * 递归到 AbstractSTCard，把偏移量加到 point 上
                 */
                private void accumulateOffset(View child, Point point) {
                    // Converts card coordinates to bar coordinates by summing the left/top of the
                    // bar and of every ancestor below the card. Example: bar at left 12 inside a
                    // container at left 8 gives offset x 20, so a touch at card x 100 becomes bar
                    // x 80, comparable to the buttons' getLeft().
                    ViewParent parent = child.getParent();
                    // A detached view stops the walk and keeps whatever offset has been summed so
                    // far.
                    if (!(parent instanceof View)) {
                        return;
                    }

                    point.offset(child.getLeft(), child.getTop());
                    if (parent instanceof AbstractSTCard) return;
                    accumulateOffset((View) parent, point);
                }

                private boolean hitTestRegions(MotionEvent e, Rect addToListBtnRegion, Rect readerBtnRegion,
                                               Point touchPoint, int extraTouchSlop, TouchAction action) {
                    Point offset = new Point();
                    accumulateOffset(ArticleBottomBar.this, offset);
                    // The detector sees events in the card's coordinates because its listener sits
                    // on the card, so the offset is subtracted here.
                    touchPoint.set((int) e.getX() - offset.x, (int) e.getY() - offset.y);

                    // A disabled add button (article already in the list) gets no region, so taps
                    // near it fall through to the reader button check or the card.
                    if (isViewClickable(voiceAddButton) && voiceAddButton.isEnabled()) {
                        // The region grows left, up and down but not right. The add button is
                        // added before the reader button, so it sits to the reader button's left,
                        // and this keeps its region out of the reader button. With a 54px slop, a
                        // button at x 40..80, y 10..50 hits for x -14..80, y -44..104.
                        addToListBtnRegion.set(
                            voiceAddButton.getLeft() - extraTouchSlop,
                            voiceAddButton.getTop() - extraTouchSlop,
                            voiceAddButton.getRight(),
                            voiceAddButton.getBottom() + extraTouchSlop
                        );
                        if (addToListBtnRegion.contains(touchPoint.x, touchPoint.y)) {
                            return action.func(voiceAddButton);
                        }
                    }

                    if (isViewClickable(voiceReaderButton) && voiceReaderButton.isEnabled()) {
                        // Only the top and bottom grow, so this region does not reach back into
                        // the add button. The add button is tested first and wins any touch inside
                        // its region.
                        readerBtnRegion.set(
                            voiceReaderButton.getLeft(),
                            voiceReaderButton.getTop() - extraTouchSlop,
                            voiceReaderButton.getRight(),
                            voiceReaderButton.getBottom() + extraTouchSlop
                        );
                        if (readerBtnRegion.contains(touchPoint.x, touchPoint.y)) {
                            return action.func(voiceReaderButton);
                        }
                    }

                    return false;
                }

                @Override
                public boolean onDown(MotionEvent e) {
                    // Returning true on down claims the gesture so the detector can deliver the
                    // later single-tap to this listener.
                    return hitTestRegions(e, addToListRegion, readerRegion, touchPoint, touchSlop, new TouchAction() {
                        @Override
                        public boolean func(View touchTarget) {
                            return true;
                        }
                    });
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return hitTestRegions(e, addToListRegion, readerRegion, touchPoint, touchSlop, new TouchAction() {
                        @Override
                        public boolean func(View touchTarget) {
                            // Runs the click listener set in updateVoiceButtons, the same path as
                            // a direct tap on the button.
                            return touchTarget.performClick();
                        }
                    });
                }
            });
        }
    }

    /**
     * Both voice buttons stay null until a data set first shows them, then are created together;
     * the inner detector and listeners read these fields.
     */
    VoiceReaderButton voiceReaderButton;
    VoiceAddButton voiceAddButton;
    private ArticleBottomTextBar textBar;
    private FrameLayout userActionContainer;
    private ImageView userActionView;

    /**
     * Id of the currently bound data, compared against ids from voice list callbacks; clear()
     * leaves it unchanged.
     */
    private String boundArticleId;
    private ArticleBottomData bottomData;
    private IObserver observer;

    private Article article;
    private ChannelVoiceHandler voiceHandler;
    private IVoiceInfoListener voiceInfoListener;

    /**
     * Created once and shared with the voice handler. IDLE and PAUSED switch the reader button to
     * its inactive state, and every other state switches it to active.
     */
    private IVoiceInfoListener getVoiceInfoListener() {
        if (voiceInfoListener == null) {
            voiceInfoListener = new IVoiceInfoListener() {
                @Override
                public void onStateChanged(String id, VoiceState voiceState) {
                    switch (voiceState) {
                        case IDLE:
                        case PAUSED:
                            voiceReaderButton.voiceButtonStateChanged(false);
                            break;
                        default:
                            voiceReaderButton.voiceButtonStateChanged(true);
                            break;
                    }
                }
            };
        }

        return voiceInfoListener;
    }

    /**
     * Created lazily and reused for every article, so bind and unbind calls are made on this one
     * handler.
     */
    private ChannelVoiceHandler getVoiceHandler() {
        if (voiceHandler == null) {
            voiceHandler = new ChannelVoiceHandler(getVoiceInfoListener());
        }
        return voiceHandler;
    }

    /**
     * 折叠屏状态变化时重新设置底栏数据
     */
    private void onScreenChanged(Context context, View view, ViewGroup.LayoutParams params) {
        // Rebinds the cached data to the text bar after a fold-state change, only when the remote
        // UI switch allows it.
        if (bottomData != null && isBottomBarUiFixEnabled()) {
            textBar.setData(bottomData);
        }
    }

    public ArticleBottomBar(Context context, IObserver event) {
        super(context);

        initLayout(context, event);

        // 监听折叠屏
        FoldScreenUtil.registerReceiver(getContext(), this, this::onScreenChanged);
    }

    private void initLayout(Context context, IObserver event) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        observer = event;
        textBar = new ArticleBottomTextBar(context, event);
        // Zero width with weight 1 lets the text bar take whatever width the wrap_content buttons
        // added later leave over.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        addView(textBar, layoutParams);
    }

    /**
     * Unbinds the handler from the current article id and stops listening to voice list and voice
     * addition changes; the handler itself stays for reuse.
     */
    public void clear() {
        textBar.clear();

        if (voiceHandler != null) {
            voiceHandler.unBind(boundArticleId);
        }

        unregisterVoiceListeners();
    }

    public void fixFeedCardTextBlink() {
        textBar.fixFeedCardTextBlink();
    }

    /**
     * Dereferences data.id, so data must not be null; the article field, user-action icon and
     * touch delegate are left as they were.
     */
    public void setData(ArticleBottomData data) {
        bottomData = data;
        boundArticleId= data.id;
        textBar.setData(data);

        updateVoiceButton(data);
    }

    private void initReaderTouchDelegate() {
        // Each call installs a fresh delegate on the card when the flag is on.
        if (STFeedsConfigHelper.instance().needExpandListVoiceBtnRegion()) {
            new ReaderTouchDelegate().attachTouchDelegate(this);
        }
    }

    private static boolean isBottomBarUiFixEnabled() {
        // Reads a remote dictionary switch and treats it as on when no value is set.
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_article_bottom_bar_ui", true);
    }

    /**
     * 调整用户操作图标的内边距（单位 dp）
     */
    public void updateUserActionViewPadding(float left, float top, float right, float bottom) {
        if (userActionView == null) {
            return;
        }

        // Arguments are in dp and are converted to pixels before being applied.
        userActionView.setPadding(ResHelper.dpToPxI(left), ResHelper.dpToPxI(top), ResHelper.dpToPxI(right),
            ResHelper.dpToPxI(bottom));
    }

    private void updateVoiceButton(ArticleBottomData data) {
        // Voice buttons require both reader data and the enable flag; either one missing hides
        // them.
        boolean showVoiceButton = data.voiceReaderData != null && data.enableVoiceBar;
        // 更新 voiceReaderButton 、voiceAddButton
        updateVoiceButtons(showVoiceButton, data.voiceReaderData);

        if (showVoiceButton) {
            // Binding happens only when the buttons are shown, so the handler listener drives the
            // reader button's active state for this article.
            getVoiceHandler().bind(data.voiceReaderData);
        }
    }

    @Nullable
    private View findCardView(View view) {
        // Walks up the parent chain and stops at the first AbstractSTCard, or returns null once a
        // parent is not a View.
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof View)) {
            return null;
        }

        if (viewParent instanceof AbstractSTCard) {
            return (View) viewParent;
        }

        return findCardView((View) viewParent);
    }

    private void refreshUserActionView(ArticleBottomData data) {
        // Both views are detached first because addView on a view that already has a parent
        // throws, and this method runs on every setData(Article).
        ViewUtils.removeViewFromParent(userActionView);
        ViewUtils.removeViewFromParent(userActionContainer);

        // Reads the article field, so setData(Article) must assign it before calling this method.
        boolean showUserActionButton = STUserActionUtil.canShowUserActionView(article);
        boolean withPadding = data.voiceReaderData != null && data.enableVoiceBar;
        if (showUserActionButton) {
            if (userActionView == null) {
                userActionView = STUserActionUtil.generateUserActionView(getContext());
                userActionView.setVisibility(View.VISIBLE);
            }
            if (userActionContainer == null) {
                userActionContainer = new FrameLayout(getContext());
            }

            // 显示声音按钮时图标左侧留出间距
            userActionContainer.setPadding(withPadding ? ResHelper.dpToPxI(6) : 0, 0, 0, 0);

            userActionContainer.addView(userActionView);
            // Re-added on each call, so after updateVoiceButton has run the container is always
            // the last child in the row.
            addView(userActionContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The click listener reads the article field when clicked, so it acts on whichever article
        // is bound at that time.
        if (userActionContainer != null) {
            userActionContainer.setVisibility(showUserActionButton ? View.VISIBLE : View.GONE);
            userActionContainer.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    STUserActionUtil.executeUserAction(getContext(), article, userActionView, observer);
                }
            });
        }
    }

    /**
     * 根据是否显示声音按钮更新声音按钮的状态
     */
    private void updateVoiceButtons(boolean showVoiceButton, VoiceReaderData data) {
        // The reader button is null until the first call that shows voice buttons, so both buttons
        // are created then; the add button is added first and sits on the left.
        if (showVoiceButton && voiceReaderButton == null) {
            voiceAddButton = new VoiceAddButton(getContext());
            addView(voiceAddButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            voiceReaderButton = new VoiceReaderButton(getContext());
            addView(voiceReaderButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (voiceReaderButton != null) {
            // Re-set on every call so the click sends the current reader data; the params are
            // recycled right after handleEvent returns.
            voiceReaderButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.VoiceState, voiceReaderButton.getVoiceState());
                    params.put(EventParamsKey.Arg1, data);
                    params.put(EventParamsKey.CardData, article);
                    observer.handleEvent(112, params, null);
                    params.recycle();
                }
            });

            voiceReaderButton.setVisibility(showVoiceButton ? View.VISIBLE : View.GONE);
        }

        if (voiceAddButton != null) {

            if (data != null) {
                // An article already in the voice list shows the added state and cannot be added
                // again.
                boolean isInList = VoiceListManager.getInstance().checkAddedStatus(data.id);
                voiceAddButton.setAddedState(isInList);
                voiceAddButton.setEnabled(!isInList);
            }

            voiceAddButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.Arg1, data);
                    params.put(EventParamsKey.CardData, article);
                    observer.handleEvent(113, params, null);
                }
            });

            // Shown only when voice buttons are shown and the voice addition feature is on
            // according to the helper's in-memory state.
            boolean shouldVisible = showVoiceButton && VoiceAdditionHelper.getInstance().getVoiceStateFromMemory();
            voiceAddButton.setVisibility(shouldVisible ? View.VISIBLE : View.GONE);
        }

        // 要注册一下监听
        if (showVoiceButton) {
            // Listeners stay registered only while voice buttons are visible; clear() also removes
            // them.
            registerVoiceListeners();
        } else {
            unregisterVoiceListeners();
        }
    }

    /**
     * Updates the buttons only for events whose id matches boundArticleId. Adding an item marks
     * the add button added and disables it; removing an item resets the reader button to inactive
     * and re-enables the add button.
     */
    private VoiceListManager.VoiceListChangeListener voiceListChangeListener = new VoiceListManager.VoiceListChangeListener() {
        @Override
        public void onPlayItemAdded(String id, PlayItem playItem) {
            if (TextUtils.equals(boundArticleId, id)) {
                if (voiceAddButton != null) {
                    voiceAddButton.setAddedState(true);
                    voiceAddButton.setEnabled(false);
                }
            }
        }

        @Override
        public void onPlayItemsAllRemoved(List<PlayItem> playItems) {
            // Stops at the first removed item whose id matches the bound article.
            for (int i = 0; i < playItems.size(); i++) {
                if (TextUtils.equals(boundArticleId, playItems.get(i).itemId))
                    if (voiceAddButton != null) {
                        voiceReaderButton.voiceButtonStateChanged(false);
                        voiceAddButton.setAddedState(false);
                        voiceAddButton.setEnabled(true);
                        break;
                    }

            }
        }

        @Override
        public void onPlayItemRemoved(String id, PlayItem playItem) {
            if (TextUtils.equals(boundArticleId, id)) {
                if (voiceAddButton != null) {
                    voiceReaderButton.voiceButtonStateChanged(false);
                    voiceAddButton.setAddedState(false);
                    voiceAddButton.setEnabled(true);
                }
            }
        }
    };


    /**
     * Follows the global voice addition switch. Turning it off hides the add button and, when the
     * UI switch allows, rebinds the cached data to the text bar.
     */
    private VoiceAdditionHelper.VoiceAdditionStateChange voiceAdditionStateListener = new VoiceAdditionHelper.VoiceAdditionStateChange() {
        @Override
        public void onVoiceAdditionStateChange(boolean enable) {
            voiceAddButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            if (!enable && isBottomBarUiFixEnabled() && textBar != null && bottomData != null) {
                textBar.setData(bottomData);
            }
        }
    };

    private void registerVoiceListeners() {
        VoiceListManager.getInstance().registerVoiceListChangeListener(voiceListChangeListener);
        VoiceAdditionHelper.getInstance().registerVoiceAdditionStateChangeListener(voiceAdditionStateListener);
    }

    private void unregisterVoiceListeners() {
        VoiceListManager.getInstance().unRegisterVoiceListChangeListener(voiceListChangeListener);
        VoiceAdditionHelper.getInstance().unRegisterVoiceAdditionStateChangeListener(voiceAdditionStateListener);
    }


    @Override
    public void onDataChanged(String key, IArticleCommentStatusDataService.ArticleCommentStatus data) {
        textBar.onDataChanged(key, data);
    }

    /**
     * Callback run by hitTestRegions on the button hit: during onDown it just claims the gesture,
     * and on a single tap it performs the click.
     */
    interface TouchAction {
        boolean func(View touchTarget);
    }

    /**
     * Order matters here: the text bar and voice buttons come first, then the user-action icon, so
     * it sits after the buttons and knows whether to add padding. The touch delegate comes last,
     * once the buttons exist.
     */
    public void setData(Article article) {
        this.article = article;
        this.bottomData = ArticleBottomData.create(article);
        // 图集类型的正文不显示评论数
        if (STFeedsUtils.isPictureListFromArticle(article.getItem_type())) {
            // Picture-list articles never show a comment count, whatever the created data says.
            bottomData.commentEnabled = false;
        }

        if (STFeedsUtils.enableVoiceBar(article.getStyle_type())) {
            // Only turns voice on: a style that does not enable the voice bar leaves the flag as
            // ArticleBottomData.create set it.
            bottomData.enableVoiceBar = true;

        }

        // Set before the text bar and voice updates so listener callbacks match the new article.
        boundArticleId = bottomData.id;
        textBar.setData(bottomData);

        updateVoiceButton(bottomData);
        refreshUserActionView(bottomData);

        // 初始化声音扩展点击区域
        initReaderTouchDelegate();
    }
}
