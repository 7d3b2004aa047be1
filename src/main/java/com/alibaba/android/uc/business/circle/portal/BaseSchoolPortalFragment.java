/*
 * Base fragment for one school-circle page, which hosts an STSingleChannelWindow feed list and
 * drives it through the fragment lifecycle. onCreateView builds the window, and onViewCreated
 * turns the arguments into a ChannelItem and hands it to the window. onActivityCreated fetches the
 * CirclePortalViewModel the activity shares. Between onResume and onPause the fragment watches
 * that model's refresh trigger, and a true value scrolls the list to the top and refreshes it.
 * onDestroy closes the window and clears the channel's cached articles, which needs the
 * mChannelItem set in onViewCreated.
 */
package com.alibaba.android.uc.business.circle.portal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.uc.business.circle.util.TrackerUtils;
import com.alibaba.android.uc.business.singlechannel.STSingleChannelWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.utils.BundleUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.seer.adapter.spm.SpmManager;

public abstract class BaseSchoolPortalFragment extends Fragment {
    private static transient IpChange $ipChange;
    /**
     * Built from the arguments in onViewCreated and read again in onDestroy to clear this
     * channel's data.
     */
    protected ChannelItem mChannelItem;
    protected STSingleChannelWindow mCircleSquareList;
    private CirclePortalViewModel viewModel;

    /**
     * Reads the keys written by SchoolCirclePagerAdapter.setFragmentArguments: cid, c_type and
     * param_ext. c_type must be present, because its type field is read right away.
     */
    private ChannelItem parseChannelItem(Bundle bundle) {
        IpChange change = $ipChange;
        // When AndroidInstantRuntime.support accepts the change object for this id, ipc$dispatch
        // handles the call and the body is skipped; every method below starts with the same guard
        // under its own id.
        if (AndroidInstantRuntime.support(change, "78606")) {
            return (ChannelItem) change.ipc$dispatch("78606", new Object[]{this, bundle});
        }
        ChannelItem channelItem = new ChannelItem();
        channelItem.id = bundle.getLong("cid");
        channelItem.localInfo.channelType = (ChannelType) bundle.getParcelable("c_type");
        channelItem.reco_channel = channelItem.localInfo.channelType.type;
        channelItem.paramMap = BundleUtils.convertBundleToMap(bundle.getBundle("param_ext"));
        return channelItem;
    }

    protected void doRefresh() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78607")) {
            change.ipc$dispatch("78607", new Object[]{this});
            return;
        }
        STSingleChannelWindow squareList = this.mCircleSquareList;
        // A refresh request is dropped before onCreateView has run, or while the window has no
        // content view.
        if (squareList != null && squareList.getContentView() != null) {
            this.mCircleSquareList.getContentView().letListGoToTopAndRefresh(4);
        }
    }

    @NonNull
    protected String getPageName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78608")) {
            return (String) change.ipc$dispatch("78608", new Object[]{this});
        }
        // Without arguments the class's simple name is used; otherwise the page_name string the
        // pager adapter put in the arguments.
        if (getArguments() == null) {
            return getClass().getSimpleName();
        }
        return getArguments().getString("page_name");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78609")) {
            change.ipc$dispatch("78609", new Object[]{this, bundle});
            return;
        }
        super.onActivityCreated(bundle);
        // Scoping by the activity gives every fragment of that activity the same
        // CirclePortalViewModel instance, so a refresh request set on it reaches whichever page is
        // observing.
        this.viewModel = ViewModelProviders.of(getActivity()).get(CirclePortalViewModel.class);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78610")) {
            return (View) change.ipc$dispatch("78610", new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        this.mCircleSquareList = new STSingleChannelWindow(getActivity());
        this.mCircleSquareList.setFullScreen(true);
        this.mCircleSquareList.setEnableSwipeGesture(false);
        return this.mCircleSquareList;
    }

    @Override
    public void onDestroy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78611")) {
            change.ipc$dispatch("78611", new Object[]{this});
            return;
        }
        super.onDestroy();
        AbsWindow absWindow = this.mCircleSquareList;
        if (absWindow != null) {
            absWindow.onWindowStateChange((byte) 9);
        }
        // mChannelItem must already be set here, so onViewCreated has to have run.
        Services.get(IFeedsDataService.class).clearChannelArticleData(this.mChannelItem.localInfo.channelType, true, this.mChannelItem.id);
    }

    @Override
    public void onDestroyView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78612")) {
            change.ipc$dispatch("78612", new Object[]{this});
            return;
        }
        // The page-view tracking registered in onViewCreated is removed before the view is torn
        // down.
        TrackerUtils.unregisterPageView(getView());
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78613")) {
            change.ipc$dispatch("78613", new Object[]{this});
            return;
        }
        super.onPause();
        this.mCircleSquareList.onVisibleHint(false);
        SpmManager.getInstance().pageDisappear();
        // Removing the observers on pause means only a resumed page reacts to a refresh request.
        // Under the pager adapter's resume-only-current behaviour, that is the page on screen.
        this.viewModel.getRefreshTrigger().removeObservers(getActivity());
    }

    @Override
    public void onResume() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78614")) {
            change.ipc$dispatch("78614", new Object[]{this});
            return;
        }
        super.onResume();
        this.mCircleSquareList.onVisibleHint(true);
        SpmManager.getInstance().pageAppear(getView());
        // LiveData hands a new observer the latest value, so a true set while this page was paused
        // triggers a refresh as soon as it resumes.
        this.viewModel.getRefreshTrigger().observe(getActivity(), new Observer<Boolean>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(Boolean bool) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78605")) {
                    change.ipc$dispatch("78605", new Object[]{this, bool});
                    return;
                }
                if (bool != null && bool.booleanValue()) {
                    BaseSchoolPortalFragment.this.doRefresh();
                    // Resetting to null consumes the request, so the next observer to attach does
                    // not see the same true and refresh again.
                    BaseSchoolPortalFragment.this.viewModel.getRefreshTrigger().setValue(null);
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78615")) {
            change.ipc$dispatch("78615", new Object[]{this, view, bundle});
            return;
        }
        this.mChannelItem = parseChannelItem(getArguments());
        Bundle bundle2 = new Bundle();
        // The ChannelItem goes in under channel_item with the title turned off, nested as
        // extra_bundle inside the bundle the window reads.
        bundle2.putSerializable("channel_item", this.mChannelItem);
        bundle2.putBoolean("need_title", false);
        Bundle bundle3 = new Bundle();
        bundle3.putBundle("extra_bundle", bundle2);
        this.mCircleSquareList.onCreateBundle(bundle3);
        this.mCircleSquareList.onWindowStateChange((byte) 1);
        // The page view is tracked under getPageName, which the pager adapter builds per tab.
        TrackerUtils.registerPageView(view, getPageName());
    }
}
