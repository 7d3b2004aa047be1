/*
 * Shows a bold title bar above a horizontally scrolling list of book groups, built from one
 * Article card. bind() casts the card to Article, then sets the title and its "more" button from
 * the article's title and url. It hands the article's sub items to the inner adapter, which works
 * out a cover aspect ratio, refreshes every row and scrolls back to the start. When the AguaUtils
 * switch is on, the list subclass measures up to three items once and fixes its own height to the
 * tallest, keeping that value until detach. Each row reports an exposure stat whenever it attaches
 * to the window.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.book;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.stat.cardshow.STCardShowManager;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  组件布局
 *  +------------------------+
 *  |      标题信息              | BoldTitleWithMoreBar
 *  +------------------------+
 *  |                        |
 *  | +--------+ +--------+ +--------+
 *  | |        | |        | |        |
 *  | | 头图区域  | |        | |        |
 *  | |  书本   | |        | |        |
 *  | |        | |        | |        |
 *  | +--------+ +--------+ +--------+
 *  | |  书名  | |  书名   | |  书名  |
 *  | +--------+ +--------+ +--------+
 *  | | 简介   | | 简介    | | 简介   |
 *  | +--------+ +--------+ +--------+
 *  |                        |
 *  +------------------------+
 *
 */
public class BookListWidget extends LinearLayout {

    /**
     * Shared with the measuring RecyclerView subclass, which creates and binds throwaway holders
     * from it to find the tallest item.
     */
    private ContentAdapter adapter;
    private IObserver observer;
    private BoldTitleWithMoreBar titleBar;
    /**
     * Stays null until the first bind, so updateTitleBar does nothing before then. The "more"
     * listener reads it at click time, so a click uses the latest bound article.
     */
    private Article article;
    private RecyclerView recyclerView;
    /**
     * Kept so ContentAdapter.bind can reset the scroll to the first item on every rebind.
     */
    private LinearLayoutManager layoutManager;

    public BookListWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        setOrientation(VERTICAL);
        // initViews adds the title bar before the list, so in this vertical layout the title sits
        // on top.
        initViews(context);
    }

    private void initContentView(Context context) {
        adapter = new ContentAdapter(context, observer);
        recyclerView = createRecyclerView(context);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setClipToPadding(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(ResHelper.dpToPxI(8)));

        // This is LinearLayout.LayoutParams, inherited from the superclass, with a 2dp gap below
        // the title bar.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ResHelper.dpToPxI(2);
        int pad = (int) ResHelper.getDimen(R.dimen.infoflow_item_padding);
        // With clipToPadding off, items rest inset by the padding at both ends but can still
        // scroll through the padded area.
        recyclerView.setPadding(pad, 0, pad, 0);
        addView(recyclerView, layoutParams);
    }

    private void initTitleBar() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.rightMargin = ResHelper.dpToPxI(18);
        titleBar = new BoldTitleWithMoreBar(getContext());
        addView(titleBar, params);
    }

    /**
     * 创建横向列表，开关打开时按最高的item的高度设置RecyclerView的高度
     */
    @NonNull
    private RecyclerView createRecyclerView(Context context) {
        RecyclerView view = new UnFocusableRecyclerView(context) {
            // Cached tallest item height. 0 means not yet computed, so the next onMeasure computes
            // it again.
            private int maxHeight = 0;

            // 动态计算最高的item的高度，最多只计算前几个，避免大量的创建和销毁影响性能
            private void calculateMaxItemHeight(int widthSpec) {
                // With no items, maxHeight keeps its value, and when it is 0 onMeasure keeps the
                // default measured height.
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                // Only the first items are measured: with 10 items, positions 0, 1 and 2 are
                // measured and the rest are ignored.
                int maxCalculateCount = 3;
                int maxItemHeight = 0;

                int childWidthSpecSize = MeasureSpec.getSize(widthSpec);
                for (int i = 0; i < Math.min(adapter.getItemCount(), maxCalculateCount); i++) {
                    try {
                        // The holders are created and bound only to be measured. They are never
                        // attached, so they do not report exposure.
                        AbstractContentItemHolder holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
                        adapter.onBindViewHolder(holder, i);

                        // Because canScroll is true, the item's WRAP_CONTENT width gives an
                        // unspecified spec, so the item measures at its natural width.
                        int childWidthSpec = RecyclerView.LayoutManager.getChildMeasureSpec(childWidthSpecSize,
                                MeasureSpec.getMode(widthSpec), getPaddingLeft() + getPaddingRight(),
                                holder.itemView.getLayoutParams().width, true);
                        // The height is left unbounded so the item reports its natural height,
                        // despite the MATCH_PARENT height set in onCreateViewHolder.
                        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

                        // 测量
                        holder.itemView.measure(childWidthSpec, childHeightSpec);
                        int measuredHeight = holder.itemView.getMeasuredHeight();
                        if (measuredHeight > maxItemHeight) {
                            maxItemHeight = measuredHeight;
                        }
                    } catch (Exception exception) {
                        // 防止计算存在异常
                        STFeedsTraceUtils.error("BookListWidget", TOCTrackerMsgBean.builder()
                                .setMsg("calculateMaxItemHeight: " + exception.getMessage()).build());
                    }
                }
                // If every item threw or measured 0, this stores 0 and the next measure pass tries
                // again.
                maxHeight = maxItemHeight;
            }

            @Override
            protected void onDetachedFromWindow() {
                // Clearing the cache here is the only reset, so the height is recomputed after the
                // next attach.
                maxHeight = 0;
                super.onDetachedFromWindow();
            }

            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // The default measure runs first so getMeasuredWidth is valid when only the height
                // is overridden.
                super.onMeasure(widthSpec, heightSpec);
                // 开关关闭时不进行高度优化处理
                if (!AguaUtils.enableMeasure56Card()) {
                    return;
                }
                // Once cached, this height is reused on every later pass until detach, even if
                // bind supplies new items.
                if (maxHeight > 0) {
                    setMeasuredDimension(getMeasuredWidth(), maxHeight);
                } else {
                    // 动态计算并且重新设置recyclerView的高度
                    calculateMaxItemHeight(widthSpec);
                    // 重新设置宽高
                    if (maxHeight > 0) {
                        setMeasuredDimension(getMeasuredWidth(), maxHeight);
                    }
                }
            }
        };

        // 子 view 展示时上报曝光
        view.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            // This runs on every attach, so a row scrolled back into view reports its exposure
            // again.
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // 检查是否是RecyclerView.LayoutParams的实例
                if (view != null && view.getLayoutParams() instanceof RecyclerView.LayoutParams
                    && view instanceof BookListSlideItemWidget) {
                    ((BookListSlideItemWidget)view).itemShownStat();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        return view;
    }

    private void initViews(Context context) {
        initTitleBar();
        initContentView(context);
    }

    private void updateTitleBar() {
        if (article == null) {
            return;
        }
        // The title bar is hidden when the title is null or empty.
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitleText(article.getTitle());
            titleBar.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isEmptyWithNull(article.getUrl())) {
            titleBar.setVisibilityOfMore(View.GONE);
        } else {
            titleBar.setVisibilityOfMore(View.VISIBLE);
            // A new listener is set on every bind that has a url.
            titleBar.setOnMoreClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // Event 47 carries the url and a copy of the article without its sub items.
                    // The params are recycled right after handleEvent returns, so the observer
                    // must not keep them.
                    EventParams params = EventParams.obtain().put(EventParamsKey.Url, article.getUrl())
                            .put(EventParamsKey.CardData, ArticleUtil.cloneAndDropSubItems(article));
                    observer.handleEvent(47, params, null);
                    params.recycle();
                }
            });
        }
    }

    public void bind(AbstractCardData cardData) {
        // Any card that is not an Article throws ClassCastException here.
        article = (Article) cardData;

        updateTitleBar();
        adapter.bind(article.getBean().sub_items);

        // 统计参数
        STCardShowManager.getInstance().registerStyleTypeWithoutSubItem(cardData.getStyle_type());
    }

    /**
     * Returns true when the touch's raw screen point lies inside the list's on-screen rect.
     * Returns false when the list or the event is null.
     */
    public boolean determineTouchEventPriority(MotionEvent event) {
        if (recyclerView == null || (event == null)) {
            return false;
        }
        // Raw coordinates are screen based, which matches the screen rect fetched for the list.
        int ex = (int) event.getRawX();
        int ey = (int) event.getRawY();
        Rect rect = STFeedsChannelUiHelper.getRectOnScreen(recyclerView);
        return rect.contains(ex, ey);
    }

    public void unbind() {
        // Only the adapter's items are cleared; the article and title bar keep their last state.
        adapter.unbind();
    }

    public class ContentItemHolder extends AbstractContentItemHolder {
        private BookListSlideItemWidget widget;

        ContentItemHolder(BookListSlideItemWidget widget) {
            super(widget);
            this.widget = widget;
        }

        @Override
        void bindItem(ArticleItem item, int index, float ratio) {
            // 没有子项时隐藏
            if (item == null || CollectionUtil.isEmpty(item.sub_items)) {
                widget.setVisibility(View.GONE);
                return;
            }
            widget.setVisibility(VISIBLE);
            // 最多保留 3 个子项
            if (item.sub_items.size() > 3) {
                // subList replaces the model's own list with a view of its first three entries, so
                // 5 books become 3 for every later reader of this item.
                item.sub_items = item.sub_items.subList(0, 3);
            }
            widget.bind(item, index, ratio);
        }
    }

    /**
     * Base holder for the adapter. Its bindItem does nothing unless overridden, as
     * ContentItemHolder does.
     */
    public abstract class AbstractContentItemHolder extends RecyclerView.ViewHolder {

        AbstractContentItemHolder(View itemView) {
            super(itemView);
        }

        void bindItem(ArticleItem item, int index, float ratio) {

        }
    }

    public class ContentAdapter extends RecyclerView.Adapter<AbstractContentItemHolder> {

        private Context context;
        private IObserver observer;
        private List<ArticleItem> items;
        /**
         * The cover width/height ratio passed to each row. It is 1.5 until a bind computes one.
         */
        private float ratio = 1.5F;

        ContentAdapter(Context context, IObserver observer) {
            this.context = context;
            this.observer = observer;
            items = new ArrayList<>();
        }

        /**
         * 计算了首个子item封面图的宽高比
         *
         * @param articleItems 列表
         * @return 宽高比，无法计算时为 1.5
         */
        private float computeRatio(List<ArticleItem> articleItems) {
            List<Thumbnail> thumbnails = null;
            // Only the first item with sub items is used, and from it only the first sub item's
            // thumbnails; later items are not checked even if this one has no thumbnails.
            for (ArticleItem subItem : articleItems) {
                if (!CollectionUtil.isEmpty(subItem.sub_items)) {
                    thumbnails = subItem.sub_items.get(0) != null ? subItem.sub_items.get(0).thumbnails : null;
                    break;
                }
            }
            if (!CollectionUtil.isEmpty(thumbnails)) {
                Thumbnail thumbnail = thumbnails.get(0);
                if (thumbnail != null && thumbnail.width > 0 && thumbnail.height > 0) {
                    // For example, a 300x400 thumbnail gives 0.75. A zero or negative size falls
                    // through to 1.5.
                    return (float) thumbnail.width / (float) thumbnail.height;
                }
            }
            return 1.5F;
        }

        void bind(List<ArticleItem> articleItems) {
            // The ratio is set before the refresh so rows rebound by notifyDataSetChanged use the
            // new value.
            ratio = computeRatio(articleItems);

            items.clear();
            items.addAll(articleItems);
            // A full refresh rebinds every visible row, after which the list is scrolled back to
            // position 0 with no offset.
            notifyDataSetChanged();

            // 回到起始位置
            layoutManager.scrollToPositionWithOffset(0, 0);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        void unbind() {
            // 清理引用
            items.clear();
            // 刷新
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(AbstractContentItemHolder holder, int position) {
            // Out-of-range positions are ignored rather than throwing.
            if (position >= 0 && position < items.size()) {
                holder.bindItem(items.get(position), position, ratio);
            }
        }

        @NonNull
        @Override
        public AbstractContentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored: every row is a BookListSlideItemWidget wrapped in a
            // ContentItemHolder.
            BookListSlideItemWidget widget = new BookListSlideItemWidget(context, observer);
            // Rows wrap their width and fill the list's height, which, once fixed by the measuring
            // subclass, equals the tallest measured item.
            widget.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
            ));
            return new ContentItemHolder(widget);
        }
    }
}
