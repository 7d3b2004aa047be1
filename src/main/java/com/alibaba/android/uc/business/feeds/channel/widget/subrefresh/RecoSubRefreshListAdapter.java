/*
 * A RecyclerView adapter that shows sub-items as RecoSubRefreshItemWidget tiles. setItems first
 * drops items whose first thumbnail is missing or invalid. It ignores a result that is empty or
 * unchanged; otherwise it replaces the list, recomputes the shared image ratio from the first
 * cover, and redraws everything. Taps are passed to the throttled item listener with their
 * position.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.subrefresh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ThrottleListItemClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecoSubRefreshListAdapter extends RecyclerView.Adapter<RecoSubRefreshListAdapter.VH> {

    public static final class VH extends RecyclerView.ViewHolder {
        VH(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The cast holds because onCreateViewHolder only ever creates holders around a
         * RecoSubRefreshItemWidget.
         */
        void bind(ArticleItem subItem, float rate) {
            ((RecoSubRefreshItemWidget) itemView).bindData(subItem, rate);
        }
    }

    private List<ArticleItem> items;
    private ThrottleListItemClickListener itemClickListener;
    /**
     * Height over width of the first item's cover; it stays 1 until setItems accepts a list.
     */
    private float ratio = 1f;

    RecoSubRefreshListAdapter() {}

    /**
     * 检查当前数据拉下来的二跳内容是否一致
     */
    private boolean isSameItems(@Nullable List<ArticleItem> oldItems, @NonNull List<ArticleItem> newItems) {
        // Compares item by item on id and recoid, so the same items in a different order count as
        // a change.
        if (oldItems == null || oldItems.size() != newItems.size()) {
            return false;
        }
        List<ArticleItem> runItems = new ArrayList<>(oldItems);
        for (int i = 0; i < oldItems.size(); i++) {
            ArticleItem oldArticle = runItems.get(i);
            ArticleItem newArticle = newItems.get(i);
            if (!(StringUtil.equals(oldArticle.id, newArticle.id) && StringUtil.equals(oldArticle.recoid, newArticle.recoid))) {
                return false;
            }
        }
        return true;
    }

    void setItems(List<ArticleItem> subItems) {
        // Filtering works on a copy, so the caller's list is left untouched.
        List<ArticleItem> copyItems = new ArrayList<>(subItems);
        // 过滤算法非法数据
        Iterator<ArticleItem> iterator = copyItems.iterator();
        while (iterator.hasNext()) {
            final ArticleItem each = iterator.next();
            // An item is dropped when its first thumbnail is missing, has a non-positive width or
            // height, or has an empty url.
            if (CollectionUtil.isEmpty(each.thumbnails) || each.thumbnails.get(0) == null) {
                iterator.remove();
            } else {
                Thumbnail thumbnail = each.thumbnails.get(0);
                if (thumbnail.width <= 0 || thumbnail.height <= 0 ||
                        StringUtil.isEmpty(thumbnail.url)) {
                    iterator.remove();
                }
            }
        }

        //过滤之后没有数据
        if (copyItems.isEmpty()) {
            // A list that filters down to nothing keeps the previously shown items.
            return;
        }

        //true代表相同，不往下走 ，false说明数据不一致，需要更新
        if (isSameItems(items, copyItems)) {
            return;
        }

        items = copyItems;
        Thumbnail coverImage = items.get(0).thumbnails.get(0);
        // The filter guarantees a positive width, so there is no division by zero. For example,
        // 360 high and 640 wide gives 0.5625.
        ratio = coverImage.height * 1F / coverImage.width;
        notifyDataSetChanged();
    }

    void setItemClickListener(ThrottleListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Nullable
    ArticleItem getItem(int position) {
        // Returns null when there are no items or the position is at or past the end.
        return items != null && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position) {
        holder.bind(items.get(position), ratio);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Passes null for the AdapterView argument and uses the position as both
                    // position and id.
                    itemClickListener.onItemClick(null, v, position, position);
                }
            }
        });
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(new RecoSubRefreshItemWidget(parent.getContext()));
    }
}
