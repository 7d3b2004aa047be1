/*
 * Holds a feed card view in a staggered grid: the span follows the view type at creation and on
 * every bind. A click first records the adapter position on the card. If the view is a clickable
 * AbstractSTCard that does not intercept the click, it then sends an event with the card's data,
 * parent, view and position to the observer, and finally calls the optional item listener.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class FeedsListItemHolder extends RecyclerView.ViewHolder {

    public FeedsListItemHolder(@NonNull View itemView, int viewType) {
        super(itemView);
        // The constructor sets StaggeredGridLayoutManager params so that bind can cast them back;
        // full-span cards stretch across every column.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(FeedsChannelListHelper.isFullSpanCard(viewType));
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * ThrottleClick listener and bind data
     */
    public void bind(final AbstractCardData cardData, final IObserver observer, final OnItemClickListener clickListener, int viewType) {
        // Reapplied from the passed viewType on each bind; the cast relies on the params type set
        // by the constructor.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.setFullSpan(FeedsChannelListHelper.isFullSpanCard(viewType));
        itemView.setLayoutParams(layoutParams);
        // A new listener on each bind captures this cardData, so a reused holder does not report
        // its previous card.
        itemView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // The position is written before the observer check, so it updates even when no
                // event is sent. It is read at click time and is RecyclerView.NO_POSITION once the
                // holder has no position.
                cardData.setPosition(getAdapterPosition());
                if (observer == null) {
                    return;
                }
                if (!(v instanceof AbstractSTCard)) {
                    return;
                }
                AbstractSTCard ast = (AbstractSTCard) v;
                if (!ast.isCardClickable()) {
                    return;
                }
                if (ast.onInterceptItemClick(v)) {
                    return;
                }

                // The pooled params are recycled as soon as handleEvent returns, so the observer
                // must not keep them.
                EventParams params = EventParams.obtain();
                params.put(EventParamsKey.CardData, ast.getData());
                params.put(EventParamsKey.Parent, ast.getParentData());
                params.put(EventParamsKey.View, ast);
                params.put(EventParamsKey.Position, getAdapterPosition());
                params.put(EventParamsKey.NeedChangeCardStatus, true);

                observer.handleEvent(
                        22,
                        params,
                        null
                );
                params.recycle();
                if (clickListener != null) {
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
        });
        // save must come before bind so that the card renders the new data; both casts require
        // itemView to be an AbstractSTCard.
        cardData.setPosition(getAdapterPosition());
        ((AbstractSTCard) itemView).save(cardData);
        ((AbstractSTCard) itemView).bind();
    }

    public AbstractSTCard getCardView() {
        return (AbstractSTCard) itemView;
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

}
