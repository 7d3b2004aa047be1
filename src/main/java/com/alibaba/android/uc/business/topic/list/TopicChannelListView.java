/*
 * A feed list view that hands extra string parameters from its constructor to a TopicListAdapter.
 * It configures its RecyclerView with the shared feed helper, so it differs from the base only in
 * the adapter it installs.
 */
package com.alibaba.android.uc.business.topic.list;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsBaseRecyclerView;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListHelper;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.Map;

public class TopicChannelListView extends FeedsChannelListView {

    private Map<String, String> extraParams;

    public TopicChannelListView(@NonNull Context context, IObserver receiver, Map<String, String> params) {
        super(context, receiver);
        extraParams = params;
    }

    @Override
    protected void onConfigListStyleAndAdapter(long id, @NonNull FeedsBaseRecyclerView recyclerView) {
        FeedsChannelListHelper.configRecyclerView(this, recyclerView, this);
        // The adapter gets this view as its observer plus the same parameter map, keyed by the
        // list id.
        recyclerView.setAdapter(id, new TopicListAdapter(this, extraParams));
    }
}
