/*
 * Feeds a ViewPager with preview pages built from a list of UgcPreviewItem. A list holding exactly
 * one item of type 1 gets a single VideoPreviewItemView; any other list gets one PreviewItemView
 * per item, loaded from that item's path. Image views are pooled in recycledViews when the pager
 * destroys them and reused by later pages. setData installs the list and a fresh pool, takeItem
 * reads or removes entries, and each data change makes the pager rebuild all of its pages.
 */
package com.calteno.open.ugc.preview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ugc预览wrap适配器
 */
public class PreviewAdapter extends PagerAdapter {

    private Context                context;
    private List<UgcPreviewItem>   items;
    /**
     * Pool of image views returned by destroyItem; it is created in setData, and before that
     * getCount is zero, so instantiateItem is not reached while the pool is null.
     */
    private List<PreviewItemView>  recycledViews;

    public PreviewAdapter(@NonNull Context context) {
        this.context = context;
    }

    // 仅有一个条目且为视频类型(type == 1)
    private boolean isSingleVideo() {
        return !CollectionUtil.isEmpty(items) && items.size() <= 1 && items.get(0).type == 1;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reporting every page as gone makes the pager destroy and recreate all pages after
        // notifyDataSetChanged, so a removal in takeItem shows up at once.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // For example [video] gives one video page, while [image, video] gives two image pages,
        // with the video item's path loaded as an image.
        if (!isSingleVideo()) {
            // 处理图片
            PreviewItemView itemView;
            if (recycledViews.isEmpty()) {
                itemView = new PreviewItemView(context);
            } else {
                itemView = recycledViews.remove(0);
            }
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.bindData(items.get(position).path);
            return itemView;
        } else {
            VideoPreviewItemView itemView = new VideoPreviewItemView(context);
            container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            itemView.bindData(items.get(position));
            return itemView;
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof PreviewItemView) {
            PreviewItemView itemView = (PreviewItemView) object;
            itemView.destroy();
            // Only image views go back to the pool; video pages are removed and dropped.
            recycledViews.add(itemView);
        }
        container.removeView((View) object);
    }

    /*package*/ void setData(List<UgcPreviewItem> items) {
        // The list is kept by reference, so a removal in takeItem also changes the caller's list.
        this.items = items;
        this.recycledViews = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Nullable
    /*package*/ UgcPreviewItem takeItem(int index, boolean removeIt) {
        if (index >= 0 && items != null && index < items.size()) {
            UgcPreviewItem item;
            if (removeIt) {
                item = items.remove(index);
                notifyDataSetChanged();
            } else {
                item = items.get(index);
            }
            return item;
        }
        return null;
    }
}
