/*
 * Drives a horizontal RecyclerView of we-media cards, taking its rows either from an explicit
 * author list or from the sub-items of one article, and keeps each author's follow flag current.
 * bind replaces both lists, sends the observer a follow-status request that carries a callback,
 * then redraws. That callback and onChanged both find authors by unique key and write isFollowed
 * onto the same objects the lists hold, so the next redraw shows the new state. attach and detach
 * pass this adapter as the listener in a matching pair of events. determineTouchEventPriority
 * compares the laid-out width, built from the item width recorded during binding, with the screen
 * width.
 */
package com.alibaba.android.uc.business.webmedia.widget.horizonlist;

import android.content.Context;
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

public class WemediaListAdapter extends RecyclerView.Adapter<WemediaListAdapter.WemediaItemViewHolder> implements STSubscriptionChangedListener {

    /**
     * Holds one card widget; update hands it the author and article, and the widget decides what
     * to draw from them.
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
     * When non-empty this list alone sets the item count, and every view type becomes 1.
     */
    private final List<WeMediaAuthor> authors;
    /**
     * Rows used when authors is empty, and a per-position source of a fallback author.
     */
    private final List<ArticleItem> articleItems;

    /**
     * Width reported by the most recently bound widget; it stays 0 until the first
     * onBindViewHolder, so getTotalWidth counts only margins before then.
     */
    private int itemWidth;
    private RecyclerView recyclerView;
    /**
     * False until the first bind finishes, so the first follow query asks for up-to-date data and
     * later ones read the cache.
     */
    private boolean loaded;

    public WemediaListAdapter(Context context, IObserver observer) {
        this.context = context;
        this.observer = observer;

        authors = new ArrayList<>();
        articleItems = new ArrayList<>();
    }

    /**
     * Searches authors first, then only the first author of each article, comparing the key built
     * from wmId and wmType; returns the first match, or null when nothing matches.
     */
    private WeMediaAuthor findAuthor(String wmKey) {
        for (int i = 0; i < authors.size(); i++) {
            WeMediaAuthor author = authors.get(i);
            String key = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
            if (TextUtils.equals(wmKey, key)) {
                return author;
            }
        }

        for (ArticleItem articleItem : articleItems) {
            if (CollectionUtil.isEmpty(articleItem.wmAuthors)) {
                continue;
            }

            WeMediaAuthor author = articleItem.wmAuthors.get(0);
            String key = STWeMediaDataUtils.getWeMediaUniqueKey(author.wmId, author.wmType);
            if (TextUtils.equals(wmKey, key)) {
                return author;
            }
        }

        return null;
    }

    /**
     * Mirrors the margins set in onBindViewHolder: each item except the last adds its width plus
     * the left gap, the two outer edges add padding minus shadow radius, and the last item adds
     * its width. For example, width 100, gap 10, padding 16, radius 4 and 3 items give 110*2 +
     * 12*2 + 100 = 344.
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
        // Clearing first means a null article, or one with no sub-items, leaves no rows instead of
        // stale ones.
        articleItems.clear();
        if (info != null && !CollectionUtil.isEmpty(info.sub_items)) {
            articleItems.addAll(info.sub_items);
        }
    }

    private void updateAuthors(List<WeMediaAuthor> authors) {
        this.authors.clear();
        if (!CollectionUtil.isEmpty(authors)) {
            this.authors.addAll(authors);
        }
    }

    private void requestFollowStatus() {
        // Converts both lists into subscription infos and sends them under event 5 together with a
        // callback.
        List<STSubscriptionInfo> infos = STWeMediaDataUtils.convertToSubscriptionInfoList(articleItems, authors);
        EventParams.obtain()
                .put(WeMediaEventParamsKey.WEMEDIA_AUTHOR, infos)
                .put(WeMediaEventParamsKey.WEMEDIA_REQUEST_TYPE, loaded ? STWeMediaQueryType.CACHE : STWeMediaQueryType.UP_TO_DATA)
                .put(WeMediaEventParamsKey.LISTENER, new STWeMediaDataCallback<Map<String, WeMediaAuthor>>() {
                    @Override
                    public void onDataCallback(Map<String, WeMediaAuthor> weMediaAuthorMap) {
                        // A null or empty result changes nothing and skips the redraw.
                        if (!CollectionUtil.isEmpty(weMediaAuthorMap)) {
                            for (Map.Entry<String, WeMediaAuthor> entry : weMediaAuthorMap.entrySet()) {
                                WeMediaAuthor author = findAuthor(entry.getKey());
                                if (author != null) {
                                    // Writes onto the object held in authors or articleItems,
                                    // which is what onBindViewHolder later passes to the widget.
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

    /**
     * Lists are replaced before the request so the query and any callback see the new data; loaded
     * flips last so the first bind asks for up-to-date data.
     */
    public void bind(ArticleItem articleItem, List<WeMediaAuthor> authors) {
        updateAuthors(authors);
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
        // True only when the content is wider than the screen and the touch's raw coordinates fall
        // inside the on-screen rectangle of the view passed to setRecyclerView.
        return getTotalWidth() > SystemInfo.INSTANCE.getScreenWidth(context)
                && STFeedsChannelUiHelper.getRectOnScreen(recyclerView)
                .contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public int getItemCount() {
        // Authors take priority when present; otherwise there is one row per article sub-item.
        return (authors.size() == 0 ? articleItems : authors).size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without authors, a row whose article has no author list gets type 0, the article-card
        // widget; every other case returns 1.
        if (CollectionUtil.isEmpty(authors)) {
            ArticleItem item = CollectionUtil.isEmpty(articleItems) ? null : articleItems.get(position);
            if (item == null) {
                return 0;
            } else if (CollectionUtil.isEmpty(item.wmAuthors)) {
                return 0;
            }
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(WemediaItemViewHolder holder, int position) {
        int authorSize = authors.size();
        int articleSize = articleItems.size();
        // 没有作者数据时，取文章的第一个作者
        WeMediaAuthor author = authorSize > position ? authors.get(position) : null;
        ArticleItem info = articleSize > position ? articleItems.get(position) : null;
        if (author == null && info != null
                && !CollectionUtil.isEmpty(info.wmAuthors)) {
            author = info.wmAuthors.get(0);
        }

        // 通过itemWidth来适应宽窄版本
        itemWidth = holder.widget.getItemWidth();
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first item gets the outer inset on its left, the last gets the gap on its left and
        // the inset on its right, and middle items get only the gap; a single item takes only the
        // first branch.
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
        // Type 1 maps to the author widget; anything else maps to the author-plus-article widget.
        AbsWeMediaItemWidget wemediaWidget = viewType == 1 ? new STWeMediaAuthorVerticalWidget(context, observer) : new STWeMediaAuthorArticleItemVerticalWidget(context, observer);
        return new WemediaItemViewHolder(wemediaWidget);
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
     * Empties both lists but leaves loaded true, so the next bind queries the cache.
     */
    public void unbind() {
        authors.clear();
        articleItems.clear();
        notifyDataSetChanged();
    }
}
