/*
 * Declares what a feeds list view exposes: binding an adapter together with a channel id, an empty
 * view, refresh, scrolling, a scroll listener, event commands and touch priority. T ties
 * getListAdapter to the adapter type that setAdapter accepts.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.calteno.open.foundation.utils.event.EventParams;

public interface IFeedsRecyclerView<T extends RecyclerView.Adapter> {

    T getListAdapter();

    void setAdapter(long cid, @NonNull T adapter);

    void setEmptyView(View emptyView);

    void notifyDataSetChanged(boolean checkIf);

    void scrollToTop(boolean animate);

    void destroy();

    void setOnScrollListener(OnFeedsScrollListener listener);

    boolean processCommand(int type, EventParams inEP, EventParams outEP);

    void goSelection(int position);

    boolean determineTouchEventPriority(MotionEvent event, int rawX, int rawY);

}
