/*
 * Configures a search results page for the user's own groups by overriding hooks of
 * BaseSearchFragment: it supplies the group label, the MY_GROUP search type and the PAGER_MY_GROUP
 * sub pager, and turns off detail display and the network-search footer. Between onCreate and
 * onDestroy it keeps a local broadcast receiver in groupJoinReceiver that listens for the
 * group-join action. It calls updateFuzzySearchTitle after the base class creates the view and
 * after each new result list. Every method first asks AndroidInstantRuntime whether its id is
 * supported; if so, the call goes to $ipChange.ipc$dispatch instead of the body below.
 */
package com.alibaba.android.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * group search fragment
 */
public class GroupSearchFragment extends BaseSearchFragment {
    /**
     * Shared dispatch hook checked at the top of each method; when AndroidInstantRuntime.support
     * reports an id as unsupported, the code after that check runs.
     */
    private static transient IpChange $ipChange;
    /**
     * Created in onCreate and registered with the activity's LocalBroadcastManager; onDestroy
     * unregisters it and sets it to null, so the null check there makes a repeated call do
     * nothing.
     */
    private BroadcastReceiver groupJoinReceiver;

    @Override
    protected int getLabelStringResId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40830")) {
            return ((Integer)ipChange.ipc$dispatch("40830", new Object[]{this})).intValue();
        }
        return R.string.search_group_group;
    }

    @Override
    protected SearchGroupType getSearchGroupType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40847")) {
            return (SearchGroupType)ipChange.ipc$dispatch("40847", new Object[]{this});
        }
        return SearchGroupType.MY_GROUP;
    }

    @Override
    protected boolean isShowDetail() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40874")) {
            return ((Boolean)ipChange.ipc$dispatch("40874", new Object[]{this})).booleanValue();
        }
        return false;
    }

    @Override
    protected SubPager getSubPager() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40856")) {
            return (SubPager)ipChange.ipc$dispatch("40856", new Object[]{this});
        }
        return SubPager.PAGER_MY_GROUP;
    }

    @Override
    protected boolean showFooterNetworkSearchView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40930")) {
            return ((Boolean)ipChange.ipc$dispatch("40930", new Object[]{this})).booleanValue();
        }
        // Fixed to false, so this page opts out of the network-search footer that the base class
        // may show.
        return false;
    }

    @Override
    protected void onFooterNetworkSearchClicked(View footerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40909")) {
            ipChange.ipc$dispatch("40909", new Object[]{this, footerView});
        }
    }

    @Override
    protected void initFooterNetworkSearchView(View footerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40863")) {
            ipChange.ipc$dispatch("40863", new Object[]{this, footerView});
            return;
        }
        // Without a dispatched override, the footer is set up exactly as the base class does it.
        super.initFooterNetworkSearchView(footerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40885")) {
            ipChange.ipc$dispatch("40885", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        // The anonymous receiver reads mKeyword from this fragment when a broadcast arrives, so it
        // compares against the keyword that is current at that moment, not the one at
        // registration.
        groupJoinReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "40815")) {
                ipChange.ipc$dispatch("40815", new Object[]{this, context, intent});
                return;
            }
            // A null intent is dropped before getAction is called on it.
            if (intent == null) {
                return;
            } else if ("com.alibaba.android.rimet.search.groupid.join".equals(intent.getAction())) {
                String keyword = intent.getStringExtra("keyword");
                    // TextUtils.isEmpty rejects both null and empty keywords before equals is
                    // called, and a broadcast is acted on only if its keyword matches the current
                    // mKeyword exactly and it carries a conversation extra; for example, a
                    // broadcast for "abc" while mKeyword is "ab" is ignored.
                    if (!TextUtils.isEmpty(keyword) && keyword.equals(mKeyword) && intent.hasExtra("conversation")) {
                    Conversation group = (Conversation)intent.getSerializableExtra("conversation");
            }
            }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.android.rimet.search.groupid.join");
        // Registration uses getActivity(), so onCreate must run while the fragment is attached;
        // onDestroy unregisters through the same activity's manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupJoinReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40894")) {
            return (View)ipChange.ipc$dispatch("40894", new Object[]{this, inflater, container, savedInstanceState});
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Refreshes the fuzzy-search title once the base class has built the view.
        updateFuzzySearchTitle();
        return view;
    }

    @Override
    public void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40899")) {
            ipChange.ipc$dispatch("40899", new Object[]{this});
            return;
        }
        // Unregistering before super.onDestroy stops broadcasts from reaching the receiver during
        // teardown.
        if (groupJoinReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(groupJoinReceiver);
            groupJoinReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void setList(List<BaseModel> data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "40924")) {
            ipChange.ipc$dispatch("40924", new Object[]{this, data});
            return;
        }
        super.setList(data);
        // Called after super.setList so the title refresh sees the new data; it runs on every list
        // update, including an empty list.
        updateFuzzySearchTitle();
    }
}
