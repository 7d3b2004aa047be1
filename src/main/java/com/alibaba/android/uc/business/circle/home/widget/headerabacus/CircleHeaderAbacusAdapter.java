/*
 * Shows the sub-items of one Article as a RecyclerView grid, with one CircleHeaderAbacusItemWidget
 * per item. The constructor uses the item count and the span count to find where the last row
 * starts. onBindViewHolder uses that index to give every earlier row a bottom gap and the last row
 * none. Taps go to an optional OnItemClickListener, which must be set before items are bound to
 * reach them.
 */
package com.alibaba.android.uc.business.circle.home.widget.headerabacus;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.List;

public class CircleHeaderAbacusAdapter extends RecyclerView.Adapter<CircleHeaderAbacusAdapter.ViewHolder> {
    private static transient IpChange $ipChange;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder keeps the typed widget so onBindViewHolder can call bind on it without
         * casting itemView.
         */
        protected CircleHeaderAbacusItemWidget mItemWidget;

        public ViewHolder(CircleHeaderAbacusItemWidget widget) {
            super(widget);
            mItemWidget = widget;
        }
    }

    public interface OnItemClickListener {
        /**
         * Receives the adapter's own article, a new Article built from the tapped sub-item, and
         * the position the item was bound at.
         */
        void onItemClick(Article article, Article article1, int i);
    }

    private final Article article;
    private final List<ArticleItem> articleItems;
    private OnItemClickListener itemClickListener;
    /**
     * Items with an index below this value get the spaced layout; the last row, from this index
     * on, does not.
     */
    private final int lastPageStart;

    public CircleHeaderAbacusAdapter(
            @NonNull Article article2,
            int spanCount) {
        this.article = article2;
        this.articleItems = article2.getBean().sub_items;
        // Index of the first item in the last row
        int columnNum = getItemCount() / spanCount;
        if (getItemCount() % spanCount == 0) {
            columnNum--;
        }
        this.lastPageStart = columnNum * spanCount;
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support accepts the change object for this id, the call goes
        // through ipc$dispatch and the body below is skipped; the methods below repeat this guard
        // with their own ids.
        if (AndroidInstantRuntime.support(change, "78595")) {
            return (Integer) change.ipc$dispatch("78595", new Object[]{this});
        }
        List<ArticleItem> list = this.articleItems;
        // A null sub-item list counts as empty.
        return Math.min(list == null ? 0 : list.size(), Integer.MAX_VALUE);
    }

    public void setOnItemClickListener(
            OnItemClickListener onItemClickListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78598")) {
            change.ipc$dispatch("78598", new Object[]{this, onItemClickListener});
            return;
        }
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(
            @NonNull ViewHolder viewHolder,
            final int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78596")) {
            change.ipc$dispatch("78596", new Object[]{this, viewHolder, i});
            return;
        }
        boolean showDivider = true;
        ArticleItem articleItem = this.articleItems.get(i);
        if (i < this.lastPageStart) {
            showDivider = false;
        }
        // Rows before the last get true, which the widget turns into a 16dp bottom margin on its
        // label; last-row items get false and no margin.
        viewHolder.mItemWidget.bind(this.articleItems.get(i), !showDivider);
        final Article itemArticle = new Article(articleItem);
        // The listener is read when the item is bound, so one set later only reaches items bound
        // after that.
        if (this.itemClickListener != null) {
            viewHolder.mItemWidget.setOnClickListener(new ThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View view) {
                    IpChange change1 = $ipChange;
                    if (AndroidInstantRuntime.support(change1, "78594")) {
                        change1.ipc$dispatch("78594", new Object[]{this, view});
                        return;
                    }
                    // i is the position captured at bind time, not read again when the tap
                    // happens.
                    CircleHeaderAbacusAdapter.this.itemClickListener.onItemClick(CircleHeaderAbacusAdapter.this.article, itemArticle, i);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(
            @NonNull ViewGroup viewGroup,
            int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78597")) {
            return (ViewHolder) change.ipc$dispatch("78597", new Object[]{this, viewGroup, i});
        }
        return new ViewHolder(new CircleHeaderAbacusItemWidget(viewGroup.getContext()));
    }
}
