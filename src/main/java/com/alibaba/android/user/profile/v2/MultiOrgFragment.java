/*
 * Shows a user's info split into sections, with one tab per section and a child
 * SingleLineUserInfoFragment that renders the selected section's items. Callers pass tab titles
 * and per-section item lists to loadData(titles, data), and a map from tab index to org id to
 * setOrgMap. A tab switch or a loadPage call pushes that section's items into the child fragment
 * and reports the section index and its org id to the listener. The tab view and child fragment
 * exist only after onCreateView, so earlier loads only store data or notify the listener.
 */
package com.alibaba.android.user.profile.v2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkui.navigate.tab.AbstractTabView;
import com.alibaba.android.user.R;
import com.alibaba.android.user.widget.UserScrollableTabView;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MultiOrgFragment extends DingtalkBaseFragment implements UserInfoSection {

    public static final int MODEL_ORG = 1;
    public static final int MODEL_CRM = 2;

    private SingleLineUserInfoFragment infoFragment;
    private UserScrollableTabView tabView;
    private OnSectionChangedListener sectionListener;
    private List<String> titles;
    private List<List<UserInfoItemObject>> sectionItems;
    private int fragmentModel;  // MODEL_ORG/MODEL_CRM
    /**
     * Keys are tab indexes and values are org ids; tabs and map entries must use the same order as
     * sectionItems.
     */
    private Map<Integer, Long> orgIdMap;     //在外面确定
    /**
     * Set only on a tab switch; refresh looks this value up in orgIdMap to find which section to
     * reload.
     */
    private long currentOrgId;      //当前组织id

    /**
     * Receives the section index and its org id whenever a section is shown, from loadPage or from
     * a tab switch.
     */
    public abstract static class OnSectionChangedListener {
        abstract void onSectionSelected(int newSection, long newOrgId);
    }

    /**
     * The tab view takes a String[], so the list is copied into one; there is one tab per title,
     * in list order.
     */
    private void setTabItems(List<String> deptList) {
        String[] items = deptList.toArray(new String[deptList.size()]);
        tabView.setItems(items);
    }

    @Override
    public int currentItemCount() {
        // Returns 0 until onCreateView has created the child fragment.
        return infoFragment != null ? infoFragment.currentItemCount() : 0;
    }

    @Override
    public List<UserInfoItemObject> getCurrentUserInfoItemList() {
        return infoFragment == null ? null : infoFragment.getCurrentUserInfoItemList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.multi_org_fragment_layout;
    }

    @Override
    public void loadData(List<String> deptList, List<List<UserInfoItemObject>> data) {
        // The lists are kept even before the view exists, because the tab switch listener reads
        // sectionItems later; the tabs are filled here only when tabView already exists.
        titles = deptList;
        sectionItems = data;
        if (tabView != null) {
            setTabItems(deptList);
        }
    }

    @Override
    public void loadData(List<UserInfoItemObject> userInfoList) {
        loadPage(userInfoList, 0);
    }

    @Override
    public void loadData(List<UserInfoItemObject> userInfoList, long orgId) {
        loadPage(userInfoList, 0, orgId);
    }

    @Override
    public void loadPage(List<UserInfoItemObject> userInfoList, int section) {
        // Rendering is skipped before onCreateView, but the listener is still notified.
        if (infoFragment != null && tabView != null) {
            tabView.setSelect(section);
            infoFragment.loadData(userInfoList);
        }
        if (sectionListener != null) {
            // When a map is set, it must hold the section as a key, because get's Long result is
            // unboxed to long here.
            sectionListener.onSectionSelected(section, orgIdMap != null ? orgIdMap.get(section) : 0);
        }
    }

    @Override
    public void loadPage(List<UserInfoItemObject> userInfoList, int section, long orgId) {
        // The child fragment gets the orgId argument, but the listener gets the org id that the
        // map holds for the section.
        if (infoFragment != null && tabView != null) {
            tabView.setSelect(section);
            infoFragment.loadData(userInfoList, orgId);
        }
        if (sectionListener != null) {
            sectionListener.onSectionSelected(section, orgIdMap != null ? orgIdMap.get(section) : 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        infoFragment = new SingleLineUserInfoFragment();
        // A new child fragment replaces the container each time the view is created;
        // commitAllowingStateLoss lets the commit run even after the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.profile_info_fragment, infoFragment).commitAllowingStateLoss();
        tabView = (UserScrollableTabView) mFragmentView.findViewById(R.id.tab_org);
        tabView.setOnTabSwitchListener(new AbstractTabView.OnTabSwitchListener() {
            @Override
            public void onSwitch(View oldTab, int oldId, View newTab, int newId) {
                // Switches do nothing until loadData(titles, data) has supplied sectionItems;
                // newId indexes both sectionItems and orgIdMap.
                if (sectionItems != null) {
                    long newOrgId = orgIdMap != null ? orgIdMap.get(newId) : 0;
                    // Stored so that refresh can find and reload this tab later.
                    currentOrgId = newOrgId;
                    infoFragment.loadData(sectionItems.get(newId), currentOrgId);

                    if (sectionListener != null) {
                        sectionListener.onSectionSelected(newId, newOrgId);
                    }
                }
            }
        });
        mFragmentView.setBackgroundColor(getResources().getColor(R.color.uidic_global_color_6_5));
        return mFragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void refresh() {
        // Reloading needs the fragment to be attached to an activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (orgIdMap == null) {
            return;
        }
        // Finds the section whose org id equals currentOrgId and reloads it. For example, with the
        // map {0:100, 1:200} and currentOrgId 200, section 1 is reloaded with sectionItems.get(1).
        // A null entry or no match ends the method without a reload.
        Iterator iterator = orgIdMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (entry == null) {
                return;
            }
            Long value = (Long) entry.getValue();
            if (value != null && value.longValue() == this.currentOrgId) {
                int id = ConvertVoUtil.convertInteger((Integer) entry.getKey());
                // Guards against a map key that is past the end of the section list.
                if (this.sectionItems.size() > id) {
                    this.loadPage((List) this.sectionItems.get(id), id, this.currentOrgId);
                }
                return;
            }
        }
    }

    public void setFragmentModel(int model) {
        fragmentModel = model;
    }

    public void setOnSectionChangedListener(OnSectionChangedListener listener) {
        sectionListener = listener;
    }

    @Override
    public void setOrgMap(Map<Integer, Long> orgMap) {
        orgIdMap = orgMap;
    }

    @Override
    public boolean showPhoneCallGuideTip() {
        // Returns true if any item in any section asks for the guide tip; null sections and null
        // items are skipped.
        if (sectionItems == null) {
            return false;
        }

        for (List<UserInfoItemObject> items : sectionItems) {
            if (items == null) {
                continue;
            }

            for (UserInfoItemObject it : items) {
                if (it != null && it.showDingCardGuideTip) {
                    return true;
                }
            }
        }

        return false;
    }
}
