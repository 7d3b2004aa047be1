/*
 * Shows an episode list for immersive playback as a RecyclerView, laid out as a grid or a single
 * column according to the brief item, with a second full-size FrameLayout stacked above it to hold
 * loading, empty, error and offline views. showBriefInfo has to come before showCombinedData,
 * because it picks the layout manager and supplies the brief item that showCombinedData writes the
 * current play id into. Loaded items are appended on a posted runnable, then the item matching
 * that id is selected and scrolled to. The scroll step measures item and screen sizes to decide
 * whether to expand or collapse the host app bar. Player state changes move the selection to the
 * item now playing, or clear it 300 ms after playback completes or stops.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.bizwidget.common.decoration.DividerGridItemDecoration;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveAlertViewProxy;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DebugLog;

/**
 * Desc: 沉浸式选集内容组件
 */
public class ImmersiveEpisodeContentWidget extends FrameLayout {
    /**
     * Gates selection changes from playback events and resetSelectedState; while false, the
     * highlighted item stays as it is.
     */
    private boolean resumed = false;
    /**
     * Default grid cell width and column count, the same as the fallback from computeGridSizes;
     * applyGridSpan overwrites both once the list has a measured width.
     */
    private int itemWidth = ResHelper.dpToPxI(50);
    private int spanCount = 5;

    private RecyclerView recyclerView;

    @NonNull
    private ImmersiveEpisodeAnthologyAdapter adapter;

    @Nullable
    private OnContentEmptyClickListener emptyClickListener;

    @Nullable
    private OnAppBarExpandListener appBarExpandListener;

    private Disposable playStateDisposable;

    /**
     * Optional; item clicks are reported to it only after injectTrack has been called.
     */
    private ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> tracker;

    private RecyclerView.ItemDecoration gridDecoration;

    private RecyclerView.ItemDecoration linearDecoration;

    private EpisodeAnthologyBriefItem briefItem;

    /**
     * Height of the brief header area, given by setBriefHeight; it is converted into a count of
     * items in updateItemSizes.
     */
    private int briefHeight;

    /**
     * Height of one item in px; in grid mode this is the cell width, since cells are treated as
     * square.
     */
    private int itemHeight;

    /**
     * Number of items that fit in one screen height, multiplied by the column count in grid mode.
     */
    private int screenItemCount;

    /**
     * Number of items hidden under the brief area, multiplied by the column count in grid mode.
     */
    private int briefItemCount;

    private ImmersiveAlertViewProxy alertViewProxy;

    private FrameLayout contentContainer;

    private boolean useGridStyle;

    /**
     * Set once the grid span and width have been computed from a measured width;
     * onWindowSizeChanged clears it so they are computed again.
     */
    private boolean layoutApplied;

    public void injectTrack(@NonNull ImmersiveEpisodeAnthologyTracker<BaseEpisodeAnthologyItem> providerTracker) {
        tracker = providerTracker;
    }

    public ImmersiveEpisodeContentWidget(@NonNull Context context) {
        this(context, null);
    }

    public ImmersiveEpisodeContentWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmersiveEpisodeContentWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Caches item and screen counts from the first child on screen, e.g. linear mode with
     * briefHeight 300, item 120 and a 2400 px screen gives ceil(2.5) = 3 brief items and 2400 /
     * 120 = 20 screen items. In grid mode with 150 px cells and 5 columns, the same sizes give 2 ×
     * 5 = 10 and 16 × 5 = 80.
     */
    private void updateItemSizes() {
        if (recyclerView == null || recyclerView.getChildCount() <= 0) {
            return;
        }

        // The counts are recomputed only while any of them is still zero; while briefHeight stays
        // 0 the brief count also stays 0, so this block runs again on every call.
        if (briefHeight == 0 || itemHeight == 0 || briefItemCount == 0) {
            View itemView = recyclerView.getChildAt(0);
            int itemChildHeight = itemView.getHeight();
            if (useGridStyle) {
                itemHeight = itemWidth;
            } else {
                itemHeight = itemChildHeight;
            }
            // Children can still be unmeasured, and dividing by a zero height below would throw.
            if (itemHeight == 0) {
                return;
            }
            briefItemCount = (int) Math.ceil(briefHeight * 1F / itemHeight);
            briefItemCount = briefItemCount * (useGridStyle ? spanCount : 1);

            screenItemCount = DisplayUtil.getScreenRealHeight(getContext(), false);
            screenItemCount = screenItemCount / itemHeight;
            screenItemCount = screenItemCount * (useGridStyle ? spanCount : 1);
        }
    }

    /**
     * Computes the column count and cell width from the list's inner width, then pushes them into
     * the GridLayoutManager and the adapter. It does nothing in linear mode, or when the values
     * are already applied.
     */
    private void applyGridSpan() {
        if (!useGridStyle || layoutApplied) {
            return;
        }
        // Before the list is measured, the grid is computed again just before the next draw.
        if (recyclerView.getWidth() == 0) {
            com.alibaba.android.uc.utils.ViewUtils.doOnceOnPreDraw(recyclerView,
                    new com.alibaba.android.uc.utils.ViewUtils.Function() {
                @Override
                public void apply() {
                    // Either another pass has already applied the grid, or the width is still
                    // zero; calling again just returns or waits for another draw, and no rebind is
                    // needed here.
                    if (layoutApplied || recyclerView.getWidth() == 0) {
                        applyGridSpan();
                        return;
                    }
                    applyGridSpan();
                    // Items bound before the width was known are rebound so that they pick up the
                    // new cell width.
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
            });
            return;
        }
        // 先计算
        int[] itemCountAndSize = computeGridSizes(ResHelper.dpToPxI(12));

        itemWidth = itemCountAndSize[1];

        spanCount = itemCountAndSize[0];

        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanCount(spanCount);
        }
        adapter.setItemWidth(itemCountAndSize[1]);
        layoutApplied = true;
    }

    /**
     * 判断列表中给定的index的item是否在完全展示在列表顶部
     */
    private boolean isItemAtTop(int midIndex, LinearLayoutManager layoutManager) {
        // True when the index lies between 0 and the first fully visible position, and the list's
        // top edge in the window sits above the dimen_56 threshold. Any exception is reported and
        // treated as not at top.
        try {
            boolean isInFirstThree = midIndex >= 0 &&
                    midIndex <= layoutManager.findFirstCompletelyVisibleItemPosition();
            int[] pos = new int[2];
            recyclerView.getLocationInWindow(pos);

            return pos[1] < ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_56) && isInFirstThree;
        } catch (Throwable tr) {
            AssertUtil.fail(tr);
            return false;
        }
    }

    /**
     * True once updateItemSizes has produced every count and setBriefHeight has given a positive
     * height.
     */
    private boolean isLayoutReady() {
        return (briefHeight > 0 && itemHeight > 0 && screenItemCount != 0 && briefItemCount != 0);
    }

    /**
     * Returns the index of the item whose id equals the brief item's anchor id, or -1 when the
     * list or brief item is missing or no item matches. A null anchor id never matches; item ids
     * are dereferenced, so each non-null item needs one.
     */
    private int findAnchorIndex(List<EpisodeAnthologyVideoItem> itemList) {
        if (CollectionUtil.isEmpty(itemList) || briefItem == null) {
            return -1;
        }
        for (int i = 0; i < itemList.size(); i++) {
            EpisodeAnthologyVideoItem item = itemList.get(i);
            if (item == null) {
                continue;
            }
            if (item.id.equals(briefItem.anchorArticleId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates the alert view once, sized to fill its parent, and forwards its error clicks to the
     * empty-click listener. It goes into contentContainer, which initViews always creates, so the
     * fallback onto this widget itself only applies without it.
     */
    private void ensureAlertView() {
        if (alertViewProxy == null) {
            alertViewProxy = new ImmersiveAlertViewProxy(getContext());
            alertViewProxy.setOnErrorViewClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (emptyClickListener != null) {
                        emptyClickListener.onSafeClick(v);
                    }
                }
            });

            FrameLayout.LayoutParams mediaViewLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            alertViewProxy.setLayoutParams(mediaViewLp);

            if (contentContainer == null) {
                ViewUtils.addViewSafe(this, alertViewProxy);
            } else {
                ViewUtils.addViewSafe(contentContainer, alertViewProxy);
            }
        }
    }

    private void expandAppBar(boolean expand) {
        if (appBarExpandListener != null) {
            appBarExpandListener.expand(expand);
        }
    }

    /**
     * Returns null when nothing is playing, and an empty id once playback has completed rather
     * than the finished item's id, so no list item is treated as the anchor then.
     */
    private String getCurrentPlayItemId() {
        AbstractCardData currentPlayItem =
                Services.get(IMediaControlService.class).getCurrentPlayItem();
        if (currentPlayItem == null) {
            return null;
        }

        return Services.get(IMediaControlService.class).isPlayCompleted()
                ? ""
                : currentPlayItem.getId();
    }

    /**
     * Linear search of the adapter by article id; returns -1 for a null adapter or article, an
     * empty id, an empty list, or no match.
     */
    private int findArticlePosition(Article article) {
        if (adapter == null || article == null || TextUtils.isEmpty(article.getId())) {
            return -1;
        }
        int count = adapter.getItemCount();
        if (count < 1) {
            return -1;
        }

        for (int i = 0; i < count; i++) {
            BaseEpisodeAnthologyItem item = adapter.getItem(i);
            if (item != null && item.articleItem != null &&
                    article.getId().equals(item.articleItem.id)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * @param itemSpace px
     * @return [0]：item 数、[1]：item 宽度
     */
    private int[] computeGridSizes(int itemSpace) {
        // The fallback is 5 columns of 50 dp, returned when there is no list or its width minus
        // horizontal padding is zero.
        int itemWidth = ResHelper.dpToPxI(50);
        int[] result = new int[]{5, itemWidth};
        if (recyclerView == null) {
            return result;
        }

        int containerWidth = recyclerView.getWidth();
        containerWidth = containerWidth - recyclerView.getPaddingStart() - recyclerView.getPaddingEnd();
        if (containerWidth == 0) {
            return result;
        }
        return VideoUtil.getItemCountAndSize(containerWidth, itemWidth, itemSpace);
    }

    /**
     * Hides the list while clearing the adapter so it is not drawn half emptied, then shows it
     * again.
     */
    private void resetContent() {
        if (recyclerView != null) {
            recyclerView.setVisibility(GONE);
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.clear();
        }
        if (recyclerView != null) {
            recyclerView.setVisibility(VISIBLE);
        }
    }

    private void initViews(@NonNull Context context) {
        recyclerView = new RecyclerView(context);
        // With no animator, selection changes and appended items redraw without animation.
        recyclerView.setItemAnimator(null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, params);

        adapter = new ImmersiveEpisodeAnthologyAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<EpisodeAnthologyVideoItem>() {
            @Override
            public void onClick(View view, EpisodeAnthologyVideoItem episodeAnthologyVideoItem, int position) {
                // Offline taps only show a toast; nothing is tracked or opened.
                if (!NetworkUtil.isNetworkConnected()) {
                    ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(), Toast.LENGTH_SHORT);
                    return;
                }
                if (episodeAnthologyVideoItem == null || episodeAnthologyVideoItem.articleItem == null) {
                    return;
                }

                Article article = new Article(episodeAnthologyVideoItem.articleItem);
                if (tracker != null) {
                    // The tracker gets its own Article built from the same item, separate from the
                    // one passed to openEpisode.
                    tracker.trackItemClick(new Article(episodeAnthologyVideoItem.articleItem));
                }
                openEpisode(article, briefItem);
            }
        });
        recyclerView.setAdapter(adapter);
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Posted so the append, selection and scroll run after the current layout pass, by which time
     * applyGridSpan may have updated the cell size. The list is appended to the adapter's current
     * items, not swapped in for them.
     */
    private void appendDataAndSelect(@NonNull List<EpisodeAnthologyVideoItem> list, int selectIndex) {
        post(new Runnable() {
            @Override
            public void run() {
                adapter.addData(list);
                adapter.setCurrentSelected(selectIndex);
                scrollToSelected(selectIndex);
            }
        });
    }

    /**
     * A completed or stopped player clears the selection after 300 ms on the main thread; any
     * other state selects the position at once. Each call disposes the previous timer first, so
     * only the latest request can clear the selection.
     */
    private void scheduleSelectionReset(final int position) {
        IMediaControlService mediaService = Services.get(IMediaControlService.class);
        IState currentPlayState = mediaService.getCurrentPlayState();
        boolean isComplete = currentPlayState == PlayerStateData.PlayStatus.Completed ||
                currentPlayState == PlayerStateData.PlayStatus.Stopped;
        if (playStateDisposable != null) {
            playStateDisposable.dispose();
        }
        if (isComplete) {
            playStateDisposable = Observable.timer(300, TimeUnit.MILLISECONDS, Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Throwable {
                            adapter.setCurrentSelected(-1);
                        }
                    });
        } else {
            adapter.setCurrentSelected(position);
        }
    }

    /**
     * Scrolls at once when the counts are ready. Otherwise it waits for the next pre-draw,
     * measures again and scrolls, even if the counts are still incomplete at that point.
     */
    private void scrollToSelected(final int position) {
        updateItemSizes();
        if (isLayoutReady()) {
            smoothScrollToPosition(position);
        } else {
            // 尺寸未就绪时，等下一次绘制前再计算并滚动
            com.alibaba.android.uc.utils.ViewUtils.doOnceOnPreDraw(recyclerView,
                    new com.alibaba.android.uc.utils.ViewUtils.Function() {
                @Override
                public void apply() {
                    updateItemSizes();
                    smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Opens the first anchor URL with the study_video_continue parameter removed, and flags the
     * launch as coming from the episode list. The part id, first sub id and last sub id are added
     * as empty strings when null, and only when the brief item has an extension. The anchor URL
     * list must have at least one entry.
     */
    private void openEpisode(Article article, EpisodeAnthologyBriefItem briefItem) {
        String link = article.getAnchorUrlArray().get(0);
        if (TextUtils.isEmpty(link)) {
            return;
        }

        // 移除链接中的 study_video_continue 参数
        String url = URLUtil.removeParamFromUrl(link, "study_video_continue");
        Bundle extras = new Bundle();
        extras.putBoolean("immersive_open_listen_video_from_episode", true);

        // 附加分集播放参数
        if (briefItem != null && briefItem.extension != null) {
            String pid = briefItem.partId;
            extras.putString("immersive_part_id", pid == null ? "" : pid);

            String first = briefItem.extension.firstSubId;
            extras.putString("immersive_part_first_item", first == null ? "" : first);

            String last = briefItem.extension.lastSubId;
            extras.putString("immersive_part_last_item", last == null ? "" : last);
        }

        STPageNavigation.navigate(url, getContext(), extras);
    }

    /**
     * Scrolls only when the brief item marks the anchor as changed, then clears the mark, so a
     * repeated call for the same anchor does nothing. GridLayoutManager extends
     * LinearLayoutManager, so this path covers both layouts.
     */
    private void smoothScrollToPosition(int fullReal) {
        int anchor = fullReal;
        RecyclerView.LayoutManager tempManager = recyclerView.getLayoutManager();
        boolean isAnchorChanged = briefItem != null && briefItem.anchorArticleChanged;
        boolean isInCurrentGroup = briefItem != null && briefItem.isArticleInCurrentGroup;
        if (isAnchorChanged && tempManager instanceof LinearLayoutManager) {
            // findAnchorIndex can return -1, which is clamped to 0 here.
            anchor = Math.max(0, anchor);
            // Items visible above the brief area fit on the first screen. For example, 20 screen
            // items minus 3 brief items gives 17: position 10 scrolls to 0 and expands the app
            // bar, while position 25 scrolls to 25 and collapses it.
            if (anchor <= screenItemCount - briefItemCount) {
                if (!isInCurrentGroup) {
                    // 标记已在当前组，并展开AppBar
                    briefItem.isArticleInCurrentGroup = true;
                    expandAppBar(true);
                    DebugLog.log("scrollToIndex Appbar 展开");
                }
                anchor = 0;
            } else {
                expandAppBar(false);
                DebugLog.log("scrollToIndex Appbar 收起");
            }

            // Checked against the requested position, not the adjusted anchor, and it can expand
            // the app bar again after the collapse above.
            if (isItemAtTop(fullReal, (LinearLayoutManager) tempManager)) {
                expandAppBar(true);
                DebugLog.log("scrollToIndex Appbar 展开");
            }
            recyclerView.smoothScrollToPosition(anchor);
            briefItem.anchorArticleChanged = false;
        }
    }

    /**
     * Replaces the layout manager and rebuilds the matching decoration each time. The previous
     * decoration is removed first, so repeated calls do not stack spacing. The grid starts with
     * the current spanCount, which applyGridSpan later corrects.
     */
    private void configureLayoutManager() {
        if (useGridStyle) {
            int halfSpace = ResHelper.dpToPxI(12);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            recyclerView.setLayoutManager(layoutManager);

            if (gridDecoration != null) {
                recyclerView.removeItemDecoration(gridDecoration);
            }
            gridDecoration = new DividerGridItemDecoration(halfSpace, halfSpace);
            recyclerView.addItemDecoration(gridDecoration);

            int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18);
            recyclerView.setPadding(padding, 0, padding, 0);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (linearDecoration != null) {
                recyclerView.removeItemDecoration(linearDecoration);
            }
            linearDecoration = new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect,
                                           @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }
            };
            recyclerView.addItemDecoration(linearDecoration);
        }

        // The adapter is told the mode as well, so it can bind items for the chosen layout.
        if (adapter != null) {
            adapter.setUseGridModel(useGridStyle);
        }
    }

    public void addDataChangedListener(RecyclerView.AdapterDataObserver dataObserver) {
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    public List<EpisodeAnthologyVideoItem> getCurAdapterData() {
        if (adapter == null) {
            return null;
        }
        return adapter.getItems();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Removes the alert view and drops the reference, so the next show call creates a fresh one.
     */
    public void hideAlertViewProxy() {
        if (alertViewProxy != null) {
            ViewUtils.removeViewFromParent(alertViewProxy);
        }
        alertViewProxy = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending selection reset from firing after the view leaves the window.
        if (playStateDisposable != null) {
            playStateDisposable.dispose();
        }
    }

    /**
     * Acts only while resumed, and only on a real change of state. It locates the playlist's
     * current item in the list; when that item is not present, the selection is left unchanged.
     */
    public void onPlayStateChange(IState oldState, IState newState) {
        if (adapter == null || adapter.getItemCount() < 1) {
            return;
        }

        if (resumed && oldState != newState) {
            int count = adapter.getItemCount();
            int index = findArticlePosition(MediaPlayListManager.getInstance().getCurrentPlayItem());
            if (index == -1 || index >= count) {
                return;
            }
            BaseEpisodeAnthologyItem item = adapter.getItem(index);
            if (item == null) {
                return;
            }
            scheduleSelectionReset(index);
        }
    }

    /**
     * Only width changes in grid mode matter. Clearing layoutApplied lets the posted applyGridSpan
     * recompute the columns, and all items are then rebound with the new width.
     */
    public void onWindowSizeChanged(int w, int h, int oldw, int oldh) {
        if (w == oldw || !useGridStyle || recyclerView == null) {
            return;
        }
        layoutApplied = false;
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                applyGridSpan();
                if (adapter != null) {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount());
                }
            }
        });
    }

    public void refreshData() {
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        }
    }

    /**
     * Clears the highlight, but only while resumed and when the list has items.
     */
    public void resetSelectedState() {
        if (!resumed) {
            return;
        }
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.setCurrentSelected(-1);
        }
    }

    /**
     * An article that is not in the list clears the selection instead of scrolling.
     */
    public void scrollToPlayItem(Article article) {
        int index = findArticlePosition(article);
        if (index == -1) {
            resetSelectedState();
            return;
        }
        if (adapter != null) {
            adapter.setCurrentSelected(index);
            scrollToSelected(index);
        }
    }

    public void setBriefHeight(int briefHeight) {
        this.briefHeight = briefHeight;
    }

    public void setOnAppBarExpandListener(OnAppBarExpandListener listener) {
        appBarExpandListener = listener;
    }

    public void setOnContentEmptyClickListener(OnContentEmptyClickListener listener) {
        emptyClickListener = listener;
    }

    public void setResume(boolean res) {
        resumed = res;
    }

    void showBriefInfo(@NonNull EpisodeAnthologyBriefItem briefItem) {
        this.briefItem = briefItem;
        useGridStyle = briefItem.useGridStyle;
        configureLayoutManager();
    }

    /**
     * Needs showBriefInfo first, because it stores the current play id on the brief item as the
     * scroll anchor. The grid span is applied and any running fling is stopped before the new
     * items are appended.
     */
    public void showCombinedData(@NonNull List<EpisodeAnthologyVideoItem> combinedList) {
        if (recyclerView == null) {
            return;
        }
        applyGridSpan();
        recyclerView.stopScroll();
        String anchorId = getCurrentPlayItemId();
        briefItem.anchorArticleId = anchorId;
        appendDataAndSelect(combinedList, findAnchorIndex(combinedList));
        recyclerView.setVisibility(VISIBLE);
    }

    public void showContentOffLine() {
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

    /**
     * States 0 to 3 clear the list and show loading, empty, error or offline. Any other value
     * removes the alert view and keeps the list.
     */
    public void switchContentState(int state) {
        switch (state) {
            case 0:
                resetContent();
                showLoadingView();
                break;
            case 1:
                resetContent();
                showEmptyContent();
                break;
            case 2:
                resetContent();
                showErrorContent();
                break;
            case 3:
                resetContent();
                showContentOffLine();
                break;
            default:
                hideAlertViewProxy();
                break;
        }

    }

    /**
     * Sizes the overlay container to the screen height minus the remaining brief height, e.g. 2400
     * − 600 = 1800 px. It does nothing until the container has layout params and a ViewGroup
     * parent.
     */
    public void updateBriefRemainOffset(int briefRemain) {
        if (contentContainer == null ||
                contentContainer.getLayoutParams() == null ||
                !(contentContainer.getParent() instanceof ViewGroup)) {
            return;
        }
        int screenHeight = DisplayUtil.getScreenRealHeight(getContext(), false);
        ViewGroup.LayoutParams lp = contentContainer.getLayoutParams();
        lp.height = screenHeight - briefRemain;
        contentContainer.setLayoutParams(lp);
    }

    /**
     * Click handling is throttled through ThrottleClickListener; onSafeClick does nothing here, so
     * callers override it to react to taps on the alert view.
     */
    public static class OnContentEmptyClickListener extends ThrottleClickListener {
        @Override
        public void onSafeClick(View v) {
        }
    }

    /**
     * Called with true to expand the host app bar and false to collapse it, from
     * smoothScrollToPosition.
     */
    public interface OnAppBarExpandListener {
        void expand(boolean expand);
    }
}
