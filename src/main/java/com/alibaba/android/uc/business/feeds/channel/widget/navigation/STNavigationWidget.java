/*
 * Builds a navigation card: a title bar with an optional "more" action above a horizontal list of
 * STNavigationColumnWidget entries supplied by NavigationItemAdapter. bind stores the card, picks
 * the minimum column width from the card type and passes the data to the adapter. It then resets
 * scrolling when a different card id arrives and refreshes the title bar. The custom layout
 * manager spreads columns evenly across the available width but never below that minimum, so the
 * list only scrolls when the columns don't fit. Column exposure and taps on "more" are reported to
 * the observer given at construction.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.UnFocusableRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.base.BoldTitleWithMoreBar;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.utils.ArticleUtil;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class STNavigationWidget extends LinearLayout {
    private static transient IpChange $ipChange;
    private static final String TAG = STNavigationWidget.class.getSimpleName();
    /**
     * Minimum column widths, read once when the class loads. bind uses the 39 value for
     * NEWS_NAVIGATION_39_CARD and the 40 value for any other card type.
     */
    private static final int minWidth39Columns = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_39_columns_min_width);
    private static final int minWidth40Columns = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_40_columns_min_width);
    private NavigationItemAdapter adapter;
    private Article article;
    private int columnWidth;
    private RecyclerView recyclerView;
    private BoldTitleWithMoreBar titleBar;
    private IObserver observer;

    public STNavigationWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        init(context);
    }

    private void addTitleBar() {
        LayoutParams params;
        int mLeftRightPadding = ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        int mRightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_special_head_bottom_padding);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = mRightMargin;
        params.rightMargin = mLeftRightPadding;
        titleBar = new BoldTitleWithMoreBar(getContext());
        addView(titleBar, params);
    }

    private void sendCardShowEvent(Article article) {
        if (article == null) {
            return;
        }
        // Copies the bound card's style type onto the per-column article before sending event 12
        // with it as CardData. Here this.article is the bound card, distinct from the parameter.
        article.getBean().style_type = this.article.getStyle_type();
        EventParams.obtain().put(EventParamsKey.CardData, article).send(12, observer).recycle();
    }

    /**
     * 添加标题栏和RecyclerView
     */
    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        addTitleBar();
        recyclerView = new UnFocusableRecyclerView(context);
        // Padding given to this widget's setPadding lands on this RecyclerView. Disabling clipping
        // lets columns scroll into the padded area instead of being cut at its edge.
        recyclerView.setClipToPadding(false);
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            private static transient IpChange $ipChange;
            // Shadows the outer columnWidth. The outer field is the minimum width, while this one
            // is the width actually applied to children, computed in onMeasure.
            private int columnWidth;

            @Override
            public void measureChildWithMargins(@NonNull View child, int widthUsed, int heightUsed) {
                // Until onMeasure has run with items, columnWidth is 0 and children keep their own
                // width. After that, every child's width is overwritten so all columns are equally
                // wide.
                if (columnWidth > 0) {
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    if (lp == null) {
                        lp = new ViewGroup.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        lp.width = columnWidth;
                    }
                    child.setLayoutParams(lp);
                }

                super.measureChildWithMargins(child, widthUsed, heightUsed);
            }

            @Override
            public void onMeasure(@NonNull RecyclerView.Recycler recycler,
                                  @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {

                int childCount = getItemCount();
                // Example: a 1080 px spec with 30 px padding on each side and 5 items gives 204 px
                // per column; with a 220 px minimum the columns become 220 px and the list
                // scrolls. With no items, the previous width is kept.
                if (childCount > 0) {
                    // 每列宽度：（总宽度 - 左右padding）/ 总个数
                    int width = (MeasureSpec.getSize(widthSpec) - getPaddingLeft() - getPaddingRight()) / childCount;
                    // 不小于最小列宽
                    columnWidth = Math.max(width, STNavigationWidget.this.columnWidth);
                }

                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        };
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemViewCacheSize(-1);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Exposure tracking is only wrapped once a card is bound. onRealShown assumes each
                // child is a STNavigationColumnWidget and builds a per-column Article from its
                // ArticleItem.
                if (article != null) {
                    STFeedsUtils.wrapViewExposure(view, new STFeedsUtils.IViewExposureWrapper() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onRealShown(View view) {
                            STNavigationColumnWidget layout = (STNavigationColumnWidget) view;
                            sendCardShowEvent(article.create(layout.getData()));
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Clearing the title on detach leaves recycled columns blank until the adapter
                // binds them again.
                if (view instanceof STNavigationColumnWidget) {
                    ((STNavigationColumnWidget) view).unbind();
                }
            }
        });
        adapter = new NavigationItemAdapter(context, observer);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void updateTitleBar() {
        Article article = this.article;
        if (article == null) {
            return;
        }

        // A null or empty title hides the whole bar. A null or empty URL hides only the more
        // button.
        if (StringUtil.isEmptyWithNull(article.getTitle())) {
            titleBar.setVisibility(GONE);
        } else {
            titleBar.setTitleText(this.article.getTitle());
            titleBar.setVisibility(VISIBLE);
        }

        if (StringUtil.isEmptyWithNull(article.getUrl())) {
            titleBar.setVisibilityOfMore(GONE);
        } else {
            titleBar.setVisibilityOfMore(VISIBLE);
            titleBar.setOnMoreClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    // Reads this.article at click time, so a rebind changes the target. Sends
                    // event 47 with the card URL and a copy of the card without its sub items,
                    // then recycles the params once handleEvent returns.
                    EventParams params = EventParams.obtain()
                            .put(EventParamsKey.Url, STNavigationWidget.this.article.getUrl())
                            .put(EventParamsKey.CardData, ArticleUtil.cloneAndDropSubItems(STNavigationWidget.this.article));
                    observer.handleEvent(47, params, null);
                    params.recycle();
                }
            });
        }
    }

    void bind(Article article, int cardType) {
        this.article = article;
        columnWidth = cardType == STCardTypeDef.NEWS_NAVIGATION_39_CARD ? minWidth39Columns : minWidth40Columns;
        adapter.bind(article, cardType);
        // The scroll position is reset only when a recorded id exists and differs from this card's
        // id, so rebinding the same card keeps the user's scroll position. The id is recorded
        // afterwards, so the next bind compares against this card.
        if (!TextUtils.isEmpty(NavigationScrollRecordUtil.getCurrentItemId())
                && !NavigationScrollRecordUtil.getCurrentItemId().equals(article.getId())) {
            recyclerView.scrollToPosition(0);
        }
        NavigationScrollRecordUtil.setCurrentItemId(article.getId());
        updateTitleBar();
    }

    boolean determineTouchEventPriority() {
        // True while the list can still scroll in either direction, i.e. when columns at their
        // minimum width overflow the available width.
        return recyclerView.canScrollHorizontally(1) || recyclerView.canScrollHorizontally(-1);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        recyclerView.setPadding(left, top, right, bottom);
    }

    void unbind() {
        // Only the adapter is released; the stored article and column width stay until the next
        // bind.
        adapter.unbind();
    }
}
