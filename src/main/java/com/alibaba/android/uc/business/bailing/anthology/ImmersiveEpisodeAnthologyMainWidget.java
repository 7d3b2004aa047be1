/*
 * Builds and runs an episode-collection screen: a CoordinatorLayout holds an AppBarLayout with a
 * brief header widget (audio or video variant, picked per item) above a scrolling content list,
 * and a separate full-size container on top holds loading, empty, error and offline alert views.
 * The presenter drives the screen through the contract methods, and player callbacks are passed on
 * to the brief and content widgets. The playing article is mapped to a group tab and a selection,
 * using the shared briefItem state. The presenter is attached when the view is attached to a
 * window and detached when it leaves, so setPresenter must come before that. showBriefInfo must
 * come before showCombinedData, which reads briefItem.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.business.bailing.anthology.audio.ImmersiveEpisodeAudioBriefWidget;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.uc.framework.ui.widget.scroller.STAppBarLayout;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.ucfeeds.R;
import com.google.android.material.appbar.AppBarLayout;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;

import java.util.List;

import unnamed.DebugLog;
import unnamed.PlayerEventDispatcher;

/**
 * 沉浸式选集主容器
 */
public class ImmersiveEpisodeAnthologyMainWidget extends FrameLayout implements ImmersiveEpisodeAnthologyContract.IView<ImmersiveEpisodeAnthologyPresenter>, IMediaStateChangeListener {

    /**
     * Generated once for the class and shared by every instance; addBriefWidget uses it to find
     * and remove the previous brief widget before adding a new one.
     */
    private static final int viewId = ViewUtils.generateViewId();

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private FrameLayout contentContainer;//AppBar之外的内容

    private ImmersiveAlertViewProxy alertViewProxy;
    private ImmersiveEpisodeAbsBriefWidget briefWidget;//AudioBriefWidget或VideoBriefWidget
    private ImmersiveEpisodeContentWidget contentWidget;

    private ImmersiveEpisodeAnthologyPresenter presenter;
    /**
     * Null until showBriefInfo runs; after that it holds the mutable tab index, anchor article id
     * and subset index that the selection logic reads and writes.
     */
    private EpisodeAnthologyBriefItem briefItem;
    /**
     * Set by the offset listener (true only at verticalOffset 0) and by expandBrief and
     * collapsedBrief, so expandBrief can skip a redundant expand.
     */
    private boolean briefExpanded;

    private ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> tracker;
    private final IObserver observer;
    private OnTitleBarObserver titleBarObserver;

    private boolean resumed = true;//当前对应的上下文环境是否处于onResume状态

    /**
     * Views are built at once; the observer is kept for brief widgets, which are created later in
     * showBriefInfo.
     */
    public ImmersiveEpisodeAnthologyMainWidget(@NonNull Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initViews(context);
    }

    /**
     * Nulling the field makes the next ensureAlertView build a new proxy with a fresh click
     * listener.
     */
    public void hideAlertViewProxy() {
        if (alertViewProxy != null) ViewUtils.removeViewFromParent(alertViewProxy);
        alertViewProxy = null;
    }

    public void initWithBundle(Bundle data) {
        // Does nothing if setPresenter has not been called yet.
        if (presenter != null) presenter.initWithBundle(data);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPresenter();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detachPresenter();
    }

    @Override
    public void onNewPlay(Article playItem) {
        // The selection is only moved to the new article while resumed; the brief widget is told
        // in every case, then read status is re-synced for the list on screen.
        if (resumed) handleArticleChange(playItem);
        if (briefWidget != null) briefWidget.onNewPlay(playItem);
        syncReadStatus();
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
        if (briefWidget != null) briefWidget.onPlayStateChange(oldState, newState);
        if (contentWidget != null) contentWidget.onPlayStateChange(oldState, newState);
    }

    @Override
    public void onRelease() {
        // Passing true asks the brief widget to clear its ids as well as its selection.
        resetSelection(true);
        if (briefWidget != null) briefWidget.onRelease();
        syncReadStatus();
    }

    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        if (contentWidget != null) contentWidget.onWindowSizeChanged(w, h, oldw, oldh);
    }

    public void refresh(Article playItem) {
        // Applies the article change even when not resumed, then hands the article to the brief
        // widget's onResume.
        handleArticleChange(playItem);
        if (briefWidget != null) briefWidget.onResume(playItem);
    }

    /**
     * 标题栏状态回调
     */
    public void setOnTitleBarObserver(OnTitleBarObserver observer) {
        this.titleBarObserver = observer;
    }

    public void setResume(boolean resume) {
        this.resumed = resume;
        if (contentWidget != null) contentWidget.setResume(resume);
    }

    @Override
    public void showBriefInfo(@NonNull EpisodeAnthologyBriefItem item) {
        briefItem = item;
        // The flag is raised before the widgets receive the item, so they treat the new brief as a
        // new anchor.
        item.anchorArticleChanged = true;
        // Replaces any earlier brief widget, so one brief widget is present at a time.
        addBriefWidget(getContext(), item.isAudioAlbum());
        if (briefWidget != null) briefWidget.showBriefInfo(item);
        if (contentWidget != null) contentWidget.showBriefInfo(item);
        if (titleBarObserver != null) titleBarObserver.onTitleUpdate(item);
    }

    @Override
    public void showCombinedData(@NonNull List<EpisodeAnthologyVideoItem> combine) {
        if (contentWidget == null) return;

        // A null first item or a missing extension switches the content to state 2, the error
        // state, as the click handler below also uses it.
        BaseEpisodeAnthologyItem first = combine.get(0);
        if (first == null) {
            DebugLog.log("showCombinedData firstItem is null");
            switchContentState(2);
            return;
        }
        Extension extension = first.extension;
        if (extension == null) {
            DebugLog.log("showCombinedData extension is null");
            switchContentState(2);
            return;
        }
        // Data is shown only if the first item's subsetIndex lies in the selected tab's range
        // [start, start+num). For example, with tab start 20 and num 10, index 25 is shown, while
        // 30 is logged and dropped as a late reply for another tab. This needs briefItem set and
        // lastGroupTabIndex valid.
        List<SubsetTab> subsetTabs = briefItem.subsetTabs;
        int start = extension.subsetIndex;
        SubsetTab tab = subsetTabs.get(briefItem.lastGroupTabIndex);
        if (start >= tab.getStart() && start < tab.getStart() + tab.getNum()) {
            contentWidget.showCombinedData(combine);
        } else {
            DebugLog.log("showCombinedData subsetIndex is not in current tab range, subsetIndex = " +
                    start + " , start = " + tab.getStart() + " , num = " + tab.getNum());
        }
    }

    public void showContentOffLine() {
        // Each show method makes sure the alert proxy exists and then switches it to one mode.
        ensureAlertView();
        alertViewProxy.showContentOffLine();
    }

    public void showEmptyContent() {
        ensureAlertView();
        alertViewProxy.showNoContent();
    }

    public void showErrorContent() {
        ensureAlertView();
        alertViewProxy.showError();
    }

    public void showLoadingView() {
        ensureAlertView();
        alertViewProxy.showLoading();
    }

    @Override
    public void switchContentState(int state) {
        // The page-level alert is removed before the content state changes, so the two overlays do
        // not stack.
        hideAlertViewProxy();
        if (briefWidget != null) briefWidget.switchContentState(state);
        if (contentWidget != null) contentWidget.switchContentState(state);
    }

    @Override
    public void switchPageState(int state) {
        // 0 is loading, 1 is empty, 2 is error and 3 is offline; each hides the list. Any other
        // value removes the alert and shows the list. Case 2 shows the alert before hiding the
        // list, but it ends in the same state as the others.
        switch (state) {
            case 0:
                hideContainer();
                showLoadingView();
                break;
            case 1:
                hideContainer();
                showEmptyContent();
                break;
            case 2:
                showErrorContent();
                hideContainer();
                break;
            case 3:
                hideContainer();
                showContentOffLine();
                break;
            default:
                hideAlertViewProxy();
                showContainer();
                break;
        }
    }

    /**
     * 同步当前列表数据的看完状态，同步成功后刷新列表
     */
    @Override
    public void syncReadStatus() {
        // Returns early without a presenter, a content widget or list data, so no request is made
        // for an empty list.
        if (presenter == null) return;
        if (contentWidget == null) return;
        List<EpisodeAnthologyVideoItem> Arrays = contentWidget.getCurAdapterData();
        if (CollectionUtil.isEmpty(Arrays)) return;

        presenter.syncReadStatus(Arrays, new DataCallback<List<EpisodeAnthologyVideoItem>>() {
            @Override
            public void onDataCallback(List<EpisodeAnthologyVideoItem> result) {
                if (CollectionUtil.isEmpty(result)) return;
                // The callback may arrive after detach or a content swap, so the view state is
                // checked again before refreshing.
                if (contentWidget != null && presenter != null && presenter.isViewAttached()) {
                    //请求进行中时不刷新
                    if (!presenter.isRequesting()) contentWidget.refreshData();
                }
            }
        });
    }

    public void trackTitleEvent() {
        if (briefItem != null) {
            ArticleItem articleItem = briefItem.articleItem;
            // The brief's ArticleItem is wrapped in a new Article for the tracker.
            if (articleItem != null) getTracker().trackBriefTitleClick(new Article(articleItem));
        }
    }

    @Override
    public void updateRedirectionDataInfo() {
        if (briefWidget != null) briefWidget.updateRedirectionDataInfo();
    }

    @Override
    public void setPresenter(ImmersiveEpisodeAnthologyPresenter presenter) {
        this.presenter = presenter;
    }

    private void bindAppBarOffsetListener(@NonNull AppBarLayout layout) {
        // verticalOffset runs from 0 when fully expanded to -totalRange when fully collapsed.
        layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starting at -1 makes sure the first report, even an offset of 0, is passed on.
            private int lastOffset = -1;
            private int lastTotalScrollRange;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int totalRange = appBarLayout.getTotalScrollRange();
                // Skips layout passes before the brief has a scroll range.
                if (totalRange <= 0) return;
                // lastTotalScrollRange starts at 0, so the first positive range always pushes the
                // brief height to the content widget.
                if (lastTotalScrollRange != totalRange && contentWidget != null) {
                    lastTotalScrollRange = totalRange;
                    contentWidget.setBriefHeight(totalRange);
                }
                // Updated before the duplicate-offset check, so the flag is refreshed even when
                // the offset has not moved.
                briefExpanded = verticalOffset == 0;
                if (verticalOffset == lastOffset) return;
                lastOffset = verticalOffset;
                // For example, with totalRange 300 and offset -300, remainOffset is 0, which means
                // fully collapsed, so the title bar is shown. Offset 0 hides it, and offsets in
                // between only report scrolling.
                int remainOffset = totalRange + verticalOffset;
                if (contentWidget != null) contentWidget.updateBriefRemainOffset(remainOffset);
                notifyContentScroll(verticalOffset);
                if (remainOffset == 0) notifyTitleBarShown();
                else if (verticalOffset == 0) notifyTitleBarHidden();
            }
        });
    }

    private void addBriefWidget(@NonNull Context context, boolean audio) {
        final AppBarLayout.LayoutParams layoutParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // SCROLL lets the brief scroll away together with the content, and EXIT_UNTIL_COLLAPSED
        // sets how it collapses.
        layoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        // Removes the earlier brief widget, found by the shared id, so brief widgets do not pile
        // up when showBriefInfo runs again.
        ViewUtils.removeViewFromParent(appBarLayout.findViewById(viewId));
        appBarLayout.addView(createBriefView(context, audio), layoutParams);
    }

    private void attachPresenter() {
        if (presenter != null) presenter.attachView(this);
    }

    private View createBriefView(Context context, boolean audio) {
        if (audio) {
            briefWidget = new ImmersiveEpisodeAudioBriefWidget(context, observer);
        } else {
            briefWidget = new ImmersiveEpisodeVideoBriefWidget(context, observer);
        }
        // The new tab index is stored before the presenter loads that tab, so the range check in
        // showCombinedData compares against the new tab. The presenter runs the callback when it
        // is done.
        briefWidget.setRadioGroupListener(new ImmersiveEpisodeAbsBriefWidget.RadioGroupCheckedChangeListener() {
            @Override
            public void onRadioGroupChanged(@NonNull SubsetTab subsetTab, int groupIndex, @NonNull Runnable callback) {
                briefItem.lastGroupTabIndex = groupIndex;
                presenter.onGroupTabSelected(subsetTab, callback);
            }
        });
        briefWidget.setId(viewId);
        briefWidget.injectTrack(getTracker());
        return briefWidget;
    }

    private View createContentView(Context context) {
        contentWidget = new ImmersiveEpisodeContentWidget(context);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // ScrollingViewBehavior places the list below the app bar and links its scrolling to the
        // app bar's collapse.
        params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        contentWidget.setLayoutParams(params);
        contentWidget.setOnAppBarExpandListener(new ImmersiveEpisodeContentWidget.OnAppBarExpandListener() {
            @Override
            public void expand(boolean expand) {
                if (expand) expandBrief();
                else collapsedBrief();
            }
        });
        contentWidget.setOnContentEmptyClickListener(new ImmersiveEpisodeContentWidget.OnContentEmptyClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The current brief widget is captured locally, so the re-enable callback reaches
                // the same instance even if a later showBriefInfo replaces the field.
                ImmersiveEpisodeAbsBriefWidget briefWidget = ImmersiveEpisodeAnthologyMainWidget.this.briefWidget;
                if (presenter == null || briefWidget == null) return;
                if (briefItem == null || CollectionUtil.isEmpty(briefItem.subsetTabs)) {
                    //没有分组数据时显示错误态
                    switchContentState(2);
                    return;
                }
                List<SubsetTab> subsetTabs = briefItem.subsetTabs;
                int lastGroupTabIndex = briefItem.lastGroupTabIndex;
                // Guards the get below against an out-of-range index left in briefItem.
                if (lastGroupTabIndex < 0 || lastGroupTabIndex >= subsetTabs.size()) {
                    //分组索引越界时显示错误态
                    switchContentState(2);
                    return;
                }
                // The tab radio group stays disabled until the presenter's callback runs, which
                // blocks a second tab change during the retry.
                briefWidget.enableRadioGroup(false);
                presenter.onGroupTabSelected(subsetTabs.get(lastGroupTabIndex), new Runnable() {
                    @Override
                    public void run() {
                        briefWidget.enableRadioGroup(true);
                    }
                });
            }
        });
        contentWidget.setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        contentWidget.injectTrack(getTracker());
        return contentWidget;
    }

    private void initAppBarContainer(@NonNull Context context) {
        //CoordinatorLayout容器
        addView(coordinatorLayout = new CoordinatorLayout(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //AppBarLayout容器
        appBarLayout = new AppBarLayout(context);
        // Elevation 0 removes the app bar's shadow.
        appBarLayout.setElevation(0);
        bindAppBarOffsetListener(appBarLayout);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The app bar uses STAppBarLayout.STBehavior, not the default AppBarLayout behavior.
        params.setBehavior(new STAppBarLayout.STBehavior());
        coordinatorLayout.addView(appBarLayout, params);
        coordinatorLayout.addView(createContentView(context));
    }

    private void initContentContainer(Context context) {
        // This full-size layer is added after the coordinator, so alert views placed here draw
        // over the list.
        FrameLayout contentContainer = new FrameLayout(context);
        this.contentContainer = contentContainer;
        addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> getTracker() {
        // Created lazily and shared by the brief widget, the content widget and trackTitleEvent,
        // so all of them report to one tracker.
        if (tracker == null) tracker = new ImmersiveEpisodeAnthologyTracker<>();
        return tracker;
    }

    private void ensureAlertView() {
        // Built once and reused until hideAlertViewProxy drops it.
        if (alertViewProxy == null) {
            alertViewProxy = new ImmersiveAlertViewProxy(getContext());
            alertViewProxy.setOnErrorViewClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Retry reloads initial data only when no group data has been loaded;
                    // otherwise the click does nothing.
                    if (briefItem == null || CollectionUtil.isEmpty(briefItem.subsetTabs)) {
                        presenter.loadInitialData();//若BriefItem为null或列表为空，重新加载初始数据
                    }
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            alertViewProxy.setLayoutParams(params);
            // Falls back to this view if the content container does not exist.
            if (contentContainer == null) ViewUtils.addViewSafe(this, alertViewProxy);
            else ViewUtils.addViewSafe(contentContainer, alertViewProxy);
        }
    }

    private void handleArticleChange(Article newArticle) {
        // An invalid article, or a missing brief or missing group tabs, clears the whole selection
        // including ids.
        if (newArticle == null || newArticle.getBean() == null || newArticle.getBean().extension == null ||
                briefItem == null || CollectionUtil.isEmpty(briefItem.subsetTabs)) {
            //情况1：新传入的articleItem无效
            // 情况2：若BriefItem为null，清除所有选中态
            // 情况3：若BriefItem的列表为空，清除所有选中态
            resetSelection(true);
            return;
        }
        //文章不属于当前合辑分段时，只记录锚点并清除选中态
        ArticleItem articleItem = newArticle.getBean();
        // For an article from another part, the selection is cleared but ids are kept, and the
        // article is stored as the anchor for later.
        if (!briefItem.partId.equals(articleItem.getArticlePartId())) {
            resetSelection(false);
            briefItem.anchorArticleId = newArticle.getId();
            return;
        }
        // The subset index is copied into briefItem before the lookup, because
        // findCurrentArticleGroup receives briefItem.
        briefItem.subsetIndex = articleItem.extension.subsetIndex;
        //查找文章所在的分组：不在当前分组且锚点变化时切换分组，否则刷新选中态并滚动到播放项
        int foundLastGroupItemIndex = presenter.findCurrentArticleGroup(briefItem);
        // -1 means no tab was found: the article is anchored and the selection cleared, and
        // lastGroupTabIndex is kept.
        if (foundLastGroupItemIndex == -1) {
            resetSelection(false);
            briefItem.anchorArticleId = newArticle.getId();
            //保留lastGroupTabIndex
            return;
        }
        boolean isArticleInCurrentGroup = foundLastGroupItemIndex == briefItem.lastGroupTabIndex;
        // TextUtils.equals treats two nulls as equal, so an empty anchor and a null id count as
        // unchanged.
        boolean articleAnchorChanged = !TextUtils.equals(briefItem.anchorArticleId, newArticle.getId());
        briefItem.anchorArticleId = newArticle.getId();
        briefItem.anchorArticleChanged = articleAnchorChanged;
        briefItem.isArticleInCurrentGroup = isArticleInCurrentGroup;
        // The tab is switched only for a new anchor outside the current tab. For example, with the
        // current tab 0 and the article found in tab 2 with a new id, tab 2 is checked. If the
        // same id comes again, the selection is refreshed and the list scrolls instead.
        if (articleAnchorChanged && !isArticleInCurrentGroup) {
            briefItem.lastGroupTabIndex = foundLastGroupItemIndex;
            changeBriefRadioGroup(briefItem);
        } else {
            if (briefWidget != null) {
                briefWidget.resetSelectedState(true);
                if (articleAnchorChanged) briefWidget.scrollToTab(foundLastGroupItemIndex);
            }
            if (contentWidget != null) {
                contentWidget.scrollToPlayItem(newArticle);
            }
        }
    }

    private void hideContainer() {
        if (coordinatorLayout != null) coordinatorLayout.setVisibility(GONE);
    }

    private void notifyTitleBarHidden() {
        if (titleBarObserver != null) titleBarObserver.onTitleBarVisibleChange(false);
    }

    private void initViews(@NonNull Context context) {
        // The order sets z-order: the content container added second draws above the coordinator.
        initAppBarContainer(context);
        initContentContainer(context);
    }

    private void changeBriefRadioGroup(@NonNull EpisodeAnthologyBriefItem item) {
        // Checks the radio button at the index that handleArticleChange has already written into
        // the item.
        if (briefWidget != null) briefWidget.changeRadioGroupChecked(item.lastGroupTabIndex);
    }

    private void resetSelection(boolean cleanId) {
        if (briefWidget != null) {
            // The anchor id is cleared only when a brief widget exists; callers that need an
            // anchor write it again afterwards.
            if (briefItem != null) briefItem.anchorArticleId = "";
            briefWidget.resetSelectedState(cleanId);
        }
        if (contentWidget != null) {
            contentWidget.resetSelectedState();
        }
    }

    private void notifyContentScroll(int verticalOffset) {
        if (titleBarObserver != null) titleBarObserver.onContentScroll(verticalOffset);
    }

    private void showContainer() {
        if (coordinatorLayout != null) coordinatorLayout.setVisibility(VISIBLE);
    }

    private void notifyTitleBarShown() {
        if (titleBarObserver != null) titleBarObserver.onTitleBarVisibleChange(true);
    }

    private void detachPresenter() {
        if (presenter != null) presenter.detachView();
    }

    public void collapsedBrief() {
        // Collapses without animation every time, even when the flag already says collapsed; the
        // flag is cleared first so expandBrief will act next time.
        if (appBarLayout == null) return;
        if (briefExpanded) {
            briefExpanded = false;
        }
        appBarLayout.setExpanded(false, false);
    }

    public void expandBrief() {
        if (appBarLayout == null) return;

        // Skipped when the flag already says expanded, whether it was set here or by the offset
        // listener; expands without animation.
        if (!briefExpanded) {
            briefExpanded = true;
            appBarLayout.setExpanded(true, false);
        }
    }


    /**
     * Returns the live shared object, not a copy, and null before showBriefInfo.
     */
    public EpisodeAnthologyBriefItem getBriefData() {
        return briefItem;
    }

    /**
     * 沉浸式选集标题栏状态监听接口
     */
    public interface OnTitleBarObserver {
        /**
         * AppBar完全折叠时回调true，完全展开时回调false
         *
         * @param contentTopStart 标题栏是否显示
         */
        void onTitleBarVisibleChange(boolean contentTopStart);

        /**
         * Receives the raw AppBar verticalOffset, from 0 down to minus the total scroll range.
         */
        void onContentScroll(int offset);

        /**
         * Called from showBriefInfo each time a new brief item arrives.
         */
        void onTitleUpdate(@NonNull EpisodeAnthologyBriefItem item);
    }

    @Override
    public void onPlayerPositionListener(int position, int duration) {
        // Both position callbacks are handed to PlayerEventDispatcher, with this view as the
        // source.
        PlayerEventDispatcher.dispatchPlayerPosition(this, position, duration);
    }

    @Override
    public void onRealPlayPositionListener(long current, long duration) {
        PlayerEventDispatcher.dispatchRealPlayPosition(this, current, duration);
    }
}
