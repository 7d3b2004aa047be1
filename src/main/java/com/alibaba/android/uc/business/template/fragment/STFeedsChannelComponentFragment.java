/*
 * Hosts one template feed channel. onViewInit keeps the root FrameLayout and builds a (template
 * type, channel item) pair from the fragment arguments. onDataInit then creates a presenter and a
 * content tab, links them, and adds the tab to the root. The first onResume after a data init
 * starts the first load, and each resume or pause marks the tab as entered or exited. An
 * activity-wide event can scroll the tab to the top, and onDetach destroys the tab and clears the
 * channel's cache. setChannelItem, refreshList and the lifecycle callbacks all use the fields that
 * onDataInit fills in.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STContentTabFactory;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.list.FeedsChannelListView;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.alibaba.android.uc.business.template.TemplateChannelTrackerPageInfoGenerator;
import com.alibaba.android.uc.business.template.TemplateCleanCacheHelper;
import com.alibaba.android.uc.business.template.model.TemplateChannelItem;
import com.alibaba.android.uc.business.template.presenter.BaseTemplateFeedsPresenter;
import com.alibaba.android.uc.business.template.presenter.TemplateFeedsPresenter;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEventViewModel;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemEx;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class STFeedsChannelComponentFragment extends STFeedsBaseComponentFragment<Pair<Integer, ChannelItem>> {
    private static transient IpChange $ipChange;
    protected ChannelItem mChannelItem;
    protected AbstractContentTab mContentView;
    /**
     * Set to false by onDataInit and to true by the first onResume that finds a channel item, so
     * the first load runs once per data init.
     */
    private boolean hasInitialized;
    protected BaseTemplateFeedsPresenter mPresenter;
    protected FrameLayout mRootView;
    /**
     * Holds the value pullToRefreshEnabled returned during onDataInit, which is the same value
     * passed to the tab.
     */
    private boolean pullToRefresh;

    /**
     * Does nothing unless the root view, the tab and its list view all exist. When shown, it sends
     * event 46 with the list view under EventParamsKey.ListView and then calls onEnterTab. When
     * hidden, it only calls onExitTab.
     */
    private void setContentVisible(boolean z) {
        AbstractContentTab abstractContentTab;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90221")) {
            ipChange.ipc$dispatch("90221", new Object[]{this, new Boolean(z)});
        } else if (this.mRootView != null && (abstractContentTab = this.mContentView) != null && abstractContentTab.getListView() != null) {
            if (z) {
                EventParams.obtain().put(EventParamsKey.ListView, this.mContentView.getListView()).send(46, this.mContentView).recycle();
                this.mContentView.onEnterTab();
                return;
            }
            this.mContentView.onExitTab();
        }
    }

    private void observeScrollToTopEvent(final AbstractContentTab abstractContentTab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90225")) {
            ipChange.ipc$dispatch("90225", new Object[]{this, abstractContentTab});
        } else {
            // The view model is scoped to the activity, so every fragment in it shares one event
            // stream. The observer is tied to this fragment's view lifecycle and stops with it.
            ViewModelProviders.of(getActivity()).get(STFeedsTemplateEventViewModel.class).getEventData().observe(getViewLifecycleOwner(), new Observer<STFeedsTemplateEvent>() {
                private static transient IpChange $ipChange;

                @Override
                public void onChanged(@Nullable STFeedsTemplateEvent sTFeedsTemplateEvent) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "90220")) {
                        ipChange.ipc$dispatch("90220", new Object[]{this, sTFeedsTemplateEvent});
                    } else if (2 == sTFeedsTemplateEvent.id) {
                        abstractContentTab.scrollToTop(false);
                    }
                }
            });
        }
    }

    /**
     * Parses the "channel_info" argument string as JSON into a new TemplateChannelItem. The
     * channel type comes from the "channel_type" parcelable; if that is null, ChannelTypeFinder
     * looks it up from the current channel id and STFeedsChannelType.TEMPLATE_CHANNEL. If the
     * string is not valid JSON, channelItem is still null at the end, so the method returns null
     * and onViewInit skips onDataInit. The pair's first value is the "template_type" int, which is
     * 0 when the key is absent.
     */
    private Pair<Integer, ChannelItem> buildChannelPair() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90233")) {
            return (Pair) ipChange.ipc$dispatch("90233", new Object[]{this});
        }
        Bundle arguments = getArguments();
        ChannelItem channelItem = null;
        try {
            JSONObject jsonObject = new JSONObject(arguments.getString("channel_info"));
            channelItem = new TemplateChannelItem();
            channelItem.parseFrom(jsonObject);
            channelItem.localInfo.channelType = (ChannelType) arguments.getParcelable("channel_type");
            ChannelItemEx localInfo = channelItem.localInfo;
            if (localInfo.channelType == null) {
                localInfo.channelType = ChannelTypeFinder.find(localInfo.currentChannelId, STFeedsChannelType.TEMPLATE_CHANNEL);
            }
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return channelItem != null ? new Pair<>(Integer.valueOf(arguments.getInt("template_type")), channelItem) : null;
    }

    /**
     * Called once by each onDataInit with the host activity. Because the method is public and not
     * final, a subclass can return another BaseTemplateFeedsPresenter.
     */
    @NonNull
    public BaseTemplateFeedsPresenter createPresenter(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90222")) {
            return (BaseTemplateFeedsPresenter) ipChange.ipc$dispatch("90222", new Object[]{this, activity});
        }
        return new TemplateFeedsPresenter(activity);
    }

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90223")) {
            return ((Integer) ipChange.ipc$dispatch("90223", new Object[]{this})).intValue();
        }
        return R.layout.fragment_template_channel_content;
    }

    /**
     * Builds the tracker page-info generator from the pair's channel item and template type.
     * onDataInit installs it on the tab before the tab's init.
     */
    @Override
    protected ITrackerPageInfoGenerator getPageInfoGenerator(Pair<Integer, ChannelItem> pair) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90224")) {
            return (ITrackerPageInfoGenerator) ipChange.ipc$dispatch("90224", new Object[]{this, pair});
        }
        TemplateChannelTrackerPageInfoGenerator templateChannelTrackerPageInfoGenerator = new TemplateChannelTrackerPageInfoGenerator();
        templateChannelTrackerPageInfoGenerator.setChannelItem(pair.second);
        templateChannelTrackerPageInfoGenerator.setTemplateType(pair.first.intValue());
        return templateChannelTrackerPageInfoGenerator;
    }

    /**
     * For template types 4 and 5, auto page view on the tab is turned off. Any other type leaves
     * the tab's setting as it was. onDataInit calls this before init.
     */
    public void onAutoPageView(@NonNull AbstractContentTab abstractContentTab, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90226")) {
            ipChange.ipc$dispatch("90226", new Object[]{this, abstractContentTab, new Integer(i)});
        } else if (4 == i || 5 == i) {
            abstractContentTab.setAutoPageView(false);
        }
    }

    @Override
    protected void onDataInit(Pair<Integer, ChannelItem> pair) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90227")) {
            ipChange.ipc$dispatch("90227", new Object[]{this, pair});
            return;
        }
        // Resetting the flag lets the next onResume perform the first load for this item.
        this.hasInitialized = false;
        this.mChannelItem = pair.second;
        this.mPresenter = createPresenter(getActivity());
        this.mPresenter.setClearCache(true);
        // A list scene is built from the channel type and given the channel id as a string. From
        // that scene the factory picks a list content type and creates the tab with the activity
        // and the presenter.
        this.mContentView = STContentTabFactory.create(STContentTabFactory.getListContentType(STContentTabFactory.buildListScene(this.mChannelItem.localInfo.channelType).setId(String.valueOf(this.mChannelItem.id))), getActivity(), this.mPresenter);
        AbstractContentTab abstractContentTab = this.mContentView;
        // The presenter and tab are linked in both directions only for these two tab classes. Any
        // other class receives the presenter only through the factory call.
        if (abstractContentTab instanceof STChannelContentTab) {
            ((STChannelContentTab) abstractContentTab).setPresenter(this.mPresenter);
            this.mPresenter.setView((STChannelContentTab) this.mContentView);
        } else if (abstractContentTab instanceof FeedsChannelListView) {
            ((FeedsChannelListView) abstractContentTab).setPresenter(this.mPresenter);
            this.mPresenter.setView((FeedsChannelListView) this.mContentView);
        }
        // The tracker generator and the auto page view setting are applied before
        // init(pair.second), so they are in place when the tab initialises.
        this.mContentView.setTrackerPageInfoGenerator(getPageInfoGenerator(pair));
        onAutoPageView(this.mContentView, pair.first.intValue());
        this.mContentView.init(pair.second);
        this.mContentView.stopDataRequestWhenExit(false);
        this.mContentView.onEnterTab();
        // pullToRefreshEnabled removes its flag from the item's paramMap, so the value is read
        // once and kept in the field.
        this.pullToRefresh = pullToRefreshEnabled(pair.second);
        this.mContentView.setPullToRefreshEnabled(this.pullToRefresh);
        // The tab fills the root FrameLayout.
        this.mRootView.addView(this.mContentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Registered last, so the tab it scrolls is already initialised and attached to the root.
        observeScrollToTopEvent(this.mContentView);
    }

    @Override
    public void onDetach() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90228")) {
            ipChange.ipc$dispatch("90228", new Object[]{this});
            return;
        }
        // The tab is destroyed first. The cached data of the current channel item is then cleared
        // through TemplateCleanCacheHelper.
        super.onDetach();
        AbstractContentTab abstractContentTab = this.mContentView;
        if (abstractContentTab != null) {
            abstractContentTab.destroyTabView();
        }
        TemplateCleanCacheHelper.clear(this.mChannelItem);
    }

    @Override
    public void onPause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90229")) {
            ipChange.ipc$dispatch("90229", new Object[]{this});
            return;
        }
        super.onPause();
        setContentVisible(false);
    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90230")) {
            ipChange.ipc$dispatch("90230", new Object[]{this});
            return;
        }
        super.onResume();
        // Example: with no sub-channels, or exactly one, the list goes to the top and refreshes
        // with argument 0. With three sub-channels, the tab switches to getCurrentChannelId()
        // instead. Later resumes skip this step and only mark the tab visible.
        if (!this.hasInitialized && this.mChannelItem != null) {
            this.hasInitialized = true;
            if (CollectionUtil.isEmpty(this.mChannelItem.sub_channels) || this.mChannelItem.sub_channels.size() == 1) {
                this.mContentView.letListGoToTopAndRefresh(0);
            } else {
                this.mContentView.switchToSubChannel(this.mChannelItem.getCurrentChannelId());
            }
        }
        setContentVisible(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90231")) {
            ipChange.ipc$dispatch("90231", new Object[]{this, view, bundle});
            return;
        }
        // Marks the tab entered only when the root view already exists and the user-visible hint
        // is set. setContentVisible still checks the tab and its list view.
        if (this.mRootView != null && getUserVisibleHint()) {
            setContentVisible(true);
        }
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90232")) {
            ipChange.ipc$dispatch("90232", new Object[]{this, view});
        } else if (view instanceof FrameLayout) {
            this.mRootView = (FrameLayout) view;
            Pair<Integer, ChannelItem> pair = buildChannelPair();
            if (pair != null) {
                onDataInit(pair);
            }
        }
    }

    /**
     * Returns true when paramMap is empty or lacks "list_pull_to_refresh_enabled". Otherwise the
     * entry is removed, and the result is false only if its value equals "false". For example,
     * "false" gives false, while "FALSE" or "0" give true. Because the entry is removed, a second
     * call on the same item returns true.
     */
    public boolean pullToRefreshEnabled(@NonNull ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90234")) {
            return ((Boolean) ipChange.ipc$dispatch("90234", new Object[]{this, channelItem})).booleanValue();
        }
        if (CollectionUtil.isEmpty(channelItem.paramMap)) {
            return true;
        }
        if (!channelItem.paramMap.containsKey("list_pull_to_refresh_enabled")) {
            return true;
        }
        return !Boolean.FALSE.toString().equals(channelItem.paramMap.remove("list_pull_to_refresh_enabled"));
    }

    /**
     * Does nothing before onDataInit has created the tab. Otherwise it passes i straight to
     * letListGoToTopAndRefresh; onResume uses 0.
     */
    public void refreshList(int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90235")) {
            ipChange.ipc$dispatch("90235", new Object[]{this, new Integer(i)});
        } else {
            AbstractContentTab abstractContentTab = this.mContentView;
            if (abstractContentTab != null) {
                abstractContentTab.letListGoToTopAndRefresh(i);
            }
        }
    }

    /**
     * The previous channel's stored articles are cleared through IFeedsDataService, using its
     * channel type, true and its id, before the new item replaces it. The presenter and tab must
     * already exist, which means onDataInit has to have run.
     */
    public void setChannelItem(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90236")) {
            ipChange.ipc$dispatch("90236", new Object[]{this, channelItem});
            return;
        }
        ChannelItem channelItem2 = this.mChannelItem;
        if (!(channelItem2 == null || channelItem2.localInfo == null)) {
            Services.get(IFeedsDataService.class).clearChannelArticleData(this.mChannelItem.localInfo.channelType, true, this.mChannelItem.id);
        }
        this.mChannelItem = channelItem;
        this.mPresenter.setChannelItem(channelItem);
        this.mContentView.setChannelItem(channelItem);
    }
}
