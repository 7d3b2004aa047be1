/*
 * A contact search page that also acts as a user chooser. It keeps a selected list and a
 * non-checkable user list and hands both to the adapter once the activity is created. Two sources
 * update the selection: a local broadcast carrying results from the contact screen, and the choose
 * binder's Operation callback, which in single-choice mode also passes the first selected user to
 * the choose control. The broadcast receiver is registered in onCreateView and unregistered in
 * onDestroyView, so it listens only while the view exists. The fuzzy search title is refreshed
 * after the view is built and after every new result list.
 */
package com.alibaba.android.search.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkChooseBinder;
import com.alibaba.android.search.R;
import com.alibaba.android.search.SearchGroupType;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.log.SearchLogManager;
import com.alibaba.android.search.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchFragment extends BaseSearchFragment {
    protected int mIncreased = 0;
    /**
     * Enterprise id read from the "choose_enterprise_oid" argument in onCreate, falling back to 0
     * when absent.
     */
    protected long mChooseOid = 0;

    protected List<UserIdentityObject> mSelectedUserList = new ArrayList<>();
    protected List<UserIdentityObject> mUnCheckableUserList = new ArrayList<>();

    private BroadcastReceiver mContactResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only select-contact results sent by UserContactActivity (the "activity_identify"
            // extra) are applied; other broadcasts and a missing user list leave the selection as
            // it is.
            if ("action_select_contact_result".equals(intent.getAction())) {
                if ("UserContactActivity".equals(intent.getStringExtra("activity_identify"))) {
                    ArrayList<UserIdentityObject> userList = intent.getParcelableArrayListExtra("key_selected_user_list");
                    if (userList != null) {
                        // The same list instance is refilled instead of replaced, so the list the
                        // adapter got in onActivityCreated stays current. A new list is made only
                        // when none is held.
                        if (mSelectedUserList == null) {
                            mSelectedUserList = new ArrayList<>();
                        }
                        mSelectedUserList.clear();
                        mSelectedUserList.addAll(userList);
                        mAdapter.setSelectedList(mSelectedUserList);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    };

    @Override
    protected int getLabelStringResId() {
        return R.string.act_title_contact;
    }


    @Override
    public DingtalkChooseBinder.Operation getOperation() {
        return new DingtalkChooseBinder.Operation() {
            @Override
            public void operate(int resultCode, Object selectedData, Object cantSelectData) {
                // Selection is only taken over when the binder chooses users; the casts assume
                // both payloads are UserIdentityObject lists, and the fields then point at the
                // caller's lists rather than holding copies.
                if (mBinder != null && mBinder.getObjectType() == DingtalkChooseBinder.TYPE_CHOOSE_USER) {
                    if (mAdapter != null) {
                        mAdapter.setSelectedList((List<UserIdentityObject>) selectedData);
                        mAdapter.setUnCheckableList((List<UserIdentityObject>) cantSelectData);
                        mAdapter.notifyDataSetChanged();
                    }

                    mSelectedUserList = (List<UserIdentityObject>) selectedData;
                    mUnCheckableUserList = (List<UserIdentityObject>) cantSelectData;
                }

                // mode 1: single choice
                if (mChooseMode == 1 && mChooseControl != null) {
                    // Only element 0 is forwarded, so with [userA, userB] just userA is chosen; a
                    // null or empty selection forwards nothing.
                    if (mSelectedUserList != null && !mSelectedUserList.isEmpty()) {
                        mChooseControl.onSingleChoose(mSelectedUserList.get(0));
                    }
                }
            }

            @Override
            public int getResult() {
                // The result code is always 0.
                return 0;
            }
        };
    }

    @Override
    protected SearchGroupType getSearchGroupType() {
        return SearchGroupType.CONTACT;
    }

    @Override
    protected SubPager getSubPager() {
        return SubPager.PAGER_CONTACT;
    }

    @Override
    protected boolean showFooterNetworkSearchView() {
        return false;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    protected void initFooterNetworkSearchView(View footerView) {
        super.initFooterNetworkSearchView(footerView);
        TextView tvNetName = footerView.findViewById(R.id.tv_name);
        tvNetName.setText(R.string.dt_network_search_mobile);
        ImageView tvNetAvatar = footerView.findViewById(R.id.tv_avatar);
        tvNetAvatar.setImageResource(R.drawable.search_icon_orange);

        // The exposure event is logged at most once per fragment instance, and only if the footer
        // is already visible when it is initialized.
        if (footerView.getVisibility() == View.VISIBLE && !mFirstShowNetView) {
            mFirstShowNetView = true;
            SearchLogManager.getInstance().elementExposureEvent("search_net_phone");
        }
    }

    /**
     * Footer clicks deliberately do nothing here.
     */
    @Override
    protected void onFooterNetworkSearchClicked(View footerView) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter gets the same list instances that the broadcast receiver later refills in
        // place.
        mAdapter.setSelectedList(mSelectedUserList);
        mAdapter.setUnCheckableList(mUnCheckableUserList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Choose limit and its tip text come from the fragment arguments.
        mChooseLimit = mFragmentArgs.getInt("count_limit");
        mChooseLimitTips = mFragmentArgs.getInt("count_limit_tips");
        mChooseOid = mFragmentArgs.getLong("choose_enterprise_oid", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        updateFuzzySearchTitle();
        // Registered on every view creation; the matching unregister happens in onDestroyView, so
        // a view rebuild does not register twice.
        registerContactResultReceiver();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Needs the fragment still attached, since getActivity() supplies the context for the
        // manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mContactResultReceiver);
    }

    private void registerContactResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_select_contact_result");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContactResultReceiver, intentFilter);
    }

    @Override
    public void setList(List<BaseModel> list) {
        // The title is refreshed after the base class stores the new results.
        super.setList(list);
        updateFuzzySearchTitle();
    }
}
