/*
 * Feeds list component of the subscribe video page, built on the template channel fragment with
 * its own presenter and tracker page-info generator. After the base data init, it sets the
 * presenter to clear its cache and starts observing events from the shared view model. An event
 * with id 5, posted by the header, swaps the list to the selected sub-channel, refreshes it and
 * starts a new page view. Pull to refresh is off, each tab gets automatic page views, and the
 * channel's cached article data is cleared when the fragment detaches.
 */
package com.alibaba.android.uc.business.subscribe.component;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.subscribe.bean.WeMediaItemClickEventData;
import com.alibaba.android.uc.business.subscribe.model.STSubscribeVideoListViewModel;
import com.alibaba.android.uc.business.subscribe.presenter.STSubscribeVideoPresenter;
import com.alibaba.android.uc.business.subscribe.utils.SubscribeVideoPageInfoGenerator;
import com.alibaba.android.uc.business.template.fragment.STFeedsChannelComponentFragment;
import com.alibaba.android.uc.business.template.presenter.BaseTemplateFeedsPresenter;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.seer.adapter.spm.SpmManager;

public class STSubscribeVideoListFragment extends STFeedsChannelComponentFragment {
    private transient static IpChange $ipChange;

    @Override
    @NonNull
    public BaseTemplateFeedsPresenter createPresenter(Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "90076")) {
            return (BaseTemplateFeedsPresenter) $ipChange.ipc$dispatch("90076", new Object[]{this, activity});
        }
        // This presenter is what the event observer later casts mPresenter to in order to call
        // hideFloating.
        return new STSubscribeVideoPresenter(activity);
    }

    @Override
    protected ITrackerPageInfoGenerator getPageInfoGenerator(Pair<Integer, ChannelItem> pair) {
        if (AndroidInstantRuntime.support($ipChange, "90078")) {
            return (ITrackerPageInfoGenerator) $ipChange.ipc$dispatch("90078", new Object[]{this, pair});
        }
        return new SubscribeVideoPageInfoGenerator();
    }

    @Override
    public void onAutoPageView(@NonNull AbstractContentTab contentTab, int index) {
        if (AndroidInstantRuntime.support($ipChange, "90080")) {
            $ipChange.ipc$dispatch("90080", new Object[]{this, contentTab, index});
            return;
        }
        if (null != contentTab) {
            // Automatic page-view tracking is switched on for each tab passed in; the index is not
            // used.
            contentTab.setAutoPageView(true);
        }
    }

    @Override
    protected void onDataInit(Pair<Integer, ChannelItem> data) {
        if (AndroidInstantRuntime.support($ipChange, "90081")) {
            $ipChange.ipc$dispatch("90081", new Object[]{this, data});
            return;
        }
        super.onDataInit(data);
        // mPresenter is used right after super.onDataInit, so it has to be set by then.
        mPresenter.setClearCache(true);
        observeEventData();
    }

    @Override
    public void onDetach() {
        if (AndroidInstantRuntime.support($ipChange, "90082")) {
            $ipChange.ipc$dispatch("90082", new Object[]{this});
            return;
        }
        super.onDetach();
        // Runs after super.onDetach and drops this channel's stored articles, so leaving the page
        // does not keep its list data.
        clearChannelCache();
    }

    /**
     * 退出此页面时，清除该频道的缓存数据
     */
    private void clearChannelCache(){
        if (AndroidInstantRuntime.support($ipChange, "90075")) {
            $ipChange.ipc$dispatch("90075", new Object[]{this});
            return;
        }
        // Both the channel item and its localInfo are needed, because the channel type comes from
        // localInfo; if either is missing, nothing is cleared.
        if (mChannelItem != null && mChannelItem.localInfo != null) {
            Services.get(IFeedsDataService.class).clearChannelArticleData(mChannelItem.localInfo.channelType, true, mChannelItem.id);
        }
    }

    @Override
    protected void onViewInit(View view) {
        if (AndroidInstantRuntime.support($ipChange, "90083")) {
            $ipChange.ipc$dispatch("90083", new Object[]{this, view});
            return;
        }
        // Only a FrameLayout root is kept as mRootView; any other root leaves mRootView as it was.
        if (view instanceof FrameLayout){
            mRootView = (FrameLayout) view;
        }
    }

    @Override
    public boolean pullToRefreshEnabled(@NonNull ChannelItem channelItem) {
        if (AndroidInstantRuntime.support($ipChange, "90084")) {
            return (boolean) $ipChange.ipc$dispatch("90084", new Object[]{this, channelItem});
        }
        // Pull to refresh is off for every channel this fragment shows, whatever item is passed
        // in.
        return false;
    }

    private void observeEventData() {
        if (AndroidInstantRuntime.support($ipChange, "90079")) {
            $ipChange.ipc$dispatch("90079", new Object[]{this});
            return;
        }
        // Header clicks are only handled when the view model is the subscribe-video one; otherwise
        // no observer is registered.
        if (!(getViewModel() instanceof  STSubscribeVideoListViewModel)){
            return;
        }
        final STSubscribeVideoListViewModel viewModel = (STSubscribeVideoListViewModel) getViewModel();
        if (null != viewModel) {
            // This fragment is the lifecycle owner, so LiveData delivers events only while it is
            // active and removes the observer when it is destroyed.
            viewModel.getEventData().observe(this, new Observer<STFeedsTemplateEvent>() {
                private transient static IpChange $ipChange;

                @Override
                public void onChanged(STFeedsTemplateEvent event) {
                    if (AndroidInstantRuntime.support($ipChange, "90074")) {
                        $ipChange.ipc$dispatch("90074", new Object[]{this, event});
                        return;
                    }
                    // Every event, including ids other than 5, first ends the current page view
                    // and hides the floating view.
                    SpmManager.getInstance().pageDisappear();
                    if (mPresenter  instanceof  STSubscribeVideoPresenter){
                        ((STSubscribeVideoPresenter)mPresenter).hideFloating();
                    }
                    switch (event.id) {
                        // 作者条目点击切换频道
                        case 5: {
                            int selectIndex = resolveSelectedIndex(viewModel, event);
                            // An index outside the sub-channel list leaves the list unchanged,
                            // although the page view has already been ended above.
                            if (viewModel != null && !CollectionUtil.isEmpty(viewModel.getSubChannels()) && selectIndex < viewModel.getSubChannels().size()){
                                ChannelItem channelItem = viewModel.getSubChannels().get(selectIndex);
                                setChannelItem(channelItem);
                                // The list is reloaded for the new channel item, and pageAppear on
                                // mContentView then opens the page view that pairs with the
                                // pageDisappear above.
                                refreshList(10);
                                SpmManager.getInstance().pageAppear(mContentView);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        }

    }

    /**
     * 计算出经过事件响应之后获得的选取 mids 列表 index
     */
    private int resolveSelectedIndex(STSubscribeVideoListViewModel viewModel, STFeedsTemplateEvent event){
        if (AndroidInstantRuntime.support($ipChange, "90077")) {
            return (int) $ipChange.ipc$dispatch("90077", new Object[]{this, viewModel, event});
        }
        // The cast holds because only id 5 events, which carry WeMediaItemClickEventData, reach
        // this method.
        int newSelection = ((WeMediaItemClickEventData) event.data).currentIndex;
        int oldSelection = viewModel != null ? viewModel.getSelectedMediaIndex() : -1;
        int index = 0;
        // Example: the header stores the clicked index before posting, so clicking the third
        // author gives newSelection 2 and oldSelection 2, and 2 is returned. Whenever oldSelection
        // is 0 or more, the result equals oldSelection; with no view model it is 0.
        if (oldSelection >= 0){
            index = newSelection != oldSelection ? oldSelection : newSelection;
        }
        return index;
    }
}
