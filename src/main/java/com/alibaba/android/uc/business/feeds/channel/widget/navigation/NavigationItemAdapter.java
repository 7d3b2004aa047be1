/*
 * Feeds a RecyclerView with one column widget per sub-item of a navigation card and turns column
 * clicks into observer events. bind copies the card's sub_items into the adapter's own list and
 * records the card type, which picks the column style for holders created afterwards; unbind
 * empties the list. Each bound holder gets a listener that re-reads the list and the card when a
 * click arrives, so a click that comes after unbind or carries an out-of-range position is
 * ignored.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemAdapter extends RecyclerView.Adapter<NavigationItemAdapter.NavigationColumnViewHolder> {

    private Context context;
    private List<ArticleItem> items;
    private IObserver observer;
    /**
     * Set to 1 for the 39 card type and 0 otherwise. It is read only in onCreateViewHolder, so
     * holders that already exist keep the style they were built with when bind switches the type.
     */
    private int columnStyle;
    private Article article;
    private int cardType;

    public NavigationItemAdapter(Context context,IObserver observer){
        this.context = context;
        this.observer = observer;
        this.items = new ArrayList<>();
    }

    public void bind(Article article, int cardType) {
        this.cardType = cardType;
        if (cardType == STCardTypeDef.NEWS_NAVIGATION_39_CARD){
            columnStyle = 1;
        }else {
            columnStyle = 0;
        }
        this.article = article;
        items.clear();
        // addAll requires sub_items to be non-null; an empty list simply shows no columns.
        items.addAll(article.getBean().sub_items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void unbind() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NavigationColumnViewHolder holder, final int position) {
        new StringBuilder().append("onBindViewHolder holder = ").append(holder).append(" position = ").append(position);
        holder.mWidget.setTag(position);
        holder.mWidget.bind(items.get(position));
        holder.mWidget.setOnColumnClickListener(new STNavigationColumnWidget.OnColumnClickListener() {
            @Override
            public void onColumnClick(HyperLink link, Integer position) {
                // The position checked here is the one the column widget reports, not the one
                // captured by onBindViewHolder. Anything outside 0..size-1, for example 5 in a
                // 5-item list, is dropped.
                if (article == null
                        || items == null
                        || items.size() == 0
                        || position < 0
                        || position > items.size() - 1) {
                    return;
                }

                ArticleItem articleItem = items.get(position);
                // create is called on the parent card with the clicked item. The local article
                // shadows the field, so the parent card is reached through
                // NavigationItemAdapter.this.
                Article article = NavigationItemAdapter.this.article.create(articleItem);

                // Item type 38 sends event 49 with only the created article and logs the click
                // here. Every other type sends event 47 with the link, parent, card, position and
                // element, and this adapter logs nothing for it.
                if (article.getItem_type() == 38) {
                    EventParams params = EventParams.obtain().put(EventParamsKey.ArticleKey,
                            article);
                    // observer is called without a null check, so the adapter needs a non-null
                    // observer; params is recycled as soon as handleEvent returns.
                    observer.handleEvent(49, params, null);
                    params.recycle();
                    // 点击埋点.文章的点击埋点放在请求node后再打，
                    NavigationCardTracker.trackClick(cardType, position, article);
                } else {
                    EventParams params = EventParams.obtain()
                            .put(EventParamsKey.Hyperlink, link)
                            .put(EventParamsKey.Parent, NavigationItemAdapter.this.article)
                            .put(EventParamsKey.CardData, article)
                            .put(EventParamsKey.Position, position)
                            .put(EventParamsKey.Element, "navigation_card_btn");
                    observer.handleEvent(47, params, null);
                    params.recycle();
                }
            }
        });
    }

    @Override
    public NavigationColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        STNavigationColumnWidget itemView = new STNavigationColumnWidget(context,columnStyle);
        return new NavigationColumnViewHolder((itemView));
    }

    public static class NavigationColumnViewHolder extends RecyclerView.ViewHolder {
        protected STNavigationColumnWidget mWidget;

        public NavigationColumnViewHolder(STNavigationColumnWidget widget) {
            super(widget);
            mWidget = widget;
        }
    }
}
