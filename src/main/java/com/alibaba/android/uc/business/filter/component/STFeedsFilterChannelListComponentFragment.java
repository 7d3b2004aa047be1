/*
 * Channel list fragment for the filter page that reloads its feed when the selected filter rules
 * or the selected sub-channel tab change. It creates a FilterTemplateFeedsPresenter and turns on
 * cache clearing for it. It observes the FeedFilterListViewModel's LiveData and reports a tab
 * click for the first channel and for each channel switched to. When detached, it clears the
 * channel's cached articles.
 */
package com.alibaba.android.uc.business.filter.component;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.filter.component.utils.FilterTrackerUtil;
import com.alibaba.android.uc.business.filter.model.FeedFilterListViewModel;
import com.alibaba.android.uc.business.filter.model.TabClickEventData;
import com.alibaba.android.uc.business.template.fragment.STFeedsChannelComponentFragment;
import com.alibaba.android.uc.business.template.presenter.BaseTemplateFeedsPresenter;
import com.alibaba.android.uc.business.template.viewmodel.STFeedsTemplateEvent;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class STFeedsFilterChannelListComponentFragment extends STFeedsChannelComponentFragment {


    @Override
    protected void onViewInit(View root) {

        // Only a FrameLayout root is stored in mRootView. A root of any other type leaves
        // mRootView unchanged.
        if (root instanceof FrameLayout){
            mRootView = (FrameLayout)root;
        }
    }

    @Override
    protected void onDataInit(Pair<Integer, ChannelItem> data) {
        super.onDataInit(data);
        mPresenter.setClearCache(true);
        observeViewModel();
        // The first channel is reported as a tab click too, in the same way as a later tab switch.
        trackTabClick(mChannelItem);
    }

    private  void observeViewModel(){
        // Any other view model type gets no observers, so neither rule changes nor tab clicks
        // reload the list.
        if (!(getViewModel() instanceof FeedFilterListViewModel)){
            return;
        }

        FeedFilterListViewModel viewModel =
            (FeedFilterListViewModel)getViewModel();
        if (viewModel != null) {
            viewModel.getSelectedRuleLiveData().observe(this, this::onSelectedRulesChanged);

            viewModel.getEventData().observe(this, new Observer<STFeedsTemplateEvent>() {
                @Override
                public void onChanged(STFeedsTemplateEvent event) {
                    // The event payload is cast to TabClickEventData. An index past the end of the
                    // sub-channel list is ignored, for example index 3 when there are three sub
                    // channels.
                    int tabIndex = ((TabClickEventData) event.data).currentIndex;
                    if (viewModel == null || CollectionUtil.isEmpty(viewModel.getSubChannels())) {
                        return;
                    }

                    if (tabIndex >= viewModel.getSubChannels().size()) {
                        return;
                    }

                    ChannelItem channelItem = viewModel.getSubChannels().get(tabIndex);

                    // The channel item is swapped before the reload, which uses the same refresh
                    // code 9 as a rule change.
                    setChannelItem(channelItem);
                    refreshList(9);
                    trackTabClick(channelItem);
                }
            });
        }
    }

    private void onSelectedRulesChanged(List rules){
        // Re-sets the current channel item and reloads. The presenter reads the new rules from the
        // view model when it builds the next request, and the fragment's view is then raised above
        // its siblings.
        setChannelItem(mChannelItem);
        refreshList(9);
        getView().bringToFront();
    }

    @Override
    public void onAutoPageView(@NonNull AbstractContentTab tabView, int currentTabType) {
        // Turns off automatic page view reporting on the tab view.
        if (tabView != null) {
            tabView.setAutoPageView(false);
        }
    }

    @Override
    public BaseTemplateFeedsPresenter createPresenter(Activity activity) {
        return new FilterTemplateFeedsPresenter(activity);
    }

    private void clearChannelArticleCache(){
        // Removes the cached articles stored under the outer channel item's id when the fragment
        // detaches.
        Services.get(IFeedsDataService.class).clearChannelArticleData(
            mChannelItem.localInfo.channelType,
            true,
            mChannelItem.id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearChannelArticleCache();
    }

    private void trackTabClick(ChannelItem channelItem) {
        if (channelItem == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("tab_id", String.valueOf(channelItem.id));
        // A null tab name is sent as an empty string.
        params.put("tab_name", channelItem.name == null ? "" : channelItem.name);

        FilterTrackerUtil.trackClick("page_tab_mdl", "page_tab_btn", params);
    }
}
