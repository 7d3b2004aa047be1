/*
 * Shows an article's thumbnails as a grid of image widgets, capped at nine cells, and opens the
 * app's photo browser at the tapped index. refreshData copies the thumbnails into the adapter's
 * own list, and cleanData empties it. A tap builds one browser entry per full-size image of the
 * stored article. When custom browser animation is enabled, each entry also gets the on-screen
 * position of the matching child of the container list. Calls into each method go to the IpChange
 * dispatcher instead whenever AndroidInstantRuntime reports support for that method's id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.circle;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.browser.bean.STBrowserItem;
import com.alibaba.android.uc.business.browser.bean.STPhotoData;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.circle.config.CircleConfig;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ImageBean;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.foundation.utils.ui.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleShortContentImageAdapter extends RecyclerView.Adapter<CircleShortContentImageAdapter.ViewHolder> {
    private static transient IpChange $ipChange;
    public static final int SPAN = 3;
    private ArticleItem article;
    /**
     * The list view that hosts these cells; its children are read by index to find each image's
     * screen location.
     */
    private ViewGroup container;
    /**
     * The adapter's own copy of the thumbnails, filled by refreshData; its order matches the child
     * positions used in openPhotoBrowser.
     */
    private final List<Thumbnail> thumbnails = new ArrayList();

    public CircleShortContentImageAdapter(ViewGroup container2) {
        this.container = container2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        protected CircleImageBeanWidget mItemWidget;

        public ViewHolder(CircleImageBeanWidget itemView) {
            super(itemView);
            this.mItemWidget = itemView;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84471")) {
            return (ViewHolder) change.ipc$dispatch("84471", new Object[]{this, parent, Integer.valueOf(viewType)});
        }
        // Every cell is a fresh CircleImageBeanWidget; the adapter has a single view type.
        return new ViewHolder(new CircleImageBeanWidget(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84470")) {
            change.ipc$dispatch("84470", new Object[]{this, holder, Integer.valueOf(position)});
            return;
        }
        // A lone image is shown with mode 2 and any other count with mode 1, so one widget class
        // serves both layouts.
        if (getItemCount() == 1) {
            holder.mItemWidget.showImage(2, this.thumbnails.get(position));
        } else {
            holder.mItemWidget.showImage(1, this.thumbnails.get(position));
        }
        // The listener captures this bind's position, so the browser opens at the image the cell
        // showed when it was last bound.
        holder.mItemWidget.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange clickChange = $ipChange;
                if (!AndroidInstantRuntime.support(clickChange, "84467")) {
                    CircleShortContentImageAdapter.this.openPhotoBrowser(v.getContext(), position);
                } else {
                    clickChange.ipc$dispatch("84467", new Object[]{this, v});
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84469")) {
            return ((Integer) change.ipc$dispatch("84469", new Object[]{this})).intValue();
        }
        int size = 0;
        if (this.thumbnails != null) {
            size = this.thumbnails.size();
        }
        // At most nine cells are shown even when more thumbnails exist; for example, 12 thumbnails
        // give 9.
        return Math.min(size, 9);
    }

    public void cleanData() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84468")) {
            change.ipc$dispatch("84468", new Object[]{this});
            return;
        }
        this.thumbnails.clear();
        notifyDataSetChanged();
    }

    public void refreshData(ArticleItem article2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84473")) {
            change.ipc$dispatch("84473", new Object[]{this, article2});
            return;
        }
        this.article = article2;
        this.thumbnails.clear();
        // A null article or an empty thumbnail list leaves the grid empty, but
        // notifyDataSetChanged still runs so stale cells are dropped.
        if (!(this.article == null || CollectionUtil.isEmpty(this.article.thumbnails))) {
            this.thumbnails.addAll(this.article.thumbnails);
        }
        notifyDataSetChanged();
    }

    private void openPhotoBrowser(Context context, int index) {
        boolean isOriginImage;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84472")) {
            change.ipc$dispatch("84472", new Object[]{this, context, Integer.valueOf(index)});
        } else if (this.article == null || CollectionUtil.isEmpty(this.article.images)) {
            AssertUtil.fail();
        } else {
            int count = this.article.images.size();
            // Thumbnail URLs are attached only when images and thumbnails are equal in number, so
            // that thumbnail i can be assumed to belong to image i.
            if (count == this.article.thumbnails.size()) {
                isOriginImage = true;
            } else {
                isOriginImage = false;
            }
            STPhotoData photoData = new STPhotoData();
            photoData.imgIndex = index;
            List<STBrowserItem> images = new ArrayList<>();
            // Separate maps are kept for image URLs and for thumbnail URLs, so the repeat
            // numbering of one list does not shift the other.
            HashMap<String, Integer> counts = new HashMap<>();
            HashMap<String, Integer> thumbCounts = new HashMap<>();
            for (int i = 0; i < count; i++) {
                ImageBean imageBean = this.article.images.get(i);
                STPhotoItem photoItem = new STPhotoItem();
                photoItem.desc = this.article.content;
                photoItem.height = imageBean.height;
                photoItem.width = imageBean.width;
                // Repeated URLs are made distinct; images a, a, b become a, a with count=1, and b.
                photoItem.url = CircleUtil.appendCountForImgUrl(counts, imageBean.url);
                photoItem.type = imageBean.type;
                if (CircleConfig.getCircleHasCustomImgBrowserAnim()) {
                    // Child i of the container is taken as the cell for image i; this position is
                    // read only when custom animation is enabled.
                    photoItem.screenLocation = ViewUtils.getViewScreenLocation(this.container.getChildAt(i));
                    if (isOriginImage) {
                        photoItem.thumbnailUrl = CircleUtil.appendCountForImgUrl(thumbCounts, this.thumbnails.get(i).url);
                    }
                }
                images.add(photoItem);
            }
            photoData.images = images;
            photoData.useHdLongPic = true;
            Intent intent = new Intent();
            // The browser is reached through a deep-link URI carrying the article id, and
            // setPackage keeps the intent inside this app.
            intent.setData(Uri.parse("dtxuexi://appclient/page/photo_browser?itemId=" + this.article.id));
            intent.addCategory("com.alibaba.android.category.XUEXI");
            intent.setPackage(context.getPackageName());
            intent.setAction("android.intent.action.VIEW");
            Bundle bundle = new Bundle();
            // The browser receives a maximum zoom of 5x, window type 0 and the parcelled photo
            // list; has_custom_anim is added only under the same config that set screen locations.
            bundle.putFloat("photo_browser_max_scale", 5.0f);
            bundle.putInt("photo_browser_window_type", 0);
            bundle.putParcelable("photo_browser_image_data", photoData);
            if (CircleConfig.getCircleHasCustomImgBrowserAnim()) {
                bundle.putBoolean("has_custom_anim", true);
            }
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
