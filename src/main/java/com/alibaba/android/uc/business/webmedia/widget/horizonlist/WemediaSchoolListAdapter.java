/*
 * Drives a horizontal RecyclerView of we-media cards built from one article's sub-items, keeping
 * only the sub-items whose first wmInfos entry is present. bind filters the sub-items, sends the
 * observer a follow-status request that carries a callback, then redraws. That callback and
 * onChanged look authors up by unique key and set isFollowed on the objects the list holds, so a
 * redraw reflects the new state. attach and detach pass this adapter as the listener in a matching
 * pair of events. determineTouchEventPriority compares the laid-out width with the screen width.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.util.STFeedsChannelUiHelper;
import com.alibaba.android.uc.business.webmedia.base.WeMediaEventParamsKey;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STWeMediaQueryType;
import com.alibaba.android.uc.service.dataservice.wemedia.util.STWeMediaDataUtils;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WemediaSchoolListAdapter extends RecyclerView.Adapter<WemediaSchoolListAdapter.WemediaItemViewHolder> implements STSubscriptionChangedListener {

    /**
     * Holds one card widget; update forwards the author and article to it.
     */
    public static class WemediaItemViewHolder extends RecyclerView.ViewHolder {

        private AbsWeMediaItemWidget widget;

        WemediaItemViewHolder(AbsWeMediaItemWidget widget) {
            super(widget);
            this.widget = widget;
        }

        public void update(WeMediaAuthor author, ArticleItem articleItem) {
            widget.bind(author, articleItem);
        }
    }

    private Context context;
    private IObserver observer;

    /**
     * Holds only sub-items with a non-null first wmInfos entry, so each row has an author.
     */
    private final List<ArticleItem> articleItems;

    /**
     * Width from the most recently bound widget; it is 0 before any bind, so getTotalWidth then
     * counts only margins.
     */
    private int itemWidth;
    private RecyclerView recyclerView;
    /**
     * False until the first bind completes, so the first follow query asks for up-to-date data and
     * later ones use the cache.
     */
    private boolean loaded;

    private RectF rect = new RectF();

    public WemediaSchoolListAdapter(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;
        articleItems = new ArrayList<>();
    }

    /**
     * Checks only the first wmInfos entry of each article, matching on the key from wmId and
     * wmType; returns the first hit, or null.
     */
    private WeMediaAuthor findAuthor(String wmKey) {
        for (ArticleItem articleItem : articleItems) {
            if (CollectionUtil.isEmpty(articleItem.wmInfos)) {
                continue;
            }

            WeMediaAuthor author = articleItem.wmInfos.get(0);
            String key = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
            if (TextUtils.equals(wmKey, key)) {
                return author;
            }
        }

        return null;
    }

    /**
     * Follows the margins from onBindViewHolder. For example, width 120, gap 8, padding 16, radius
     * 4 and 2 items give 128*1 + 12*2 + 120 = 272.
     */
    private int getTotalWidth() {
        int itemCount = getItemCount();

        // 所有item宽度加上间距的总宽度
        if (itemCount == 0) {
            return 0;
        } else if (itemCount == 1) {
            return itemWidth + ResHelper.getDimenInt(R.dimen.infoflow_item_padding);
        }

        return (itemWidth + ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_left_margin))
                * (itemCount - 1)
                + (ResHelper.getDimenInt(R.dimen.infoflow_item_padding) - ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius)) * 2
                + itemWidth;
    }

    private void updateArticleItems(ArticleItem info) {
        // Cleared first so a null article or one without sub-items leaves no rows.
        articleItems.clear();
        if (info != null && !CollectionUtil.isEmpty(info.sub_items)) {
            // 这里需要过滤一下作者为空的点
            for (ArticleItem subArticleItem : info.sub_items) {
                // Skips items whose wmInfos is empty or whose first entry is null, so later
                // lookups and binding can use index 0.
                if (CollectionUtil.isEmpty(subArticleItem.wmInfos)
                        || subArticleItem.wmInfos.get(0) == null) {
                    continue;
                }

                articleItems.add(subArticleItem);
            }
        }
    }

    private void requestFollowStatus() {
        // Builds the request from the filtered list, so skipped items are never queried.
        List<STSubscriptionInfo> infos = STWeMediaDataUtils.convertToSubscriptionInfoList(articleItems, 1);
        EventParams.obtain()
                .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR, infos)
                .put(WeMediaEventParamsKey.WEMEDIA_REQUEST_TYPE, loaded ? STWeMediaQueryType.CACHE : STWeMediaQueryType.UP_TO_DATA)
                .put(WeMediaEventParamsKey.LISTENER, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> weMediaAuthorMap) {
                        // A null or empty map causes no change and no redraw.
                        if (!CollectionUtil.isEmpty(weMediaAuthorMap)) {
                            for (Map.Entry<String, WeMediaAuthor> entry : weMediaAuthorMap.entrySet()) {
                                WeMediaAuthor author = findAuthor(entry.getKey());
                                if (author != null) {
                                    author.isFollowed = entry.getValue().isFollowed;
                                }
                            }

                            notifyDataSetChanged();
                        }
                    }
                })
                .send(5, observer)
                .recycle();
    }

    public void attach() {
        EventParams.obtain()
                .put(WeMediaEventParamsKey.LISTENER, this)
                .send(1, observer)
                .recycle();
    }

    public void bind(ArticleItem articleItem) {
        // Filtering comes before the request so only kept rows are queried; loaded is set last so
        // the first call asks for up-to-date data.
        updateArticleItems(articleItem);
        requestFollowStatus();
        notifyDataSetChanged();

        loaded = true;
    }

    public void detach() {
        EventParams.obtain()
                .put(WeMediaEventParamsKey.LISTENER, this)
                .send(2, observer)
                .recycle();
    }

    /**
     * 判断事件是否需要，item里面的部件处理，当前widget不处理
     */
    public boolean determineTouchEventPriority(Context context, MotionEvent event) {
        // True only when the content is wider than the screen and the raw touch point lies inside
        // the on-screen rectangle of the view given to setRecyclerView.
        return getTotalWidth() > SystemInfo.INSTANCE.getScreenWidth(context)
                && STFeedsChannelUiHelper.getRectOnScreen(recyclerView)
                .contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public int getItemCount() {
        return articleItems.size();
    }

    @Override
    public void onBindViewHolder(WemediaItemViewHolder holder, int position) {
        ArticleItem info = articleItems.get(position);
        // Rows were filtered on entry, so a null author here arises only from data changed after
        // bind.
        WeMediaAuthor author = info == null || CollectionUtil.isEmpty(info.wmInfos)
                ? null : info.wmInfos.get(0);

        // 通过itemWidth来适应宽窄版本
        itemWidth = holder.widget.getItemWidth();
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first item gets the outer inset on its left, the last gets the gap plus the inset on
        // its right, and middle items get only the gap.
        if (position == 0) {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding) - ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
        } else if (position == getItemCount() - 1) {
            params.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_item_padding) - ResHelper.getDimenInt(R.dimen.st_feeds_we_media_vertical_item_shadow_radius);
            params.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_left_margin);
        } else {
            params.leftMargin = ResHelper.getDimenInt(R.dimen.st_feeds_list_card_wemedia_vertical_item_left_margin);
        }
        holder.widget.setLayoutParams(params);
        holder.widget.setTag(position);

        holder.update(author, info);
    }

    @Override
    public WemediaItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same widget, whatever viewType is.
        return new WemediaItemViewHolder(new WeMediaSchoolVerticalWidget(context, observer));
    }

    @Override
    public void onChanged(List<STSubscriptionInfo> subscriptionList) {
        for (STSubscriptionInfo info : subscriptionList) {
            WeMediaAuthor author = findAuthor(STWeMediaDataUtils.getWeMediaUniqueKey(info.wmId, info.wmType));
            if (author != null) {
                author.isFollowed = info.isFollowed;
            }
        }

        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Drops every row but leaves loaded true, so a later bind reads the cache.
     */
    public void unbind() {
        articleItems.clear();
        notifyDataSetChanged();
    }
}
