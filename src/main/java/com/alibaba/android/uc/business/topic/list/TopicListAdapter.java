/*
 * A feed list adapter that, after the base binding, passes a fixed map of extra parameters to each
 * topic video card it binds.
 */
package com.alibaba.android.uc.business.topic.list;

import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsListAdapter;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsListItemHolder;
import com.alibaba.android.uc.business.feeds.channel.widget.topic.TopicVideoCard;
import com.calteno.open.foundation.utils.event.IObserver;

import java.util.Map;

public class TopicListAdapter extends FeedsListAdapter {

    private Map<String, String> extraParams;

    public TopicListAdapter(IObserver receiver, Map<String, String> params) {
        super(receiver);
        extraParams = params;
    }

    @Override
    public void onBindViewHolder(@NonNull FeedsListItemHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View view = holder.itemView;
        // Only TopicVideoCard items receive the map, and every one of them gets the same
        // reference; other item views are left as the base binding made them.
        if (view instanceof TopicVideoCard) {
            ((TopicVideoCard) view).setParams(extraParams);
        }
    }
}
