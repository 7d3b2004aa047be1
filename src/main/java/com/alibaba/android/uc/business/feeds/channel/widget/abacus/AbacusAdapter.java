/*
 * Recycler adapter that shows article items as AbacusItemWidget cells in a grid of columnCount
 * columns, capped at columnCount times rowCount cells. setCountInfo and bind must be called before
 * the list is shown. Until setCountInfo runs the cap is zero, so no cells appear, and binding a
 * cell needs the parent article. A cell click reports the parent article, a child article built
 * from the item, and the cell index.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.abacus;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class AbacusAdapter extends RecyclerView.Adapter<AbacusAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected AbacusItemWidget mItemWidget;

        public ViewHolder(AbacusItemWidget view) {
            super(view);
            mItemWidget = view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Article parent, Article child, int index);
    }

    
    private OnItemClickListener onItemClickListener;
    /**
     * Held by reference, not copied.
     */
    private final List<ArticleItem> items;
    private final IObserver observer;
    private Article article;
    private int textSize;
    private int imageSize;
    private int maxItemCount;
    private int columnCount = 1;

    public AbacusAdapter(final List<ArticleItem> items, final IObserver observer) {
        this.items = items;
        this.observer = observer;
    }

    public void bind(Article article, int imageSize, int textSize) {
        this.article = article;
        this.imageSize = imageSize;
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty. For example, 10 items with 4 columns and 2 rows show 8
        // cells.
        final int size = this.items == null ? 0 : this.items.size();
        return Math.min(size, maxItemCount);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final AbacusItemWidget view = new AbacusItemWidget(parent.getContext(), this.imageSize, this.textSize);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ArticleItem item = this.items.get(position);
        //Items below the first row get a top margin.
        holder.mItemWidget.bind(this.items.get(position), position / columnCount > 0);
        // The child article is created from the parent for this item. It inherits the parent's
        // aggregated id when that id is non-empty.
        final Article tmp = this.article.create(item);
        if(StringUtil.isNotEmpty(this.article.getAggregatedId())) {
            tmp.setAggregatedId(this.article.getAggregatedId());
        }
        if (onItemClickListener != null) {
            // The click captures the child built during this bind and this position.
            holder.mItemWidget.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    onItemClickListener.onItemClick(article, tmp, position);
                }
            });
        }
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    /**
     * The cap is the product of the two counts and must come out positive. columnCount also
     * decides the first row: with 3 columns, positions 0 to 2 get no icon top margin.
     */
    public void setCountInfo(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.maxItemCount = columnCount * rowCount;
        AssertUtil.mustOk(maxItemCount > 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
