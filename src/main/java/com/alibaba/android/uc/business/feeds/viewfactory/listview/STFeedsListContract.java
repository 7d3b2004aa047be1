package com.alibaba.android.uc.business.feeds.viewfactory.listview;

import android.content.Context;
import android.view.MotionEvent;
import com.alibaba.android.uc.framework.ui.widget.listview.ListViewEx;

import com.alibaba.android.uc.business.feeds.channel.widget.feeds.STListAdapter;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.OnFeedsScrollListener;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;

/**
 * Contract of the ListView based feeds list of a channel: what the channel page asks of its list.
 */
public interface STFeedsListContract {

    /**
     * A channel's feeds list on a ListView. The channel page binds it to a channel's adapter with
     * initAdapter, passes list events on through the observer and commands through
     * processCommand.
     */
    abstract class BaseSTFeedsListView extends ListViewEx implements IProcessor {

        public BaseSTFeedsListView(Context context) {
            super(context);
        }

        /** Binds the list to the channel and its adapter. */
        public abstract void initAdapter(long channelId, STListAdapter feedsAdapter);

        public abstract STBaseFeedsAdapter getListAdapter();

        /** Reloads the adapter's data from the channel and redraws the rows. */
        public abstract void notifyDataSetChanged();

        public abstract void scrollToTop(boolean smooth);

        public abstract void goSelection(int position);

        public abstract void setObserver(IObserver observer);

        public abstract void setOnScrollListener(OnFeedsScrollListener listener);

        /**
         * Whether a touch at screen point (x, y) belongs to a horizontally scrollable child, which
         * then takes the gesture before the page.
         */
        public abstract boolean determineTouchEventPriority(MotionEvent event, int x, int y);

        /** Releases the adapter and its channel data. */
        public abstract void destroy();
    }
}
