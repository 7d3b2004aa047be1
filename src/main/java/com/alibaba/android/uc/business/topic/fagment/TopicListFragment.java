/*
 * Hosts a topic channel list inside the fragment's root FrameLayout. onViewInit reads the channel
 * JSON, channel type and template type from the arguments and passes them to onDataInit.
 * onDataInit builds a TopicListPresenter and a TopicChannelListView, links the two, applies
 * immersive and pull-to-refresh settings and adds the list to the frame. It also subscribes to
 * template events shared through the activity. Resume and pause switch the tab's active state, and
 * the first resume after onDataInit also triggers a refresh. Detach destroys the tab view and
 * clears the cache for the channel.
 */
package com.alibaba.android.uc.business.topic.fagment;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.template.TemplateCleanCacheHelper;
import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.uc.business.template.model.TemplateChannelItem;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEventViewModel;
import com.alibaba.android.uc.business.topic.list.TopicChannelListView;
import com.alibaba.android.uc.business.topic.list.TopicListPresenter;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends STFeedsBaseComponentFragment<Pair<Integer, ChannelItem>> {

    private static transient IpChange $ipChange;
    /**
     * Reset to false by onDataInit and set to true by the next onResume, so
     * letListGoToTopAndRefresh(0) runs once per data init.
     */
    private boolean hasRefreshed;
    /**
     * Null until onDataInit runs, and it stays null if the arguments could not be parsed. onResume
     * tests it before refreshing, and onDetach passes it to the cache helper either way.
     */
    private ChannelItem channelItem;
    /**
     * Set in onViewInit only when the root view is a FrameLayout. setTabActive and onViewCreated
     * treat null as "no list to show".
     */
    private FrameLayout frameLayout;
    private TopicChannelListView channelListView;
    private TopicListPresenter listPresenter;
    /**
     * Computed once in onDataInit from the channel's param map and read only to configure the list
     * view.
     */
    private boolean pullToRefreshEnabledFlag;

    /**
     * Activating sends event 46 carrying the inner list view and then enters the tab. Deactivating
     * only exits the tab.
     */
    private void setTabActive(boolean active) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90376")) {
            ipChange.ipc$dispatch("90376", new Object[]{this, Boolean.valueOf(active)});
        } else
            if (frameLayout != null && channelListView != null && channelListView.getListView() != null) {
            if (active) {
                // The params carry the inner ListView under EventParamsKey.ListView and are sent
                // with channelListView as the source. They are recycled right after sending, so
                // they must not be kept.
                EventParams.obtain().put(EventParamsKey.ListView, channelListView.getListView()).send(46, channelListView).recycle();
                channelListView.onEnterTab();
            } else {
                channelListView.onExitTab();
            }
        }
    }

    /**
     * The observer is created once per onDataInit, and it scrolls the list view it is given rather
     * than reading the field.
     */
    private void observeTemplateEvents(TopicChannelListView listView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90378")) {
            ipChange.ipc$dispatch("90378", new Object[]{this, listView});
            return;
        }
        // Scoped to the activity's view model, so events come from the shared template page. The
        // observer is tied to this fragment's view lifecycle.
        ViewModelProviders.of(getActivity()).get(STFeedsTemplateEventViewModel.class).getEventData().observe(getViewLifecycleOwner(), new Observer<STFeedsTemplateEvent>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(@Nullable STFeedsTemplateEvent event) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90375")) {
                    ipChange.ipc$dispatch("90375", new Object[]{this, event});
                } else if (2 == event.id) {
                    listView.scrollToTop(false);
                }
            }
        });
    }

    /**
     * A missing "is_from_immersive" entry counts as false. The arguments bundle itself must be
     * present.
     */
    private boolean isFromImmersive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90379")) {
            return ((Boolean) ipChange.ipc$dispatch("90379", new Object[]{this})).booleanValue();
        }
        return getArguments().getBoolean("is_from_immersive", false);
    }

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90377")) {
            return ((Integer) ipChange.ipc$dispatch("90377", new Object[]{this})).intValue();
        }
        return R.layout.fragment_template_channel_content;
    }

    /**
     * super runs first. The tab view is destroyed only if onDataInit created it. The cache clear
     * runs on every detach, even when channelItem was never set.
     */
    @Override
    public void onDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90381")) {
            ipChange.ipc$dispatch("90381", new Object[]{this});
            return;
        }
        super.onDetach();
        if (channelListView != null) {
            channelListView.destroyTabView();
        }
        TemplateCleanCacheHelper.clear(this.channelItem);
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90382")) {
            ipChange.ipc$dispatch("90382", new Object[]{this});
            return;
        }
        super.onPause();
        setTabActive(false);
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90383")) {
            ipChange.ipc$dispatch("90383", new Object[]{this});
            return;
        }
        super.onResume();
        // channelItem and channelListView are both assigned in onDataInit, so a non-null
        // channelItem means the list exists. The refresh happens only on the first resume after
        // each data init, and later resumes only reactivate the tab.
        if (!hasRefreshed && channelItem != null) {
            hasRefreshed = true;
            channelListView.letListGoToTopAndRefresh(0);
        }
        setTabActive(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90384")) {
            ipChange.ipc$dispatch("90384", new Object[]{this, view, savedInstanceState});
            return;
        }
        // This covers a view that is built and already visible to the user when the view is
        // created. Otherwise activation waits for onResume.
        if (frameLayout != null && getUserVisibleHint()) {
            setTabActive(true);
        }
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90385")) {
            ipChange.ipc$dispatch("90385", new Object[]{this, view});
        } else if (view instanceof FrameLayout) {
            frameLayout = (FrameLayout) view;
            Pair<Integer, ChannelItem> info = parseChannelArguments();
            // A null result means the channel info could not be parsed, and the fragment then
            // stays empty.
            if (info != null) {
                onDataInit(info);
            }
        }
    }

    @Override
    protected void onDataInit(Pair<Integer, ChannelItem> info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90380")) {
            ipChange.ipc$dispatch("90380", new Object[]{this, info});
            return;
        }
        // Clearing the flag makes the next onResume scroll to the top and refresh the newly built
        // list.
        this.hasRefreshed = false;
        this.channelItem = info.second;
        this.listPresenter = new TopicListPresenter(getActivity());
        // The copy is taken before pullToRefreshEnabled removes its key from channelItem.paramMap.
        // The list view's map therefore still holds "list_pull_to_refresh_enabled" when it is
        // present.
        Map<String, String> paramMap = new HashMap<>();
        if (!CollectionUtil.isEmpty(channelItem.paramMap)) {
            paramMap.putAll(channelItem.paramMap);
        }
        this.channelListView = new TopicChannelListView(getActivity(), listPresenter, paramMap);
        // Presenter and view point at each other, and both links are set before init so the view
        // can reach its presenter during setup.
        this.channelListView.setPresenter(listPresenter);
        this.listPresenter.setView(channelListView);
        this.channelListView.setAutoPageView(false);
        this.channelListView.init(info.second);
        // Under the immersive flag, scrolling of the recycler view's container is turned off.
        if (isFromImmersive()) {
            this.channelListView.recycleViewContainerScrollingDisable();
        }
        this.channelListView.stopDataRequestWhenExit(false);
        // The tab is entered here at build time. onResume's setTabActive(true) enters it again and
        // also sends event 46.
        this.channelListView.onEnterTab();
        // Must run after the paramMap copy above, because it removes the pull-to-refresh key from
        // the channel's own map.
        this.pullToRefreshEnabledFlag = pullToRefreshEnabled(info.second);
        this.channelListView.setPullToRefreshEnabled(pullToRefreshEnabledFlag);
        // The list fills the root frame in both directions.
        this.frameLayout.addView(channelListView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Subscribes only after the list is attached. Each call adds a new observer bound to the
        // view lifecycle.
        observeTemplateEvents(channelListView);
    }

    /**
     * Returns the template type from "template_type" paired with a TemplateChannelItem parsed from
     * the "channel_info" JSON string. The item's local channel type is taken from the
     * "channel_type" parcelable.
     */
    private Pair<Integer, ChannelItem> parseChannelArguments() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90386")) {
            return (Pair) ipChange.ipc$dispatch("90386", new Object[]{this});
        }
        Bundle args = getArguments();
        ChannelItem item = null;
        try {
            // If this string is not valid JSON, the constructor throws before item is assigned.
            // The failure goes to AssertUtil.fail and the method returns null.
            JSONObject itemObj = new JSONObject(args.getString("channel_info"));
            item = new TemplateChannelItem();
            item.parseFrom(itemObj);
            item.localInfo.channelType = (ChannelType) args.getParcelable("channel_type");
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        if (item != null) {
            return new Pair<>(Integer.valueOf(args.getInt("template_type")), item);
        }
        return null;
    }

    // Consumes the "list_pull_to_refresh_enabled" entry; only an explicit "false" disables it.
    private boolean pullToRefreshEnabled(@NonNull ChannelItem item) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90387")) {
            return ((Boolean) ipChange.ipc$dispatch("90387", new Object[]{this, item})).booleanValue();
        } else if (CollectionUtil.isEmpty(item.paramMap)) {
            return true;
        } else {
            if (!item.paramMap.containsKey("list_pull_to_refresh_enabled")) {
                return true;
            }
            // The check removes the entry, is case-sensitive and compares strings. The value
            // "false" gives false, while "FALSE", "0" or "no" give true. A second call on the same
            // item finds no key and returns true.
            return !Boolean.FALSE.toString().equals(item.paramMap.remove("list_pull_to_refresh_enabled"));
        }
    }
}
