/*
 * Turns the fragment's ViewPager root into a tabbed pager. onViewInit builds a
 * TemplatePagerAdapter from the child fragment manager and the component factory, and binds the
 * activity's top tab layout to the pager. onDataInit passes the (int, channel list) pair to the
 * adapter and selects the default channel. setComponentFactory must be called before onViewInit,
 * because the adapter captures the factory at that point. Back presses are first offered to a
 * photo browser window found by tag.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.util.Pair;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.business.template.TemplatePagerAdapter;
import com.alibaba.android.uc.business.template.factory.ISTFeedsComponentFactory;
import com.alibaba.android.uc.business.tvstation.tvb.pager.STTvbTabLayout;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.List;

public class STFeedsTabContentComponentFragment extends STFeedsBaseComponentFragment<Pair<Integer, List<ChannelItem>>> {
    private static transient IpChange $ipChange;
    private ISTFeedsComponentFactory componentFactory;
    private TemplatePagerAdapter pagerAdapter;
    private STTvbTabLayout tabLayout;
    private View tabLineView;
    private ViewPager viewPager;

    /**
     * Returns the index of the first channel whose is_default() is true, or 0 when none is,
     * including for an empty list. For example, defaults at positions 1 and 3 give 1.
     */
    private int findDefaultIndex(List<ChannelItem> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90240")) {
            return ((Integer) ipChange.ipc$dispatch("90240", new Object[]{this, list})).intValue();
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            if (list.get(i).is_default()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90241")) {
            return ((Integer) ipChange.ipc$dispatch("90241", new Object[]{this})).intValue();
        }
        return R.layout.fragment_template_tab_content;
    }

    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90242")) {
            return ((Boolean) ipChange.ipc$dispatch("90242", new Object[]{this})).booleanValue();
        } else if (getView() != null || getActivity() != null) {
            // The photo browser is looked up by tag in the activity's decor view, not in this
            // fragment. If found, it gets dealWithItemTap(true) and the back press counts as
            // handled. Otherwise the superclass decides.
            View findViewWithTag = getActivity().getWindow().getDecorView().findViewWithTag("st_photo_browser_tag");
            if (findViewWithTag instanceof STPhotoBrowserWindow) {
                ((STPhotoBrowserWindow) findViewWithTag).dealWithItemTap(true);
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    protected void onDataInit(Pair<Integer, List<ChannelItem>> pair) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90243")) {
            ipChange.ipc$dispatch("90243", new Object[]{this, pair});
            return;
        }
        // The tab line is hidden when there are one or fewer tabs, and it is
        // never shown again here.
        if (this.tabLineView.getVisibility() == View.VISIBLE && pair.second.size() <= 1) {
            this.tabLineView.setVisibility(View.GONE);
        }
        // Example: with 5 channels the limit becomes 4, so every other page stays loaded. With 1
        // or 2 channels, the pager's own default is left in place.
        if (pair.second.size() > 2) {
            this.viewPager.setOffscreenPageLimit(pair.second.size() - 1);
        }
        this.pagerAdapter.setData(pair);
        // The default page is selected after setData, so the index refers to pages the adapter
        // already holds.
        this.viewPager.setCurrentItem(findDefaultIndex(pair.second));
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90244")) {
            ipChange.ipc$dispatch("90244", new Object[]{this, view});
            return;
        }
        // The root layout must be a ViewPager; any other view makes this cast throw
        // ClassCastException.
        this.viewPager = (ViewPager) view;
        this.pagerAdapter = new TemplatePagerAdapter(getChildFragmentManager(), this.componentFactory);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The tab layout and tab line are taken from the activity's window, not from this
        // fragment's layout. The tab line is kept so onDataInit can hide it.
        this.tabLayout = (STTvbTabLayout) getActivity().getWindow().getDecorView().findViewById(R.id.top_tab);
        this.tabLineView = getActivity().getWindow().getDecorView().findViewById(R.id.top_tab_line);
        this.tabLayout.setupWithViewPager(this.viewPager);
    }

    public void setComponentFactory(ISTFeedsComponentFactory iSTFeedsComponentFactory) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90245")) {
            ipChange.ipc$dispatch("90245", new Object[]{this, iSTFeedsComponentFactory});
            return;
        }
        this.componentFactory = iSTFeedsComponentFactory;
    }
}
