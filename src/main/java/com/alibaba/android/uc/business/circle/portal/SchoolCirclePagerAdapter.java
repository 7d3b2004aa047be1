/*
 * Supplies the pages of the school-circle ViewPager, one fragment per CircleTabInfo. Position 0
 * always becomes a SchoolCollectionFragment and every later position a SchoolSquareFragment. Each
 * page gets an argument bundle built from its tab, with the keys that
 * BaseSchoolPortalFragment.parseChannelItem and getPageName read. setDataSet swaps in the tab list
 * and notifies the pager.
 */
package com.alibaba.android.uc.business.circle.portal;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.utils.BundleUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.circle.tab.CircleTabInfo;

import java.util.ArrayList;
import java.util.List;

public class SchoolCirclePagerAdapter extends FragmentPagerAdapter {
    private static transient IpChange $ipChange;
    private List<CircleTabInfo> dataSet = new ArrayList<>();

    SchoolCirclePagerAdapter(FragmentManager fragmentManager) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on screen reaches
        // onResume.
        super(fragmentManager, 1);
    }

    /**
     * With reqType 1 and channelId 42 this yields circle_1_42_page. Any other reqType uses
     * circleId instead, so reqType 2 with circleId 7 gives circle_2_7_page.
     */
    private String buildPageName(@NonNull CircleTabInfo circleTabInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78624")) {
            return (String) change.ipc$dispatch("78624", new Object[]{this, circleTabInfo});
        }
        StringBuilder sb = new StringBuilder();
        sb.append("circle_");
        sb.append(circleTabInfo.reqType);
        sb.append("_");
        sb.append(circleTabInfo.reqType == 1 ? Long.valueOf(circleTabInfo.reqInfo.channelId) : Long.valueOf(circleTabInfo.reqInfo.circleId));
        sb.append("_page");
        return sb.toString();
    }

    private void setFragmentArguments(@NonNull Fragment fragment, @NonNull CircleTabInfo circleTabInfo) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78626")) {
            change.ipc$dispatch("78626", new Object[]{this, fragment, circleTabInfo});
            return;
        }
        Bundle bundle = new Bundle();
        // reqType 1 selects the channel id and the CIRCLE_COLLECTION type; every other reqType
        // selects the circle id and CIRCLE_CHANNEL.
        bundle.putLong("cid", circleTabInfo.reqType == 1 ? circleTabInfo.reqInfo.channelId : circleTabInfo.reqInfo.circleId);
        bundle.putParcelable("c_type", circleTabInfo.reqType == 1 ? STFeedsChannelType.CIRCLE_COLLECTION : STFeedsChannelType.CIRCLE_CHANNEL);
        bundle.putParcelable("param_ext", BundleUtils.convertMapToBundle(circleTabInfo.reqInfo.paramExt));
        bundle.putString("page_name", buildPageName(circleTabInfo));
        fragment.setArguments(bundle);
    }

    @Override
    public int getCount() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78622")) {
            return (Integer) change.ipc$dispatch("78622", new Object[]{this});
        }
        List<CircleTabInfo> list = this.dataSet;
        // A null list counts as no pages.
        return list == null ? 0 : list.size();
    }

    @Override
    public Fragment getItem(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78623")) {
            return (Fragment) change.ipc$dispatch("78623", new Object[]{this, i});
        }
        Fragment fragment;
        // The fragment class depends only on the position, not on the tab's reqType.
        if (i == 0) {
            fragment = SchoolCollectionFragment.newInstance();
        } else {
            fragment = SchoolSquareFragment.newInstance();
        }
        // The arguments are attached before the fragment is returned, so they are in place when
        // its onViewCreated reads them.
        setFragmentArguments(fragment, this.dataSet.get(i));
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78625")) {
            return (CharSequence) change.ipc$dispatch("78625", new Object[]{this, i});
        }
        List<CircleTabInfo> list = this.dataSet;
        // Positions past the end of the list get an empty title instead of throwing.
        return (list == null || list.size() <= i) ? "" : this.dataSet.get(i).name;
    }

    public void setDataSet(@NonNull List<CircleTabInfo> list) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78627")) {
            change.ipc$dispatch("78627", new Object[]{this, list});
            return;
        }
        // The list is kept by reference, so later changes the caller makes to it show up in the
        // adapter.
        this.dataSet = list;
        notifyDataSetChanged();
    }
}
