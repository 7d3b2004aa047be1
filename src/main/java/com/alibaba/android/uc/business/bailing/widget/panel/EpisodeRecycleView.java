/*
 * A scrollable list of episode items for an episode-selection panel, shown either as a grid or as
 * a vertical list. setData filters incoming ArticleItem objects, converts them to VideoEpisode
 * rows for the adapter, and keeps the filtered items so that a clicked row position maps back to
 * its source item for tracking and the change listener. Playback callbacks (onNewPlay,
 * onPlayStateChange) find the playing item by id and reselect, scroll to or redraw its row. The
 * panel style factory supplies the adapter config. Call setItemUseGridStyle before setData,
 * because the episode labels depend on the grid flag set in that config.
 */
package com.alibaba.android.uc.business.bailing.widget.panel;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.adapter.BaseQuickAdapter;
import com.alibaba.android.uc.bizwidget.common.decoration.DividerGridItemDecoration;
import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.video.controller.panel.CustomRecycleView;
import com.alibaba.android.uc.utils.ViewUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.controller.view.panel.PanelBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Des: 选集面板中选集Item的列表
 */
public class EpisodeRecycleView<T extends PanelBean> extends FrameLayout {
    /**
     * Each method first checks this dispatcher for its key; when the runtime reports support, the
     * call is handed over and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Rows here share their positions with articleItems, since both come from the same filtered
     * input.
     */
    EpisodePanelAdapter<VideoEpisode> mAdapter;
    CustomRecycleView mRecyclerView;
    /**
     * Field initializers run before the constructor body, so this default factory is already set
     * when initRecyclerView reads it.
     */
    private EpisodePanelView.PanelStyleFactory<VideoEpisode> panelStyleFactory = EpisodePanelStyleHelper.createDefaultPanelStyleFactory();
    private IEpisodeChangeListener episodeChangeListener;
    /**
     * The items kept by the last setData call, held in the same order as the adapter's episodes;
     * the click handler looks up positions in this list.
     */
    private List<ArticleItem> articleItems;
    /**
     * The two decorations are kept in fields so a later style switch can remove the old one before
     * adding a new one.
     */
    private CommonPanelItemDecoration commonItemDecoration;
    private DividerGridItemDecoration gridItemDecoration;

    public EpisodeRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public EpisodeRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRecyclerView();
    }

    /**
     * Returns the position of the first episode whose video id equals the article's id, or -1 when
     * there is no adapter, the article is null, its id is empty, the list is empty or nothing
     * matches.
     */
    private int indexOfArticle(Article currentPlayItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75191")) {
            return (Integer) change.ipc$dispatch("75191", new Object[]{this, currentPlayItem});
        }

        if (mAdapter == null) {
            return -1;
        }
        if (currentPlayItem == null) {
            return -1;
        }
        if (TextUtils.isEmpty(currentPlayItem.getId())) {
            return -1;
        }

        List<VideoEpisode> episodeList = mAdapter.getItems();
        if (CollectionUtil.isEmpty(episodeList)) {
            return -1;
        }

        for (int i = 0; i < episodeList.size(); i++) {
            VideoEpisode videoEpisode = episodeList.get(i);
            if (currentPlayItem.getId().equals(videoEpisode.getVideoId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns {columns, itemWidth}; before the view has a width it falls back to 5 columns at the
     * config's default width, and otherwise VideoUtil works out both values from the measured
     * width.
     */
    private int[] calculateGridLayout(int decorSpace, int itemWidth) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75194")) {
            return (int[]) change.ipc$dispatch("75194", new Object[]{this, decorSpace, itemWidth});
        }

        // 计算一行能容纳的列数和项宽
        //（[0] = 列数，[1] = 项宽）
        int[] result = new int[] {5, itemWidth};
        if (mRecyclerView == null) {
            return result;
        }

        int width = mRecyclerView.getWidth();
        if (width == 0) {
            return result;
        }

        result = VideoUtil.getItemCountAndSize(width, itemWidth, decorSpace);
        return result;
    }


    /**
     * Runs from every constructor: it builds the adapter from the factory's config and wires
     * clicks to tracking and the listener. No layout manager is set here; setItemUseGridStyle
     * provides one.
     */
    private void initRecyclerView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75198")) {
            change.ipc$dispatch("75198", new Object[]{this});
            return;
        }

        mRecyclerView = new CustomRecycleView(getContext());
        EpisodePanelAdapterAbsConfig<VideoEpisode> absConfig = panelStyleFactory.getEpisodePanelAdapterStyleFactory();
        AssertUtil.mustNotNull(absConfig, "EpisodePanelAdapterAbsConfig must not be null,please check getEpisodePanelAdapterStyleFactory() return value");
        absConfig.setUseSysDefaultFont(false);
        absConfig.setFocusMediaDataChange(panelStyleFactory.focusMediaDataChange());

        mAdapter = new EpisodePanelAdapter<>(absConfig);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener<VideoEpisode>() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view, VideoEpisode videoEpisode, int position) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "75152")) {
                    change.ipc$dispatch("75152", new Object[]{this, view, videoEpisode, position});
                    return;
                }

                // position indexes the filtered articleItems list, which lines up with the adapter
                // rows; the bounds check covers a click that arrives after the data changed, for
                // example after clearData.
                if (episodeChangeListener == null ||
                    CollectionUtil.isEmpty(articleItems) ||
                    position >= articleItems.size()) {
                    return;
                }

                ArticleItem articleItem = articleItems.get(position);
                trackEpisodeClick(articleItem);
                episodeChangeListener.onEpisodeChange(articleItem);
            }
        });

        mRecyclerView.enableDisallowInterceptTouchEvent(absConfig.getEnableDisallowInterceptTouchEvent());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // With no item animator, notifyItemChanged from refreshPlayingItem redraws the row in
        // place instead of running a change animation.
        mRecyclerView.setItemAnimator(null);
        addView(mRecyclerView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A view with no height has not been laid out yet, and the centering offset would come out
     * negative, so the scroll is posted until after layout.
     */
    private void scrollToIndex(final int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75200")) {
            change.ipc$dispatch("75200", new Object[]{this, index});
            return;
        }

        if (mRecyclerView.getHeight() == 0) {
            mRecyclerView.post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "75170")) {
                        change1.ipc$dispatch("75170", new Object[]{this});
                        return;
                    }

                    scrollToPositionCentered(index);
                }
            });
        } else {
            scrollToPositionCentered(index);
        }
    }

    /**
     * 刷新样式
     */
    private void refreshPanelStyle() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75211")) {
            change.ipc$dispatch("75211", new Object[]{this});
            return;
        }

        EpisodePanelView.PanelStyleFactory<VideoEpisode> factory = this.panelStyleFactory;
        if (factory == null) {
            return;
        }

        EpisodePanelAdapterAbsConfig<VideoEpisode> absConfig = factory.getEpisodePanelAdapterStyleFactory();
        if (absConfig == null) {
            return;
        }
        if (mRecyclerView != null) {
            mRecyclerView.enableDisallowInterceptTouchEvent(absConfig.getEnableDisallowInterceptTouchEvent());
        }
        absConfig.setFocusMediaDataChange(panelStyleFactory.focusMediaDataChange());
    }

    /**
     * Redraws only the row of the item MediaPlayListManager reports as playing, so that row
     * reflects the new play state.
     */
    private void refreshPlayingItem() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75213")) {
            change.ipc$dispatch("75213", new Object[]{this});
            return;
        }

        int count = mAdapter.getItemCount();
        int index = indexOfArticle(MediaPlayListManager.getInstance().getCurrentPlayItem());
        if (index != -1 && index < count) {
            VideoEpisode videoEpisode = mAdapter.getItem(index);
            if (videoEpisode != null) {
                mAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * GridLayoutManager extends LinearLayoutManager, so this works in both styles; with no layout
     * manager set it does nothing. The offset centres a 60dp row: with a 600px height at 3x
     * density, 60dp is 180px and the offset is (600-180)/2 = 210px. A negative index scrolls to
     * position 0.
     */
    private void scrollToPositionCentered(int index) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75216")) {
            change.ipc$dispatch("75216", new Object[]{this, index});
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int offset = (int)((mRecyclerView.getHeight() - ResHelper.dpToPxF(60f)) / 2f);
            ((LinearLayoutManager)layoutManager).scrollToPositionWithOffset(Math.max(0, index), offset);
        }
    }

    @Override
    public void setNestedScrollingEnabled(final boolean enabled) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75227")) {
            change.ipc$dispatch("75227", new Object[]{this, enabled});
            return;
        }

        // setOnScrollListener holds a single listener, so each call replaces the previous one
        // rather than adding to it.
        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(enabled);
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "75162")) {
                        change1.ipc$dispatch("75162", new Object[]{this, recyclerView, newState});
                        return;
                    }

                    // When nested scrolling is disabled, a fling that is settling stops its
                    // non-touch nested scroll, so fling momentum is not passed on to a parent.
                    if (!enabled && newState == RecyclerView.SCROLL_STATE_SETTLING) {
                        recyclerView.stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
                    }
                }
            });

        }

    }

    /**
     * Sets the column count and item width from calculateGridLayout. It removes the previous grid
     * divider first so that spacing does not pile up on repeated calls, then marks the config as
     * grid mode.
     */
    private void setGridStyle(int interval, final EpisodePanelAdapterAbsConfig<VideoEpisode> absConfig) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75235")) {
            change.ipc$dispatch("75235", new Object[]{this, interval, absConfig});
            return;
        }

        int itemWidth = absConfig.getDefaultItemWidth();
        int[] gridLayout = calculateGridLayout(interval, itemWidth);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridLayout[0]));

        // 清除之前的divider
        if (gridItemDecoration != null) {
            mRecyclerView.removeItemDecoration(gridItemDecoration);
        }
        gridItemDecoration = new DividerGridItemDecoration(interval, interval);
        mRecyclerView.addItemDecoration(gridItemDecoration);
        if (mAdapter != null) {
            absConfig.setItemWidth(gridLayout[1]);
            absConfig.setUseGridModel(true);
            mAdapter.updateConfig(absConfig);
        }
    }

    private void trackEpisodeClick(ArticleItem articleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75237")) {
            change.ipc$dispatch("75237", new Object[]{this, articleItem});
            return;
        }

        // The tracker takes an Article, so the clicked ArticleItem is wrapped as its bean.
        Article article = new Article();
        article.setBean(articleItem);
        BailingTracker.trackChoiceEpisodeItemClick(article);
    }

    /**
     * Drops null items and items without an extension, the same filter setData uses, so the output
     * stays aligned with articleItems.
     */
    private List<VideoEpisode> convertToEpisodes(@NonNull List<ArticleItem> articleItems) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75241")) {
            List<VideoEpisode> episodes = (List) change.ipc$dispatch("75241", new Object[]{this, articleItems});
            return episodes;
        }

        List<VideoEpisode> episodes = new ArrayList<>();
        for (ArticleItem articleItem : articleItems) {
            if (articleItem == null) {
                continue;
            }

            EpisodePanelAdapterAbsConfig<VideoEpisode> absConfig = panelStyleFactory.getEpisodePanelAdapterStyleFactory();
            AssertUtil.mustNotNull(absConfig, "EpisodePanelAdapterAbsConfig must not be null,please check getEpisodePanelAdapterStyleFactory() return value");
            Extension extension = articleItem.extension;
            if (extension == null) {
                continue;
            }

            // subsetIndex is zero-based and the episode number is one-based: subsetIndex 0 becomes
            // episode 1, shown as "1" in grid mode.
            int index = extension.subsetIndex + 1;
            // Grid cells show only the number; list rows also carry the title and the play length
            // from ArticleHelper.
            if (absConfig.isUseGridModel()) {
                episodes.add(new VideoEpisode(String.valueOf(index), articleItem.id, null));
            } else {
                long duration = ArticleHelper.getPlayLength(articleItem);
                VideoEpisode episode = new VideoEpisode(articleItem.title, articleItem.id, null, duration, index);
                episodes.add(episode);
            }
        }
        return episodes;
    }

    /**
     * 选集公共模块, 同时需要添加item 间距
     */
    public static class CommonPanelItemDecoration extends RecyclerView.ItemDecoration {
        private static transient IpChange $ipChange;
        private final int space;
        public CommonPanelItemDecoration(int space) {
            this.space = space;
        }


        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "75174")) {
                change.ipc$dispatch("75174", new Object[]{this, outRect, view, parent, state});
                return;
            }

            // The base call zeroes outRect, so the bottom value is the only offset.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = space;
        }
    }

    /**
     * Only the adapter rows are cleared; articleItems keeps its last contents.
     */
    public void clearData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75188")) {
            change.ipc$dispatch("75188", new Object[]{this});
            return;
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An article that is not in the list leaves the selection and scroll position unchanged.
     */
    public void onNewPlay(Article article) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75202")) {
            change.ipc$dispatch("75202", new Object[]{this, article});
            return;
        }

        int selectedIndex = indexOfArticle(article);
        if (mAdapter != null && selectedIndex != -1) {
            mAdapter.setCurrentSelected(selectedIndex);
            scrollToIndex(selectedIndex);
        }
    }

    /**
     * States are compared by reference, and the playing row is redrawn only when the list is not
     * empty.
     */
    public void onPlayStateChange(IState oldState, IState newState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75208")) {
            change.ipc$dispatch("75208", new Object[]{this, oldState, newState});
            return;
        }

        if (mAdapter != null) {
            if (!CollectionUtil.isEmpty(mAdapter.getItems())) {
                if (oldState != newState) {
                    refreshPlayingItem();
                }
            }
        }
    }

    public void onPlayPositionListener(int totalPlayTime, int currentPlayTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75205")) {
            change.ipc$dispatch("75205", new Object[]{this, totalPlayTime, currentPlayTime});
        }
    }

    public void onRelease() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75210")) {
            change.ipc$dispatch("75210", new Object[]{this});
        }
    }

    /**
     * An empty or null list is ignored and the current contents stay. selectedPlayIndex indexes the
     * given list and is moved to the same item among the kept ones; a negative value scrolls to the
     * top.
     */
    public void setData(List<ArticleItem> articleItems, int selectedPlayIndex) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75219")) {
            change.ipc$dispatch("75219", new Object[]{this, articleItems, selectedPlayIndex});
            return;
        }

        if (CollectionUtil.isEmpty(articleItems) || mRecyclerView == null || mAdapter == null) {
            return;
        }
        // Stops any fling still in progress before the rows are replaced.
        mRecyclerView.stopScroll();
        // Only items that become episodes are kept, so click positions map back to the source
        // ArticleItem.
        List<ArticleItem> keptItems = new ArrayList<>();
        for (ArticleItem item : articleItems) {
            if (item != null && item.extension != null) {
                keptItems.add(item);
            }
        }
        this.articleItems = keptItems;
        // The index is given against the unfiltered list; indexOf turns it into a position in the
        // kept list. It becomes -1 if that item was dropped, and scrollToIndex then goes to the
        // top. For example, with items [a, null, c] and index 2, kept is [a, c] and the index
        // becomes 1.
        if (selectedPlayIndex >= 0 && selectedPlayIndex < articleItems.size()) {
            selectedPlayIndex = keptItems.indexOf(articleItems.get(selectedPlayIndex));
        }
        // Converting the original list gives the same rows as keptItems, because convertToEpisodes
        // skips exactly the same items.
        List<VideoEpisode> episodes = convertToEpisodes(articleItems);

        mAdapter.clear();
        mAdapter.addData(episodes);
        mAdapter.setCurrentSelected(selectedPlayIndex);
        scrollToIndex(selectedPlayIndex);
    }

    /**
     * Switches between grid and list layout, and reads its config from the current factory.
     */
    public void setItemUseGridStyle(boolean useGridStyle, final int interval) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75222")) {
            change.ipc$dispatch("75222", new Object[]{this, useGridStyle, interval});
            return;
        }

        if (mRecyclerView == null) {
            return;
        }

        final EpisodePanelAdapterAbsConfig<VideoEpisode> absConfig = panelStyleFactory.getEpisodePanelAdapterStyleFactory();
        AssertUtil.mustNotNull(absConfig, "EpisodePanelAdapterAbsConfig must not be null,please check getEpisodePanelAdapterStyleFactory() return value");
        if (useGridStyle) {
            setGridStyle(interval, absConfig);

            // 宽度尚未测量时，在绘制前重新计算网格
            if (mRecyclerView.getWidth() == 0) {
                ViewUtils.doOnceOnPreDraw(mRecyclerView, new ViewUtils.Function() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void apply() {
                        IpChange change1 = $ipChange;
                        if (AndroidInstantRuntime.support(change1, "75166")) {
                            change1.ipc$dispatch("75166", new Object[]{this});
                            return;
                        }

                        setGridStyle(interval, absConfig);
                    }
                });
            }
        } else {
            // List mode keeps the config's current item width and only clears the grid flag before
            // pushing the config to the adapter.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (commonItemDecoration != null) {
                mRecyclerView.removeItemDecoration(commonItemDecoration);
            }
            int space = absConfig.getCommonPanelItemDecorationSpace();
            commonItemDecoration = new CommonPanelItemDecoration(space);
            mRecyclerView.addItemDecoration(commonItemDecoration);
            if (mAdapter != null) {
                absConfig.setUseGridModel(false);
                mAdapter.updateConfig(absConfig);
            }
        }
    }

    public void setOnEpisodeChangeListener(IEpisodeChangeListener onPlayChangeListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75231")) {
            change.ipc$dispatch("75231", new Object[]{this, onPlayChangeListener});
            return;
        }

        this.episodeChangeListener = onPlayChangeListener;
    }

    /**
     * Does not rebuild the adapter; see refreshPanelStyle for what is reapplied.
     */
    public void setPanelStyleFactory(EpisodePanelView.PanelStyleFactory<VideoEpisode> panelStyleFactory) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "75233")) {
            change.ipc$dispatch("75233", new Object[]{this, panelStyleFactory});
            return;
        }

        this.panelStyleFactory = panelStyleFactory;
        refreshPanelStyle();
    }
}
