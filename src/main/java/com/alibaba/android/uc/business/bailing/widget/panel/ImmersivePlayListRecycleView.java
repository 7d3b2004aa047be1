/*
 * Shows the playlist of an immersive video player as a vertical list with a load-more footer,
 * keeping a local list of card data in step with the adapter's episode list. Data arrives through
 * updateData and clearData, or through MediaPlayListManager callbacks for appended, changed and
 * removed ranges; each path edits articleItems and the adapter items at the same indices. Footer
 * state drives paging: switching to LOADING calls checkRequestMore, which asks the manager for
 * more and holds isRequestingMore until onAddDataList answers. Media state callbacks mark and
 * scroll to the playing item, and listeners are registered on attach and dropped on detach.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveLinearLayoutManager;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRecyclerView;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRefreshRecyclerView;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.IPlayerListDataChange;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.PlayerEventDispatcher;

/**
 * 列表播放界面-播放列表组件
 */
public class ImmersivePlayListRecycleView<T extends PanelBean> extends FrameLayout
        implements IPlayerListDataChange, IMediaStateChangeListener {
    /**
     * Card data in the same order as the adapter's episodes, so a position in one list addresses
     * the same item in the other; click, change and remove handlers all index both lists with one
     * position.
     */
    private final List<AbstractCardData> articleItems = new ArrayList<>();
    private ImmersiveRecyclerView recyclerView;
    private ImmersiveRefreshRecyclerView refreshRecyclerView;
    private ImmersiveLinearLayoutManager layoutManager;
    private ImmersivePlayListAdapter adapter;

    /**
     * True from the moment a load-more request is sent until onAddDataList arrives;
     * checkRequestMore uses compare-and-set on it so a second trigger does not send a duplicate
     * request.
     */
    private AtomicBoolean isRequestingMore = new AtomicBoolean(false);
    /**
     * Null until the first switchFooterState call gets past its guards; updateFooterLoading does
     * nothing while it is null.
     */
    private IFooterLoadingLayout.IFooterState.DefaultFooterState footerState;

    private IImmersivePlayListItemClickListener itemClickListener;
    private ImmersivePlayListTracker tracker;

    /**
     * 构造方法
     */
    public ImmersivePlayListRecycleView(@NonNull Context context) {
        // Delegates to the three-argument constructor, which builds the list in initView.
        this(context, null);
    }

    /**
     * 构造方法
     */
    public ImmersivePlayListRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造方法
     */
    public ImmersivePlayListRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The view tree, layout manager, adapter and tracker are all created here, so every field
        // except footerState and itemClickListener is set once construction returns.
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * 注册监听
     */
    private void registerListeners() {
        // Paired with unregisterListeners in onDetachedFromWindow, so state and playlist callbacks
        // only reach this view while it is attached.
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(this);
        MediaPlayListManager.getInstance().registerPlayerListDataChange(this);
    }

    /**
     * 检查并请求更多数据
     */
    private void checkRequestMore() {
        // Three outcomes: with more data and no request pending, a request is sent (or the footer
        // shows a network error when offline); with more data but a request already pending, the
        // flag is cleared and the footer shows a network error; with no more data, the footer
        // shows no-more-data.
        boolean hasMoreData = hasMoreData2();
        MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.checkRequestMore  hasMoreData = " + hasMoreData
                + " , mIsRequestingMore = " + isRequestingMore.get());
        // The compare-and-set both tests and claims the flag, so only one caller at a time can
        // reach requestLoadMore.
        if (hasMoreData && isRequestingMore.compareAndSet(false, true)) {
            if (!NetworkUtil.isNetworkConnected()) {
                // Releases the claim taken just above, because no request is sent while offline
                // and nothing will call onAddDataList to clear it.
                isRequestingMore.compareAndSet(true, false);
                ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(),
                        0);
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
            } else {
                MediaPlayListManager.getInstance().requestLoadMore();
            }
        } else if (hasMoreData && isRequestingMore.compareAndSet(true, false)) {
            switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
        } else {
            switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
        }
    }

    /**
     * 获取当前播放的 item 的position
     */
    private int getCurrentPlayIndex() {
        // The manager's index is used as-is; only -1 falls back to a search of the local list by
        // id.
        int index = MediaPlayListManager.getInstance().getCurrentIndex();
        return index == -1 ? findCurrentPlayIndex() : index;
    }

    /**
     * 获取播放的 item 的 position
     */
    private int findCurrentPlayIndex() {
        // Returns -1 when the list is empty or nothing is playing; callers treat -1 as "no item to
        // select".
        if (CollectionUtil.isEmpty(articleItems)) {
            return -1;
        }

        AbstractCardData data = MediaPlayListManager.getInstance().getCurrentPlayItem();

        if (data == null) {
            return -1;
        }

        for (int index = 0; index < articleItems.size(); index++) {
            // Each item is cast to Article and compared by id with the playing item; the first
            // match wins.
            if (((Article) articleItems.get(index)).getId().equals(data.getId())) {
                return index;
            }
        }

        return -1;
    }

    /**
     * 获取footer 提示文案
     */
    @NonNull
    private String getFooterTips(@NonNull String key, @NonNull String defaultTips) {
        // Looks the text up in the remote dictionary under "feeds_channel_v2"; a null or empty
        // value falls back to the bundled default string passed in.
        String tips = AguaEntry.getInstance().getDictValue("feeds_channel_v2", key, "");

        return StringUtil.isEmptyWithNull(tips) ? defaultTips : tips;
    }

    /**
     * 是否还有更多数据
     */
    private boolean hasMoreData2() {
        return MediaPlayListManager.getInstance().hasMoreData();
    }

    /**
     * 创建列表
     */
    private void initRefreshRecyclerView() {
        refreshRecyclerView = new ImmersiveRefreshRecyclerView(getContext());
        // The refreshable view is the inner RecyclerView that all data and scrolling calls in this
        // class act on.
        refreshRecyclerView.setMode(2);

        recyclerView = refreshRecyclerView.getRefreshableView();
        // With no item animator, the notifyItemChanged and range notifications used below redraw
        // rows without the default change animations.
        recyclerView.setItemAnimator(null);

        // Reaching the bottom and tapping the footer both go through updateFooterLoading; they
        // differ only in whether a no-more-data footer may be switched to loading.
        refreshRecyclerView.setOnLastItemVisibleListener(this::onLastItemVisible);
        refreshRecyclerView.setOnFooterClickListener(this::onFooterClick);
    }

    /**
     * 底部可见
     */
    private void onLastItemVisible() {
        updateFooterLoading(true);
    }

    /**
     * footer 点击
     */
    private void onFooterClick(View footView) {
        updateFooterLoading(false);
    }

    /**
     * 滚动到某个位置
     */
    private void scrollToPositionNow(int playItemPosition) {
        // Kept as a separate step so the posted and immediate paths in scrollToPositionWhenLaidOut
        // run the same code.
        scrollToCenter(playItemPosition);
    }

    /**
     * item 点击
     */
    private void onPlayListItemClicked(View itemView, VideoEpisode episode, int position) {
        // Offline taps only show the network-error toast and never reach the click listener.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ImmersiveAguaSwitcher.getNetworkErrorTips(),
                    0);
            return;
        }

        // The position comes from the adapter and is used directly as an index into articleItems,
        // which relies on both lists staying aligned.
        if (itemClickListener != null
                && !CollectionUtil.isEmpty(articleItems)
                && position < articleItems.size()) {
            AbstractCardData data = articleItems.get(position);
            trackItemClick(data);
            itemClickListener.onPlayListItemClick(data);
        }
    }

    /**
     * 滚动到某个位置
     */
    private void scrollToPositionWhenLaidOut(int playItemPosition) {
        // scrollToCenter derives its offset from the list height, so before the first layout
        // (height 0) the scroll is posted to run after layout.
        if (recyclerView.getHeight() == 0) {
            // not layout yet, we need wait for next frame
            recyclerView.post(() -> {
                this.scrollToPositionNow(playItemPosition);
            });
        } else {
            scrollToPositionNow(playItemPosition);
        }
    }

    /**
     * 滚动到某个位置
     */
    private void scrollToCenter(int currentPlayPosition) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            // The offset places the row's top so that a row 60dp tall sits in the middle; for
            // example a 600px list at 3x density gives (600 - 180) / 2 = 210px from the top.
            int offset = (int) ((recyclerView.getHeight() - ResHelper.dpToPxF(60.0F)) / 2f);
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(Math.max(0, currentPlayPosition), offset);
        }
    }

    /**
     * item 埋点
     */
    private void trackItemClick(AbstractCardData data) {
        // Only Article items are tracked; other card types are clicked without a tracking event.
        if (data instanceof Article) {
            BailingTracker.trackRecommendListItemClick((Article) data);
        }
    }

    /**
     * 转换为 VideoEpisode 列表
     */
    private List<VideoEpisode> convertToVideoEpisodes(@NonNull List<AbstractCardData> addArticles) {
        List<VideoEpisode> videoEpisodes = new ArrayList<>();

        // Items that are not Article produce no episode, so the result can be shorter than the
        // input.
        for (AbstractCardData data : addArticles) {
            if (!(data instanceof Article)) {
                continue;
            }

            Article article = (Article) data;
            long length = ArticleHelper.getPlayLength(article);
            // Title, parent title, id and play length come from the article; the remaining
            // constructor arguments are fixed.
            VideoEpisode videoEpisode = new VideoEpisode(ArticleHelper.getArticleTitleV2(article),
                    ArticleHelper.getArticleParentTitle(article),
                    data.getId(), null, length, 0);

            videoEpisodes.add(videoEpisode);
        }

        return videoEpisodes;
    }

    /**
     * 应用数据
     */
    private void applyListData(List<AbstractCardData> articles, int currentIndex, boolean isAppend) {
        // Without a list or adapter the data is dropped and only the footer is reset.
        if (recyclerView == null || adapter == null) {
            switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
            return;
        }

        // Stops any fling before the backing lists change, so the list does not keep scrolling
        // over items that are being replaced.
        recyclerView.stopScroll();

        if (isAppend) {
            articleItems.addAll(articles);
        } else {
            articleItems.clear();
            articleItems.addAll(articles);
        }

        switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
        // Episodes are built only from the incoming articles; on append the existing adapter items
        // are put in front so the episode order matches articleItems.
        List<VideoEpisode> episodes = convertToVideoEpisodes(articles);

        //已有列表项放在前面
        if (isAppend) {
            episodes.addAll(0, adapter.getItems());
        }
        adapter.updateData(episodes);

        // The selected index is applied in both modes; on append it comes from getCurrentPlayIndex
        // in onAddDataList.
        adapter.setCurrentSelected(currentIndex);

        // Only a full replacement scrolls to the playing item; appends from load-more leave the
        // scroll position where the user has it.
        if (!isAppend) {
            scrollToPositionWhenLaidOut(currentIndex);
        }

        getImmersivePlayListTracker().tryAppendDataExposure(isAppend);
    }

    /**
     * 加载数据，若没有填满屏幕
     */
    private void tryLoadDataIfNotFillPage(boolean firstEnter) {
        // Runs only on first entry with the list built; later updateData calls never trigger an
        // automatic load.
        if (!firstEnter || recyclerView == null || layoutManager == null || adapter == null) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.tryLoadDataIfNotFillPage firstEnter = " + firstEnter
                    + " , mRecyclerView = " + (recyclerView == null)
                    + " , mLayoutManager = " + (layoutManager == null)
                    + " , mAdapter = " + (adapter == null));
            return;
        }

        if (!hasMoreData2()) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.tryLoadDataIfNotFillPage \u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86\uff0c\u4e0d\u9700\u8981\u5c1d\u8bd5\u52a0\u8f7d\u66f4\u591a");
            switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
            return;
        }

        // Posted so visible positions are read after the new data has been laid out.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                int itemCount = adapter.getItemCount();

                MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.tryLoadDataIfNotFillPage "
                        + " firstVisibleItemPosition = " + firstVisibleItemPosition
                        + " , lastVisibleItemPosition = " + lastVisibleItemPosition);
                // Loads more when nothing is laid out, when the first and last visible positions
                // differ by exactly one (for example 0 and 1), or when the last visible position
                // equals the item count.
                if (lastVisibleItemPosition == RecyclerView.NO_POSITION
                        || (lastVisibleItemPosition - firstVisibleItemPosition) == 1
                        || (lastVisibleItemPosition == itemCount)) {
                    MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.tryLoadDataIfNotFillPage auto checkRequestMore");
                    // Called directly rather than by switching the footer to LOADING, so the
                    // footer text is not changed to the loading tips first.
                    checkRequestMore();
                }
            }
        });
    }

    /**
     * footer 加载中更新
     */
    private void updateFooterLoading(boolean isForceLoading) {
        if (footerState == null) {
            return;
        }

        // Both IDLE and NETWORK_ERROR move to LOADING, and switchFooterState then sends the
        // request through checkRequestMore.
        switch (footerState) {
            case NETWORK_ERROR:
            case IDLE:
                //网络错误，点击进入加载中状态
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                break;

            case NO_MORE_DATA:
                // Scrolling to the bottom leaves a no-more-data footer alone, while a tap on it
                // moves to LOADING; checkRequestMore then switches back to NO_MORE_DATA if the
                // manager still has nothing more.
                if (isForceLoading) {
                    // don't switch to loading state
                } else {
                    // user click footer during no data, switch to loading state
                    switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.LOADING);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 注销监听
     */
    private void unregisterListeners() {
        Services.get(IMediaControlService.class).unRegisterMediaStateChangeListener(this);
        MediaPlayListManager.getInstance().unregisterPlayerListDataChange(this);
    }

    /**
     * 清空列表
     */
    public void clearData() {
        // An empty list with index 0 and firstEnter false replaces all data, resets the footer to
        // IDLE and never starts an automatic load.
        updateData(new ArrayList<AbstractCardData>(), 0, false);
    }

    /**
     * 获取 adapter
     */
    public ImmersivePlayListAdapter getAdapter() {
        return adapter;
    }

    /**
     * 获取 列表
     */
    public RecyclerView getCurRecyclerView() {
        return recyclerView;
    }

    /**
     * 获取列表埋点
     */
    protected ImmersivePlayListTracker getImmersivePlayListTracker() {
        // Created lazily on first use; initView calls this after the RecyclerView exists, so the
        // tracker receives a non-null list view and the articleItems list object.
        if (tracker == null) {
            tracker = new ImmersivePlayListTracker(recyclerView, articleItems);
        }

        return tracker;
    }

    /**
     * 列表初始化
     */
    protected void initView() {
        // The RecyclerView must exist before onConfigListStyleAndAdapter and the tracker use it,
        // so this order matters.
        initRefreshRecyclerView();
        addView(refreshRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        onConfigListStyleAndAdapter();
        getImmersivePlayListTracker().registerScrollListener();
    }

    /**
     * 列表追加数据
     *
     * @param success 是否加载成功
     */
    @Override
    public void onAddDataList(boolean success, List<AbstractCardData> addArticles) {
        MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onAddDataList  success = " + success
                + " , articles = " + CollectionUtil.isEmpty(addArticles)
                + " , hasMoreData = " + hasMoreData2());
        // Any answer ends the pending request, so the next bottom-reach or footer tap can request
        // again.
        isRequestingMore.compareAndSet(true, false);
        if (success) {
            // An empty successful result means no-more-data only if the manager also reports no
            // more; otherwise the footer returns to IDLE so paging can be retried.
            if (!hasMoreData2()
                    && CollectionUtil.isEmpty(addArticles)) {
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NO_MORE_DATA);
            } else if (CollectionUtil.isEmpty(addArticles)) {
                switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE);
            } else {
                // Non-empty results are appended at the end, and the selection is recomputed from
                // the current play index.
                applyListData(addArticles, getCurrentPlayIndex(), true);
            }
        } else {
            // A failed load leaves the existing items untouched and only shows the error footer,
            // which a tap turns back into LOADING.
            switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState.NETWORK_ERROR);
        }
    }

    /**
     * 注册监听
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        registerListeners();
    }

    /**
     * 有数据变化
     */
    @Override
    public void onChangeDataList(int startPosition, int endPosition, List<AbstractCardData> articles) {
        // The replaced range is inclusive and must lie inside the current list; any invalid bound
        // or empty payload only logs and returns.
        if (adapter == null
                || startPosition < 0
                || endPosition < startPosition
                || endPosition >= articleItems.size()
                || CollectionUtil.isEmpty(articles)) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onChangeDataList  start = " + startPosition
                    + " , end = " + endPosition
                    + " ,  articles = " + CollectionUtil.isEmpty(articles)
                    + " , mArticleItems = " + (articleItems == null ? 0 : articleItems.size()));
            return;
        }

        // For example start 2 and end 4 give 3 items, so exactly 3 articles must be supplied or
        // nothing changes.
        int itemCount = endPosition - startPosition + 1;
        if (itemCount != articles.size()) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onChangeDataList itemCount = " + itemCount
                    + " , articles = " + articles.size());
            return;
        }

        if (adapter.getItemCount() < articles.size()
                || articleItems.size() < articles.size()) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onChangeDataList  adapter itemCount = " + adapter.getItemCount()
                    + " , mArticleItems = " + articleItems.size()
                    + ", articles = " + articles.size());
            return;
        }

        int endIndexExclude = endPosition + 1;
        if (endIndexExclude > articleItems.size()) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onChangeDataList "
                    + " endIndexExclude = " + endIndexExclude
                    + " , mArticleItems = " + articleItems.size());
            return;
        }

        try {
            // Clearing the sub-range and inserting at the same start replaces the items in place
            // without shifting later positions, since the counts are equal.
            articleItems.subList(startPosition, endIndexExclude).clear();
            articleItems.addAll(startPosition, articles);

            List<VideoEpisode> newVideoEpisodes = convertToVideoEpisodes(articles);
            // The new episodes are set into the same index range of the adapter's item list before
            // the range is redrawn.
            List<VideoEpisode> videoEpisodes = adapter.getItems().subList(startPosition, endIndexExclude);

            for (int index = 0; index < videoEpisodes.size(); index++) {
                videoEpisodes.set(index, newVideoEpisodes.get(index));
            }

            // A range change rather than insert and remove notifications, since the item count
            // stays the same.
            adapter.notifyItemRangeChanged(startPosition, itemCount);

            getImmersivePlayListTracker().onChangeDataListExposure(startPosition, itemCount);
        } catch (Exception e) {
            // Any failure is reported both through the assertion helper and the media log instead
            // of reaching the caller.
            AssertUtil.fail("onChangeDataList error " + e.getMessage());
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onChangeDataList failed " + e.getMessage());
        }
    }

    /**
     * 配置列表样式及 adapter
     */
    protected void onConfigListStyleAndAdapter() {
        layoutManager = new ImmersiveLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ImmersivePlayListAdapter();
        // Clicks are routed to onPlayListItemClicked, which does the network check and the mapping
        // to card data.
        adapter.setOnItemClickListener((itemView, item, position) -> {
            onPlayListItemClicked(itemView, item, position);
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only the first adapter position gets the 12dp top gap; other rows keep the
                // default offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = ResHelper.getDimenInt(R.dimen.dp12);
                }
            }
        });
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * 取消注册各种监听
     */
    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops playlist and media callbacks from reaching a detached view.
        super.onDetachedFromWindow();

        unregisterListeners();
    }

    /**
     * 新的文章开始播放，将 item 位置滚动至合适位置，修改选中状态
     */
    @Override
    public void onNewPlay(Article newArticle) {
        // The passed article is not used; the position comes from the manager's current index or
        // the id search.
        int playItemPosition = getCurrentPlayIndex();
        // Skips when no playing item is found or its index is past the adapter's items, which can
        // happen if the manager's list and this view's list have drifted apart.
        if (adapter == null
                || playItemPosition == -1
                || playItemPosition >= adapter.getItemCount()) {
            MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onNewPlay failed playItemPosition = " + playItemPosition
                    + " , mAdapter = " + (adapter == null));
            return;
        }
        adapter.setCurrentSelected(playItemPosition);

        scrollToPositionWhenLaidOut(playItemPosition);
    }

    @Override
    public void onPlayStateChange(IState oldState, IState newState) {
        if (adapter == null || CollectionUtil.isEmpty(adapter.getItems())) {
            return;
        }

        // Identical states are ignored so the row is not redrawn for a repeated notification.
        if (oldState == newState) {
            return;
        }

        List<VideoEpisode> videoEpisodes = adapter.getItems();
        // Only the Playing status marks the row; any other new state, such as paused, writes
        // false.
        boolean selected = PlayerStateData.PlayStatus.Playing == newState;
        int playItemPosition = getCurrentPlayIndex();

        if (playItemPosition == -1 || playItemPosition >= videoEpisodes.size()) {
            return;
        }

        // The flag is stored in the episode's extra bundle under "isPlaying", and
        // notifyItemChanged redraws only that row.
        videoEpisodes.get(playItemPosition).getExtra().putBoolean("isPlaying", selected);

        adapter.notifyItemChanged(playItemPosition);
    }

    /**
     * 移除一段 item
     */
    @Override
    public void onRemoveDataList(int startPosition, int endPosition) {
        MediaTrackerHelper.reportLog("ImmersivePlayListRecycleView.onRemoveDataList  start = " + startPosition
                + " , end = " + endPosition
                + " ,  itemCount = " + (adapter == null ? 0 : adapter.getItemCount()));

        // The two lists must have equal sizes before removal, since both are cut with the same
        // inclusive range.
        if (adapter == null
                || adapter.getItemCount() != articleItems.size()
                || startPosition < 0
                || endPosition < startPosition
                || endPosition >= articleItems.size()) {
            return;
        }

        // For example start 3 and end 5 remove three items from each list and notify a removal of
        // 3 at position 3.
        articleItems.subList(startPosition, endPosition + 1).clear();
        adapter.getItems().subList(startPosition, endPosition + 1).clear();
        adapter.notifyItemRangeRemoved(startPosition, endPosition - startPosition + 1);
    }

    /**
     * 设置列表嵌套滚动
     */
    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        if (refreshRecyclerView != null) {
            refreshRecyclerView.setNestedScrollingEnabled(enabled);
            // A new scroll listener is set on each call; when nested scrolling is disabled it
            // stops the non-touch nested scroll as soon as a fling starts settling, so the fling
            // is not passed on to a parent.
            refreshRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (!enabled && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    }
                }
            });
        }
    }

    /**
     * 设置 item 点击监听
     */
    public void setOnItemClickListener(IImmersivePlayListItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 切换 footer 状态
     */
    public void switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState newState) {
        // Does nothing until the list, layout manager and adapter exist, so calls during
        // construction are ignored.
        if (refreshRecyclerView == null
                || layoutManager == null
                || adapter == null
                || newState == null) {
            return;
        }

        // A repeated state is ignored except IDLE, which is re-applied every time; this keeps a
        // second LOADING switch from calling checkRequestMore again.
        if (footerState == newState && footerState != IFooterLoadingLayout.IFooterState.DefaultFooterState.IDLE) {
            return;
        }

        footerState = newState;

        IFooterLoadingLayout.IFooterData.DefaultFootData footData = new IFooterLoadingLayout.IFooterData.DefaultFootData();
        switch (footerState) {
            case IDLE:
                footData.setText("");
                refreshRecyclerView.switchFooterLoadingState(newState, footData);
                break;
            case LOADING:
                // Loading text comes from the remote dictionary with a bundled default, then the
                // refresh is tracked and the request is made.
                String tips = getFooterTips("pulling_up_loading_tips",
                        ResHelper.getString(R.string.st_feeds_list_load_loading));
                footData.setText(tips);

                refreshRecyclerView.switchFooterLoadingState(newState, footData);
                FeedsTracker.trackRefresh(1);

                // The only place a footer state change sends a load-more request; the other states
                // just change the footer text.
                checkRequestMore();
                break;
            case NO_MORE_DATA:
                // The no-more-data text comes from the channel config rather than the dictionary
                // used for the loading and error tips.
                String noMoreDataText = STFeedsConfigHelper.instance().getChannelListNoMoreDataText(null);
                footData.setText(noMoreDataText);

                refreshRecyclerView.switchFooterLoadingState(newState, footData);
                break;
            case NETWORK_ERROR:
                String errTips = getFooterTips("pull_up_refresh_failure_tips",
                        ResHelper.getString(R.string.st_feeds_list_load_more_failure));
                footData.setText(errTips);

                refreshRecyclerView.switchFooterLoadingState(newState, footData);
                break;

            default:
                break;
        }
    }

    /**
     * 更新播放列表数据，当前播放位置，是否首次进入
     */
    public void updateData(List<AbstractCardData> articles, int currentIndex, boolean firstEnter) {
        // Replaces all items and scrolls to the given index first, so the posted fill check in
        // tryLoadDataIfNotFillPage sees the new data.
        applyListData(articles, currentIndex, false);
        tryLoadDataIfNotFillPage(firstEnter);
    }

    /**
     * item 点击回调
     */
    public interface IImmersivePlayListItemClickListener {

        /**
         * item点击
         */
        void onPlayListItemClick(AbstractCardData item);
    }

    @Override
    public void onPlayerPositionListener(int currentPosition, int duration) {
        // Playback progress and release callbacks are not handled in this view; each is forwarded
        // to PlayerEventDispatcher along with this view.
        PlayerEventDispatcher.onPlayerPositionListener(this, currentPosition, duration);
    }

    @Override
    public void onRealPlayPositionListener(long positionMS, long durationMS) {
        PlayerEventDispatcher.onRealPlayPositionListener(this, positionMS, durationMS);
    }

    @Override
    public void onRelease() {
        PlayerEventDispatcher.onRelease(this);
    }

}
