/*
 * Shows a card's sub-items as a grid of cells and reports each cell's exposure and clicks to an
 * IObserver. bind() copies the article's sub_items into the list that AbacusAdapter also holds. It
 * keeps the column count within 2..6 and builds a new GridLayoutManager only when that count
 * changes. An attach listener wraps each AbacusItemWidget for exposure, and the adapter's click
 * listener turns a click on a cell with a URL into a hyperlink event. When a config switch is on,
 * all instances share one RecycledViewPool, held weakly.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abacus;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.bizwidget.common.StretchRecycleView;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.theme.extra.widget.ThemeFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AbacusWidget extends ThemeFrameLayout {
    public static final String TAG = AbacusWidget.class.getName();
    public static final int MAX_LINES = 50;
    /**
     * Fallback column count, used at construction and whenever the bound card's display_column is
     * outside 2..6; it is a mutable static, so a change affects every later bind.
     */
    public static int DEFAULT_DISPLAY_COLUMN = 4;
    private static int navIconSize;
    /**
     * Held weakly so the shared pool can be collected once no widget holds it;
     * setupRecycledViewPool then shares the next widget's own pool instead.
     */
    private static WeakReference<RecyclerView.RecycledViewPool> sharedRecycledViewPool;
    private static int itemSpacing;

    private RecyclerView recyclerView;
    private AbacusAdapter adapter;

    /**
     * The same list instance is handed to the adapter, so bind clears and refills it in place and
     * then notifies; reassigning the field would break that link.
     */
    private List<ArticleItem> items;
    private Article article;

    private int displayColumn = DEFAULT_DISPLAY_COLUMN;

    private IObserver observer;

    static {
        navIconSize = ResHelper.getDimenInt(R.dimen.iflow_navigation_card_columns_icon_size);
        itemSpacing = ResHelper.getDimenInt(R.dimen.dp12);
    }

    public AbacusWidget(Context context, IObserver observer) {
        super(context);
        this.observer = observer;
        initView(context);
    }

    /**
     * Stamps the bound card's style type onto the per-cell card, sends it under CardData with
     * event id 12 and recycles the params; a null card is silently skipped.
     */
    private void logCardShow(Article cloneCard) {
        if (cloneCard == null) {
            return;
        }
        cloneCard.getBean().style_type = article.getStyle_type();
        EventParams.obtain().put(EventParamsKey.CardData, cloneCard).send(12, observer).recycle();
    }

    private void initView(Context context) {
        recyclerView = new StretchRecycleView(context);
        // The grid does not take part in nested scrolling with whatever list contains it.
        recyclerView.setNestedScrollingEnabled(false);

        items = new ArrayList<>();

        adapter = new AbacusAdapter(items, observer);

        // The first manager uses displayColumn, which still holds DEFAULT_DISPLAY_COLUMN, until a
        // bind brings a different count.
        initLayoutManager();
        recyclerView.setAdapter(adapter);

        removeAllViews();
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.leftMargin = ResHelper.dpToPxI(13);
        lp.rightMargin = ResHelper.dpToPxI(13);
        addView(recyclerView, lp);

        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {

                // Cells attached before the first bind, while article is still null, get no
                // exposure wrapper.
                if (view instanceof AbacusItemWidget && article != null) {

                    STFeedsUtils.wrapViewExposure(view, new STFeedsUtils.IViewExposureWrapper() {
                        @Override
                        public void onRealShown(View v) {
                            AbacusItemWidget temp = (AbacusItemWidget) v;
                            // The field article is read when the cell is really shown, not when it
                            // was attached, so the card built is whichever article is bound at
                            // that moment.
                            logCardShow(article.create(temp.getData()));
                        }
                    });
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

        adapter.setOnItemClickListener(new AbacusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Article parent, Article data, int position) {
                // Clicks on cells with no bean or an empty url send nothing. Parent is this
                // widget's bound article, not the parent argument the adapter passes.
                ArticleItem temp = data.getBean();
                if (temp != null && !TextUtils.isEmpty(temp.url)) {
                    HyperLink hyperLink = new HyperLink();
                    hyperLink.setUrl(temp.url);
                    EventParams t = EventParams.obtain()
                            .put(EventParamsKey.Hyperlink, hyperLink)
                            .put(EventParamsKey.Parent, article)
                            .put(EventParamsKey.CardData, data)
                            .put(EventParamsKey.Position, position)
                            .put(EventParamsKey.Element, "navigation_card_btn");

                    observer.handleEvent(47, t, null);
                    // The params are recycled right after handleEvent returns.
                    t.recycle();
                }
            }
        });
        setupRecycledViewPool();
    }

    private void initLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), displayColumn);
        recyclerView.setLayoutManager(manager);
    }

    private void setupRecycledViewPool() {
        // With the switch off, each widget keeps the private pool its RecyclerView created.
        if (!STFeedsConfigHelper.instance().enableAbacusItemShared()) {
            return;
        }
        // share one pool between all abacus widgets, kept weakly
        if (sharedRecycledViewPool == null || sharedRecycledViewPool.get() == null) {
            sharedRecycledViewPool = new WeakReference<>(recyclerView.getRecycledViewPool());
        }
        recyclerView.setRecycledViewPool(sharedRecycledViewPool.get());
        // Lets the pool keep up to 90 recycled views of view type 0; when sharing, this limit
        // applies to the pool every widget uses.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 90);
    }

    public void bind(Article article) {
        // An empty sub-item list stores the article and empties the grid, but leaves the column
        // count and the adapter's count info as they were.
        if (CollectionUtil.isEmpty(article.getBean().sub_items)) {
            this.article = article;
            items.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // check same card
        if (this.article != null && this.article.equals(article) && StringUtil.equals(this.article.getRecoid(), article.getRecoid())) {
            return;
        }
        this.article = article;
        List<ArticleItem> subItems = article.getBean().sub_items;
        DisplayInfo displayInfo = article.getBean().display_info;
        int column = 0;
        if (displayInfo != null) {
            column = displayInfo.display_column;
        }
        // Out-of-range counts fall back to the default: missing display_info gives 0, which
        // becomes 4; a value of 7 also becomes 4, while 3 stays 3.
        if (column < 2 || column > 6) {
            column = DEFAULT_DISPLAY_COLUMN;
        }

        items.clear();
        items.addAll(subItems);
        adapter.setCountInfo(column, MAX_LINES);
        adapter.bind(article, navIconSize, itemSpacing);

        //update UI
        if (displayColumn != column) {
            displayColumn = column;
            initLayoutManager();
        }
        // This runs after any manager swap, so the cells are laid out with the new span count.
        adapter.notifyDataSetChanged();
    }
}
