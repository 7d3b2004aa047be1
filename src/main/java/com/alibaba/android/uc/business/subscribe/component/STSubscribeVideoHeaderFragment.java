/*
 * Header component of the subscribe video page, fed a list of WeMediaAuthor entries from the
 * shared STSubscribeVideoListViewModel. onViewInit finds the header view and wires up the back
 * button, so it has to run before onDataInit, which uses headerView. onDataInit binds the authors
 * together with the view model's selected index and installs a click listener. A click resolves
 * the sub-channel at the clicked index, stores that index in the view model, tracks it, and posts
 * an event with id 5. STSubscribeVideoListFragment observes that event and switches its list to
 * the chosen sub-channel.
 */
package com.alibaba.android.uc.business.subscribe.component;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.uc.business.subscribe.bean.WeMediaItemClickEventData;
import com.alibaba.android.uc.business.subscribe.model.STSubscribeVideoListViewModel;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeVideoTrackerUtil;
import com.alibaba.android.uc.business.subscribe.widget.SubscribeVideoHeaderView;
import com.alibaba.android.uc.business.template.STFeedsViewModelComponentFragment;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STSubscribeVideoHeaderFragment
        extends STFeedsViewModelComponentFragment<List<WeMediaAuthor>, STSubscribeVideoListViewModel> {

    private transient static IpChange $ipChange;
    private SubscribeVideoHeaderView headerView;

    @Override
    protected int getContentId() {
        if (AndroidInstantRuntime.support($ipChange, "90069")) {
            return (int) $ipChange.ipc$dispatch("90069", new Object[]{this});
        }
        return R.layout.subscribe_video_page_head;
    }

    @Override
    protected void onViewInit(View view) {
        if (AndroidInstantRuntime.support($ipChange, "90072")) {
            $ipChange.ipc$dispatch("90072", new Object[]{this, view});
            return;
        }
        headerView = view.findViewById(R.id.subscribe_video_header_view);
        adapterTopPadding(view);
        setupBackButton(view);
    }


    @Override
    protected void onDataInit(List<WeMediaAuthor> weMediaAuthorList) {
        if (AndroidInstantRuntime.support($ipChange, "90071")) {
            $ipChange.ipc$dispatch("90071", new Object[]{this, weMediaAuthorList});
            return;
        }
        //数据为空，直接返回
        if (CollectionUtil.isEmpty(weMediaAuthorList)) {
            return;
        }
        // The channel item comes from the view model. Its sub-channels are indexed in step with
        // the authors, because a click's currentIndex picks the sub-channel.
        final ChannelItem channelItem = getViewModel().getChannelItem(weMediaAuthorList);
        List<ChannelItem> subChannels = channelItem.getSub_channels();
        // The header view gets its own copy of the author list, so changes it makes to that list
        // do not reach the list passed in.
        headerView.bindData(new ArrayList<>(weMediaAuthorList), getViewModel().getSelectedMediaIndex());
        headerView.setOnHeaderListener(new SubscribeVideoHeaderView.OnHeaderActionListener() {
            private transient static IpChange $ipChange;

            @Override
            public void onHeaderItemClick(WeMediaItemClickEventData eventData) {
                if (AndroidInstantRuntime.support($ipChange, "90068")) {
                    $ipChange.ipc$dispatch("90068", new Object[]{this, eventData});
                    return;
                }
                // Clicks are dropped when the fragment has no view model, since every later step
                // writes to it.
                if (null == getViewModel()) {
                    return;
                }
                // Example: with sub-channels A, B and C and currentIndex 1, channelId becomes B's
                // id, while oldChannelId keeps the channel item's current channel id.
                eventData.channelId = subChannels.get(eventData.currentIndex).id;
                long oldChannelId = channelItem.getCurrentChannelId();
                eventData.channelItem = channelItem;
                eventData.oldChannelId = oldChannelId;
                //反馈作者切换的埋点
                getViewModel().setSelectedMediaIndex(eventData.currentIndex);
                trackMediaTurnClick(subChannels.get(eventData.currentIndex));
                // Id 5 is the event that STSubscribeVideoListFragment acts on. LiveData.postValue
                // delivers it to observers on the main thread.
                getViewModel().getEventData().postValue(
                        new STFeedsTemplateEvent<WeMediaItemClickEventData>(5, eventData));
            }
        });
    }

    private void setupBackButton(final View view) {
        if (AndroidInstantRuntime.support($ipChange, "90070")) {
            $ipChange.ipc$dispatch("90070", new Object[]{this, view});
            return;
        }
        // ThrottleClickListener routes clicks to onSafeClick. The back button finishes the host
        // activity, and does nothing once the fragment has no activity.
        view.findViewById(R.id.my_back).setOnClickListener(new ThrottleClickListener() {
            private transient static IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "90067")) {
                    $ipChange.ipc$dispatch("90067", new Object[]{this, v});
                    return;
                }
                final Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    private void trackMediaTurnClick(ChannelItem channelItem) {
        if (AndroidInstantRuntime.support($ipChange, "90073")) {
            $ipChange.ipc$dispatch("90073", new Object[]{this, channelItem});
            return;
        }
        if (null != channelItem ){
            Map<String, String> params = new HashMap<>();
            // A missing paramMap, wm_id or name becomes an empty string, so neither tracked param
            // is ever null.
            params.put("media_id", channelItem.paramMap != null && channelItem.paramMap.get("wm_id") != null ? channelItem.paramMap.get("wm_id") : "");
            params.put("media_name", channelItem.name !=null ? channelItem.name : "");
            SubscribeVideoTrackerUtil.trackClick("page_top_mdl","media_turn_btn",params);
        }
    }

}
