/*
 * Shows external contacts in search results and supports contact selection. It reads its filters
 * and limits from the fragment arguments and turns server organization nodes into contact models
 * with search-log fields. It keeps the selection lists in step with the chooser and the adapter.
 * The "more" action opens ExternalContactDetailSearchFragment with the keyword, limits,
 * organization id and chooser objects. loadedCount and the filter fields are protected so the
 * detail subclass can page with them; appendNodes increments loadedCount for each contact it adds.
 */
package com.alibaba.android.search.old.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.search.consts.SubPager;
import com.alibaba.android.search.model.BaseModel;
import com.alibaba.android.search.model.SearchClickLogModel;
import com.alibaba.android.search.old.OldSearchLogConsts;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.ClickLogSender;
import unnamed.ContactChooser;
import unnamed.DisplayUtils;
import unnamed.ModelFactory;
import unnamed.SearchLogTracker;

public class ExternalContactSearchFragment extends BaseSearchFragment {
    private static SubPager pager = SubPager.PAGER_EXTERNAL_CONTACT;
    /**
     * Counts contacts added by appendNodes; the detail subclass reads it to decide when to stop
     * chaining pages, and resets it.
     */
    protected int loadedCount = 0;
    protected int scope;
    protected List<String> staffIds;
    protected long[] labelIds;
    /**
     * 0 means no organization was chosen.
     */
    protected long enterpriseOid = 0;
    /**
     * Held here and handed to the adapter in onActivityCreated, then replaced whenever the chooser
     * reports a new selection.
     */
    protected List<UserIdentityObject> selectedUsers = new ArrayList<>();
    protected List<UserIdentityObject> unCheckableUsers = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onCreate(bundle);
        this.countLimit = this.args.getInt("count_limit");
        this.countLimitTips = this.args.getInt("count_limit_tips");
        // A missing key yields 0, which keeps enterpriseOid at its default; missing list and array
        // keys leave staffIds and labelIds null.
        this.enterpriseOid = this.args.getLong("choose_enterprise_oid", 0);
        this.scope = this.args.getInt("scope_key");
        this.staffIds = this.args.getStringArrayList("intent_key_staff_id_list");
        this.labelIds = this.args.getLongArray("intent_key_label_ids");
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        super.onActivityCreated(bundle);
        // Assigned after super.onActivityCreated so that the adapter shows the selection held by
        // this fragment.
        this.adapter.selectedList = this.selectedUsers;
        this.adapter.unCheckableList = this.unCheckableUsers;
    }

    @Override
    public final ContactChooser.OnSelectionChangedListener onSelect() {
        return new ContactChooser.OnSelectionChangedListener() {
            @Override
            public final void onSelectionChanged(Object selectedList, Object unCheckableList) {
                dex2jar6.b(dex2jar6.a() ? 1 : 0);
                // The new lists are mirrored into the adapter and these fields only in the
                // chooser's default mode. The adapter is redrawn only when the list view already
                // has an adapter attached.
                if (ExternalContactSearchFragment.this.chooser != null && ExternalContactSearchFragment.this.chooser.mode == ContactChooser.DEFAULT_MODE) {
                    if (ExternalContactSearchFragment.this.adapter != null) {
                        ExternalContactSearchFragment.this.adapter.selectedList = (List) selectedList;
                        ExternalContactSearchFragment.this.adapter.unCheckableList = (List) unCheckableList;
                        if (ExternalContactSearchFragment.this.listView.getAdapter() != null) {
                            ExternalContactSearchFragment.this.adapter.notifyDataSetChanged();
                        }
                    }
                    ExternalContactSearchFragment.this.selectedUsers = (List) selectedList;
                    ExternalContactSearchFragment.this.unCheckableUsers = (List) unCheckableList;
                }
                // In choose mode 1, with a listener and a non-empty selection, the first selected
                // user is passed on at once; every other case returns here.
                if (ExternalContactSearchFragment.this.chooseMode != 1 || ExternalContactSearchFragment.this.singleChooseListener == null || ExternalContactSearchFragment.this.selectedUsers == null || ExternalContactSearchFragment.this.selectedUsers.isEmpty()) {
                    return;
                }
                ExternalContactSearchFragment.this.singleChooseListener.onSingleChoose(ExternalContactSearchFragment.this.selectedUsers.get(0));
            }
        };
    }

    @Override
    protected final SubPager getPager() {
        return pager;
    }

    public final void appendNodes(OrgNodeItemWrapperObject orgNodeItemWrapperObject) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A null wrapper, a null list or an empty list adds nothing and skips the refresh.
        if (orgNodeItemWrapperObject != null && orgNodeItemWrapperObject.orgNodeItemObjectList != null && orgNodeItemWrapperObject.orgNodeItemObjectList.size() > 0) {
            ModelFactory modelFactory = ModelFactory.Holder.INSTANCE;
            BaseModel.ModelType modelType = ModelFactory.getModelType(this.chooseMode);
            for (OrgNodeItemObject next : orgNodeItemWrapperObject.orgNodeItemObjectList) {
                if (next != null) {
                    // The uid comes from the user profile when that is positive, otherwise from
                    // the employee record when positive, otherwise 0. For example, profile uid 0
                    // and employee uid 42 give 42; both 0 give 0, so the node is skipped and not
                    // counted.
                    long uid = next == null ? 0 : (next.userProfileObject == null || next.userProfileObject.uid <= 0) ? (next.employeeObject == null || next.employeeObject.uid <= 0) ? 0 : next.employeeObject.uid : next.userProfileObject.uid;
                    if (uid > 0) {
                        this.loadedCount++;
                        ModelFactory modelFactory2 = ModelFactory.Holder.INSTANCE;
                        // The model type comes from chooseMode, so the same node becomes a
                        // different model type in another choose mode.
                        BaseModel model = ModelFactory.createContactModel(modelType, next, this.keyword);
                        if (this.searchLog != null) {
                            model.setLogUUID(this.searchLog.uuid);
                            model.setLogEntry(this.searchLog.entry);
                        }
                        model.setLogSearchType(OldSearchLogConsts.SearchTypeCode.EXTERNAL_CONTACT.getValue());
                        if (model.getUserIdentityObject() != null) {
                            model.setLogValue(String.valueOf(model.getUserIdentityObject().uid));
                        }
                        // Models are appended, so each page adds to what earlier pages loaded;
                        // refreshList redraws once after the whole page.
                        this.resultList.add(model);
                    }
                }
            }
            refreshList();
        }
    }

    @Override
    protected final void onMoreClick(View view) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        DisplayUtils.hideKeyboard(getActivity(), view);
        ExternalContactDetailSearchFragment externalContactDetailSearchFragment = new ExternalContactDetailSearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", this.chooseMode);
        bundle.putString("keyword", this.keyword);
        bundle.putInt("count_limit", this.countLimit);
        bundle.putInt("count_limit_tips", this.countLimitTips);
        bundle.putLong("choose_enterprise_oid", this.enterpriseOid);
        externalContactDetailSearchFragment.setArguments(bundle);
        // The chooser, its parameters, the single-choose listener and the extras are handed over
        // as the same objects, so both fragments work on one chooser.
        externalContactDetailSearchFragment.setChooseParams(this.chooseParams);
        externalContactDetailSearchFragment.setChooser(this.chooser);
        externalContactDetailSearchFragment.setSingleChooseListener(this.singleChooseListener);
        externalContactDetailSearchFragment.setChooseExtras(this.chooseExtras);
        // The detail list takes this summary's place; back returns to the summary.
        getFragmentManager().beginTransaction().replace(getId(), externalContactDetailSearchFragment).addToBackStack(null).commitAllowingStateLoss();
        SearchClickLogModel searchClickLogModel = new SearchClickLogModel();
        if (this.searchLog != null) {
            searchClickLogModel.setUUID(this.searchLog.uuid);
            searchClickLogModel.setEntry(this.searchLog.entry);
        }
        searchClickLogModel.setType(OldSearchLogConsts.SearchTypeCode.EXTERNAL_CONTACT.getValue());
        searchClickLogModel.setPositionType(OldSearchLogConsts.SearchPositionType.MORE.getValue());
        SearchLogTracker.commitClickLog();
        ClickLogSender.send(searchClickLogModel);
    }

    @Override
    protected final int getLabelStringResId() {
        return AppResources3.string.dt_search_external_contact;
    }

    @Override
    protected boolean isDetailMode() {
        // False marks the summary; ExternalContactDetailSearchFragment overrides it with true.
        return false;
    }
}
