/*
 * Runs an external contact search inside a contact picker. onCreate reads the choose limits,
 * enterprise id, scope, staff ids and label ids from the fragment arguments. The adapter is then
 * seeded with the selection lists kept here, and the choose listener later keeps the adapter and
 * these lists in step with the picker.
 */
package com.alibaba.android.search.fragment;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.search.SearchGroupType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContactChooser;
import unnamed.R;

/**
 * 企业通讯录搜索
 */
public class ExternalContactSearchFragment extends BaseSearchFragment {

    /**
     * Staff ids from "intent_key_staff_id_list"; null when the argument is absent.
     */
    protected List<String> staffIds;

    /** 标签 */
    protected long[] labelIds;
    protected int countLimit = 0;
    protected int scopeKey;

    protected long enterpriseOid = 0;
    /**
     * Start empty and are replaced by the lists the picker reports in multiple mode.
     */
    protected List<UserIdentityObject> selectedUsers = new ArrayList<UserIdentityObject>();
    protected List<UserIdentityObject> unCheckableUsers = new ArrayList<UserIdentityObject>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "count_limit" gives 0, as Bundle.getInt does for absent keys.
        mChooseLimit = mFragmentArgs.getInt("count_limit");
        mChooseLimitTips = mFragmentArgs.getInt("count_limit_tips");
        enterpriseOid = mFragmentArgs.getLong("choose_enterprise_oid", 0);
        scopeKey = mFragmentArgs.getInt("scope_key");
        staffIds = mFragmentArgs.getStringArrayList("intent_key_staff_id_list");
        labelIds = mFragmentArgs.getLongArray("intent_key_label_ids");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after super.onActivityCreated, which is where mAdapter is expected to exist.
        mAdapter.setSelectedList(selectedUsers);
        mAdapter.setUnCheckableList(unCheckableUsers);
    }

    @Override
    protected final SearchGroupType getSearchGroupType() {
        return SearchGroupType.EXTERNAL_CONTACT;
    }

    @Override
    protected final int getLabelStringResId() {
        return R.string.dt_search_external_contact;
    }

    @Override
    protected boolean isShowDetail() {
        return false;
    }

    @Override
    public final ContactChooser.ChooseListener createChooseListener() {
        return new ContactChooser.ChooseListener() {
            @Override
            public final void onChooseChanged(Object selectedList, Object unCheckableList) {
                // Only multiple mode syncs the adapter and the stored lists; other modes leave
                // selectedUsers unchanged.
                if (contactChooser != null && contactChooser.mode == ContactChooser.MODE_MULTIPLE) {
                    // 多选处理
                    if (mAdapter != null) {
                        mAdapter.setSelectedList((List<UserIdentityObject>) selectedList);
                        mAdapter.setUnCheckableList((List<UserIdentityObject>) unCheckableList);
                        mAdapter.notifyDataSetChanged();
                    }

                    selectedUsers = (List<UserIdentityObject>) selectedList;
                    unCheckableUsers = (List<UserIdentityObject>) unCheckableList;
                }
                // When mChooseMode is 1, the first user in selectedUsers goes to mChooseControl;
                // since that list is only refreshed in the multiple branch, an empty list sends
                // nothing.
                if (mChooseMode == 1 && mChooseControl != null && selectedUsers != null && !selectedUsers.isEmpty()) {
                    mChooseControl.onSingleChoose(selectedUsers.get(0));
                }
            }
        };
    }
}
