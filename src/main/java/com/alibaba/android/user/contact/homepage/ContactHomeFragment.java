/*
 * Builds the contact home screen as one flat list of typed rows (homeItems) that a RecyclerView
 * adapter displays. The rows are a header, an optional data-loading row, at most one CCP
 * organization with its child departments, an other-organizations row, create-org and
 * face-to-face-group rows, a sorted common-contacts section and a bottom mine row. onCreate reads
 * the cached profile extension and refetches it when it has no CCP org or looks incomplete; it
 * also wires the org presenter and registers a local broadcast receiver. onCreateView creates the
 * list and adapter. The first visible hint after the view exists calls renderHeader, which loads
 * org composites from the presenter and calls rebuildHomeItems, and then sets headerReady. Later
 * refreshes from presenter callbacks, several broadcasts, and concern-list or profile replies
 * return to renderHeader or rebuildHomeItems, and several of them are ignored until headerReady is
 * true.
 */
package com.alibaba.android.user.contact.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.AbsHomeContactFragment;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.RollbackManager;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.OnListScrollListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.contact.OrgEmployeeInfoContract;
import com.alibaba.android.user.contact.OrgEmployeeInfoPresenter;
import com.alibaba.android.user.contact.adapters.RecyclerAdapterWithHeaderAndFooterOnlyForHomeContact;
import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.contact.utils.UserUtils;
import com.alibaba.android.user.contact.utils.XuexiContactUtils;
import com.alibaba.android.user.profile.util.RegionManager;
import com.alibaba.android.user.utils.EnvUtil;
import com.alibaba.android.user.utils.QuotaCenter;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.xuexi.presenter.WrapContentLinearLayoutManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactHomeFragment extends AbsHomeContactFragment {

    /**
     * Becomes true after the first render triggered by a visible hint and false again in
     * onDestroy; the receiver and presenter callbacks re-render or refetch only while it is true,
     * so those sources do not trigger work before the first render.
     */
    private boolean headerReady = false;
    protected LinearLayout mLoadingLayout;
    /**
     * Set when a visible hint arrives before mLoadingLayout exists, and cleared once a render
     * happens or onActivityCreated runs.
     */
    private boolean pendingVisible = false;
    private BroadcastReceiver actionReceiver;
    private RollbackManager.Controller rollbackController;
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHeaderAndFooterOnlyForHomeContact adapter;
    /**
     * User ids from the latest concern-list reply; refreshCommonContacts marks common contacts
     * whose uid is in this list as concerned and fetches profiles for the remaining ids.
     */
    private List<Long> concernIds = new ArrayList<>();
    /**
     * Org composites from the presenter, replaced on every renderHeader call; when null or empty,
     * only the create-org and face-to-face rows follow the header rows.
     */
    private List<Composite> composites;
    /**
     * Raw common-contact records that refreshCommonContacts wraps into commonContacts; while this
     * is empty, concern ids are not fetched as extra contacts.
     */
    private List<CommonContactObject> commonContactObjects = new ArrayList<>();
    /**
     * View models for the common-contacts section, rebuilt by refreshCommonContacts and extended
     * by pullUserProfiles; rebuildHomeItems sorts this list in place.
     */
    private List<CommonContactModel> commonContacts = new ArrayList<>();
    /**
     * Rows shown by the adapter, cleared and refilled in a fixed order by rebuildHomeItems; after
     * a rebuild, position 0 is always the header row.
     */
    private List<ContactHomePageModel> homeItems = new ArrayList<>();
    private OrgEmployeeInfoPresenter orgPresenter;
    private RecyclerView.OnScrollListener scrollListener;
    private UserProfileExtensionObject profileExtension;
    /**
     * Time of onCreate, the starting point for renderDuration.
     */
    private long createTime;
    /**
     * Milliseconds from onCreate to onActivityCreated; the first renderHeader call also adds its
     * own running time.
     */
    private long renderDuration;
    /**
     * Ensures that only the first renderHeader call is added to renderDuration.
     */
    private boolean headerRendered;
    // 通讯录ccp组织过滤灰度开关
    private boolean isCcpFilterEnabled = false;

    // 我的item,底部item
    private ContactHeaderHomePageModel bottomMineModel;
    /**
     * One instance reused across rebuilds; it is added right after the header only when some org
     * id has no matching employee record.
     */
    private ContactHomePageModel dataLoadingModel;

    /**
     * rebuildItems
     */
    private void rebuildHomeItems() {
        // The header and optional data-loading rows always come first and the bottom mine row
        // always comes last; the adapter is notified only after the whole list has been refilled.
        homeItems.clear();
        addHeaderItem();
        addDataLoadingItem();

        if (composites != null && !composites.isEmpty()) {
            // Sums the unread counts of all non-null composites, keeping index 0 separate; the
            // total drives the admin red-dot preference and the other-orgs badge.
            int firstOrgUnReadCount = 0;
            int otherOrgsUnReadCount = 0;

            for (int index = 0; index < composites.size(); index++) {
                Composite composite = composites.get(index);
                if (null == composite) {
                    continue;
                }
                // 企业badge
                if (index == 0) {
                    firstOrgUnReadCount += composite.getUnreadCount();
                } else {
                    otherOrgsUnReadCount += composite.getUnreadCount();
                }

            }
            // renderHeader resets this preference to false before each rebuild, so after a rebuild
            // it reflects only the current composites.
            if ((firstOrgUnReadCount + otherOrgsUnReadCount) > 0) {
                PreferenceUtils.setUserBoolean("pref_key_is_show_contact_admin_reddot", true);
            }
            List<Composite> ccpComposites = new ArrayList<>();
            List<Composite> nonCcpComposites = new ArrayList<>();
            // Splits the non-null composites by isCcpOrg; the cast requires each one to be an
            // OrganizationGroup.
            for (int i = 0; i < composites.size(); i++) {
                Composite composite = composites.get(i);
                if (composite == null) {
                    continue;
                }
                OrganizationGroup organizationGroup = (OrganizationGroup) composite;
                OrgEmployeeExtensionObject orgEmployeeExtensionObject = organizationGroup.getOrgObject();
                if (orgEmployeeExtensionObject != null && UserEngine.getInstance().isCcpOrg(orgEmployeeExtensionObject)) {
                    ccpComposites.add(organizationGroup);
                } else {
                    nonCcpComposites.add(organizationGroup);
                }

            }
            // At most one CCP org is shown inline. With two CCP orgs, showOrgCount is 1 and the
            // second one is counted in the other-orgs row; with none, showOrgCount is 0.
            int showOrgCount = Math.min(ccpComposites.size(), 1);
            int totalUnReadCountCountInner = 0;
            for (int i = 0; i < showOrgCount; i++) {
                ContactHomePageModel item = new ContactHomePageModel();
                item.setItemType(ContactHomePageModel.ItemType.DepartmentOnlyHome);
                item.setComposite(ccpComposites.get(i));
                homeItems.add(item);

                Composite composite = ccpComposites.get(i);
                // Children are listed, and the org's unread count is subtracted from the
                // other-orgs badge, only when the inline org has a non-empty child list.
                if (composite != null && composite.getChildren() != null && !composite.getChildren().isEmpty()) {
                    markChildOrgFlags(composite.getChildren());
                    totalUnReadCountCountInner += composite.getUnreadCount();
                    for (Component component : composite.getChildren()) {
                        if(component == null) {
                            continue;
                        }
                        // 非中国区组织不展示组织主页
                        OrganizationGroup organizationGroup = (OrganizationGroup) composite;
                        // Org homepage children appear only for orgs that UserUtils reports as CN;
                        // every other child type is listed as a sub-department.
                        if (UserUtils.isOrgNationCN(organizationGroup.getOrgId()) || component.getType() != Component.ItemType.OrgHomePage.getValue()) {
                            ContactHomePageModel model = new ContactHomePageModel();
                            model.setComponents(component);
                            if (component.getType() == Component.ItemType.OrgHomePage.getValue()) {
                                model.setItemType(ContactHomePageModel.ItemType.OrgHomePage);
                            } else {
                                model.setItemType(ContactHomePageModel.ItemType.SubDepartment);
                            }
                            homeItems.add(model);
                        }
                    }

                }
            }

            // Adds the other-orgs row when there are more orgs than are shown inline. Example:
            // three non-null composites, one of them CCP, give showOrgCount 1 and orgCount 3 - 1 +
            // 1 = 3; with no CCP org, showOrgCount is 0 and orgCount is 3 + 1 = 4.
            if ((ccpComposites.size() + nonCcpComposites.size()) > showOrgCount) {
                ContactHomePageModel departmentModel = new ContactHomePageModel();
                departmentModel.setOrgCount(composites.size() - showOrgCount + 1);
                departmentModel.setItemType(ContactHomePageModel.ItemType.OtherOrg);

                OtherOrgComposite otherOrgComposite = new OtherOrgComposite();
                // 其它组织红点
                int totalUnReadCountInnerOther = (firstOrgUnReadCount + otherOrgsUnReadCount) - totalUnReadCountCountInner;
                otherOrgComposite.setShowRedDot(totalUnReadCountInnerOther);
                departmentModel.setComposite(otherOrgComposite);
                homeItems.add(departmentModel);
            }

            ContactHomePageModel createOrgModel = new ContactHomePageModel();
            createOrgModel.setItemType(ContactHomePageModel.ItemType.CreateOrg);
            homeItems.add(createOrgModel);

            ContactHomePageModel f2fGroupModel = new ContactHomePageModel();
            f2fGroupModel.setItemType(ContactHomePageModel.ItemType.F2fGroup);
            homeItems.add(f2fGroupModel);
        } else {
            // Without composites, the list goes from the header rows straight to these two rows.
            ContactHomePageModel createOrgModel = new ContactHomePageModel();
            createOrgModel.setItemType(ContactHomePageModel.ItemType.CreateOrg);
            homeItems.add(createOrgModel);

            ContactHomePageModel f2fGroupModel = new ContactHomePageModel();
            f2fGroupModel.setItemType(ContactHomePageModel.ItemType.F2fGroup);
            homeItems.add(f2fGroupModel);
        }

        // The section gets a title row, then one Contact row per non-null model, in the natural
        // ordering of CommonContactModel.
        if (commonContacts != null && !commonContacts.isEmpty()) {
            ContactHomePageModel model = new ContactHomePageModel();
            model.setItemType(ContactHomePageModel.ItemType.ContactTitle);
            model.setSectionTitle(getString(R.string.common_contact));
            homeItems.add(model);
            Collections.sort(commonContacts);

            for (CommonContactModel commonContact : commonContacts) {
                if (commonContact != null) {
                    ContactHomePageModel homeModel = new ContactHomePageModel();
                    homeModel.setCommonContactModel(commonContact);
                    homeModel.setItemType(ContactHomePageModel.ItemType.Contact);
                    homeItems.add(homeModel);
                }

            }
        }

        addBottomMineInfo();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets hasChildOrg on the first component to whether any component has the DEPT icon, and
     * marks the last DEPT component as the last org. Example: icons [X, DEPT, DEPT, Y] set
     * hasChildOrg true on index 0 and lastOrg on index 2; with no DEPT, index 0 gets false and no
     * lastOrg is set.
     */
    private void markChildOrgFlags(List<Component> components) {
        if (CollectionUtil.isEmpty(components)) {
            return;
        }

        int positionCCP = -1;
        boolean hasCCP = false;
        // positionCCP is overwritten on each match, so it ends at the last DEPT index.
        for (int i = 0; i < components.size(); i++) {
            if (components.get(i).mIconInfo == Component.IconInfo.DEPT) {
                hasCCP = true;
                positionCCP = i;
            }
        }
        if (components.get(0) != null) {
            components.get(0).setHasChildOrg(hasCCP);
        }

        if (positionCCP != -1 && components.get(positionCCP) != null) {
            components.get(positionCCP).setLastOrg(true);
        }
    }

    /**
     * Fetches profiles for concerned users that are not among the common contacts, appends each as
     * a concerned contact, then rebuilds; null or empty input returns without rebuilding.
     */
    private void pullUserProfiles(List<Long> uids) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        ApiEventListener<List<UserProfileObject>> callback = new ApiEventListener<List<UserProfileObject>>() {

            @Override
            public void onException(String errorcode, String errorMsg) {
                UserTraceUtil.traceContact("ContactHomeFragment", errorcode, errorMsg);
                // A failed fetch still rebuilds while the fragment is attached, so the contacts
                // already built by refreshCommonContacts are shown.
                if (!AndTools.isFragmentAttached(ContactHomeFragment.this)) {
                    return;
                }
                rebuildHomeItems();
            }

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                if (!AndTools.isFragmentAttached(ContactHomeFragment.this)) {
                    return;
                }

                if (userProfileObjects == null || userProfileObjects.isEmpty()) {
                    rebuildHomeItems();
                    return;
                }

                // Matching uses a snapshot of commonContacts taken before this reply, so contacts
                // added by this loop are not compared with each other.
                List<CommonContactModel> originFrequentContacts = new ArrayList<>(commonContacts.size());
                originFrequentContacts.addAll(commonContacts);

                for (UserProfileObject profileObject : userProfileObjects) {
                    if (profileObject == null) {
                        continue;
                    }
                    boolean isExist = false;
                    for (CommonContactModel contactModel : originFrequentContacts) {
                        if (contactModel == null) {
                            continue;
                        }
                        CommonContactItem contactItem = contactModel.getCommonContactItem();
                        if (contactItem != null && contactItem.getUid() == profileObject.uid) {
                            isExist = true;
                            break;
                        }
                    }

                    if (!isExist) {
                        CommonContactObject object = new CommonContactObject();
                        object.isActive = ConvertVoUtil.convertBoolean(profileObject.isActive, true);
                        object.uid = profileObject.uid;
                        object.avatarMediaId = profileObject.avatarMediaId;
                        object.nick = profileObject.nick;
                        object.alias = profileObject.alias;
                        object.aliasPinyin = profileObject.aliasPinyin;
                        object.refreshTime = System.currentTimeMillis();
                        CommonContactModel commonContactModel = new CommonContactModel();
                        commonContactModel.setCommonContactItem(new CommonContactItem(object));
                        // Every contact added here came from the concern list, so it is marked as
                        // concerned.
                        commonContactModel.setConcern(true);
                        commonContacts.add(commonContactModel);
                    }
                }

                rebuildHomeItems();

            }

            @Override
            public void onProgress(Object progress, int total) {
            }
        };
        ApiEventListener<List<UserProfileObject>> reqCallback = null;
        // With an activity present, the callback is wrapped by the event butler together with that
        // activity; without one, the raw callback is passed.
        if (getActivity() != null) {
            reqCallback = DoraemonTools.getEventButler().newCallback(callback, ApiEventListener.class, getActivity());
        } else {
            reqCallback = callback;
        }
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, reqCallback);

    }

    /**
     * Reuses one model across rebuilds and appends it as the final row.
     */
    private void addBottomMineInfo() {
        if (bottomMineModel == null) {
            bottomMineModel = new ContactHeaderHomePageModel();
        }
        bottomMineModel.setItemType(ContactHomePageModel.ItemType.BottomMineInfo);
        homeItems.add(bottomMineModel);
    }

    /**
     * Registers at most one receiver per fragment instance; onDestroy unregisters it.
     */
    private void registerActionReceiver() {
        if (actionReceiver != null) {
            return;
        }

        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while the fragment is not added are dropped.
                if (!isAdded()) {
                    return;
                }

                String action = intent.getAction();
                if ("com.workapp.common_contact_change".equals(action)) {
                    // 常用联系人变化不做处理
                } else if ("action_org_manager_update_reddot".equals(action)) {
                    if (headerReady) {
                        renderHeader(profileExtension);
                    }
                } else if ("com.workapp.concern.list.item.delete.and.unconcern".equals(action)
                    || "com.workapp.concern.list.item.delete".equals(action) || "com.workapp.concern.list.item.add".equals(action)) {
                    // Concern-list edits refetch the list, which rebuilds common contacts through
                    // refreshCommonContacts.
                    if (headerReady) {
                        pullConcernList();
                    }
                } else if ("action_search_query_hint_changed".equals(action)
                    || "action_user_org_homepage_reddot_changed".equals(action)
                    || "action_settings_entry_update".equals(action)) {
                    // These actions redraw the existing rows without rebuilding homeItems.
                    if (null != adapter) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("intent_retry_pull_user_profile".equals(action)) {
                    pullUserProfileExtension();
                } else if (UserConstants.JOIN_ORG_INVITED_CHANGE.equals(action)
                    || UserConstants.CLEAR_ORG_INVITED_CHANGE_RED_HOT.equals(action)) {
                    //组织邀请红点改变
                    if (headerReady) {
                        renderHeader(profileExtension);
                    }
                } else if ("action_f2f_create_group_finish".equals(action)) {
                    // 面对面建群完成后关闭当前页面
                    Activity activity = getActivity();
                    if (activity != null && AndTools.isActivityActive(activity)) {
                        UserLogUtil.log("ContactHomeFragment", "ACTION_F2F_CREATE_GROUP_FINISH");
                        activity.finish();
                    }
                }
            }
        };

        // The filter lists every action handled above; an action left out here never reaches
        // onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.common_contact_change");
        filter.addAction("action_org_manager_update_reddot");
        filter.addAction("com.workapp.concern.list.item.delete.and.unconcern");
        filter.addAction("com.workapp.concern.list.item.delete");
        filter.addAction("com.workapp.concern.list.item.add");
        filter.addAction("action_search_query_hint_changed");
        filter.addAction("action_settings_entry_update");
        filter.addAction("action_user_org_homepage_reddot_changed");
        filter.addAction("intent_retry_pull_user_profile");
        filter.addAction(UserConstants.JOIN_ORG_INVITED_CHANGE);
        filter.addAction(UserConstants.CLEAR_ORG_INVITED_CHANGE_RED_HOT);
        filter.addAction("action_f2f_create_group_finish");
        // LocalBroadcastManager delivers only broadcasts sent in-process through the same manager.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(actionReceiver, filter);
    }

    private void addHeaderItem() {
        ContactHomePageModel headerModel = new ContactHomePageModel();
        headerModel.setItemType(ContactHomePageModel.ItemType.Header);
        homeItems.add(headerModel);
    }

    /**
     * Reads the cached extension from UserEngine, not the profileExtension field, and filters both
     * lists according to isCcpFilterEnabled.
     */
    private void addDataLoadingItem() {
        UserProfileExtensionObject profileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // Returns early when data is missing or when there are at least as many filtered employee
        // records as filtered org ids, treating the data as complete.
        if (profileExtensionObject == null ||
            XuexiContactUtils.filterXuexiOrgs(profileExtensionObject.orgEmployees, isCcpFilterEnabled) ==null||
            XuexiContactUtils.filterXuexiOrgIds(profileExtensionObject.orgIdList, isCcpFilterEnabled) == null ||
            XuexiContactUtils.filterXuexiOrgs(profileExtensionObject.orgEmployees, isCcpFilterEnabled).size() >= XuexiContactUtils.filterXuexiOrgIds(profileExtensionObject.orgIdList, isCcpFilterEnabled).size()) {
            return;
        }

        List<Long> orgIdList = XuexiContactUtils.filterXuexiOrgIds(profileExtensionObject.orgIdList, isCcpFilterEnabled);
        List<Long> allOrgIds = new ArrayList<>();
        List<Long> addAllOrgIds = new ArrayList<>();
        for (int i = 0; i < XuexiContactUtils.filterXuexiOrgs(profileExtensionObject.orgEmployees, isCcpFilterEnabled).size(); i++) {
            long orgId = XuexiContactUtils.filterXuexiOrgs(profileExtensionObject.orgEmployees, isCcpFilterEnabled).get(i).orgId;
            if (orgId != 0) {
                allOrgIds.add(orgId);
            }
        }

        // Example: filtered org ids [10, 20, 30] with employee records for 10 and 20 leave [30] in
        // addAllOrgIds, so the loading row is shown.
        for (int i = 0; i < orgIdList.size(); i++) {
            Long item = ConvertVoUtil.convertLong(orgIdList.get(i));
            if (!allOrgIds.contains(item)) {
                addAllOrgIds.add(item);
            }
        }

        if (addAllOrgIds.size() > 0) {
            if (dataLoadingModel == null) {
                dataLoadingModel = new ContactHomePageModel();
            }
            dataLoadingModel.setItemType(ContactHomePageModel.ItemType.DataLoading);
            homeItems.add(dataLoadingModel);
        }

    }

    /**
     * 没有党政团组织返回真，否则返回假
     *
     * @return 真：没有党政团组织，假：有党政团组织或解析出错
     */
    private boolean hasNoCcpOrgs(UserProfileExtensionObject profileExtensionObject) {
        // Returns true for a null or empty employee list and when isCcpOrg rejects every record;
        // any exception yields false, so onCreate does not refetch on that ground.
        try {
            if (profileExtensionObject == null || profileExtensionObject.orgEmployees == null || profileExtensionObject
                .orgEmployees.isEmpty()) {
                return true;
            }

            List<OrgEmployeeExtensionObject> ccpOrgs = new ArrayList<>();
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : profileExtensionObject.orgEmployees) {
                if (UserEngine.getInstance().isCcpOrg(orgEmployeeExtensionObject)) {
                    ccpOrgs.add(orgEmployeeExtensionObject);
                }
            }
            return ccpOrgs.isEmpty();
        } catch (Exception ex) {
            ;
        }

        return false;
    }

    /**
     * 判断用户所在的组织信息是否不完整
     *
     * @param profileExtensionObject
     * @return @desc 组织信息不完整return true，否则return false
     */
    private boolean isOrgDataIncomplete(UserProfileExtensionObject profileExtensionObject) {

        // Reads the remote switch with Boolean.TRUE passed as the default; when the switch is off,
        // the data counts as complete and no refetch is triggered from here.
        boolean isSwitchOpen = AguaEntry.getInstance().getDictValue(
            "st_contact_module", "ext_pull_user_profile_extension", Boolean.TRUE);

        if (!isSwitchOpen) {
            UserLogUtil.logD("ContactHomeFragment", "isOrgDataIncomplete isSwitchOpen false");
            return false;
        }

        // Ids are only checked when there are fewer employee records than org ids; equal or
        // greater counts mean complete.
        if (profileExtensionObject == null
            || profileExtensionObject.orgEmployees == null
            || profileExtensionObject.orgIdList == null
            || profileExtensionObject.orgEmployees.size() >= profileExtensionObject.orgIdList.size()) {
            UserLogUtil.logD("ContactHomeFragment", "isOrgDataIncomplete return false");
            return false;
        }

        List<Long> rightCards = profileExtensionObject.orgIdList;//获取所有的身份卡

        List<Long> orgIdOwn = new ArrayList<>();//自己所在的组织卡
        List<Long> orgIdAdd = new ArrayList<>(); //未加入，但是有权限看见的身份卡。

        for (int i = 0; i < profileExtensionObject.orgEmployees.size(); i++) {
            long orgId = profileExtensionObject.orgEmployees.get(i).orgId;
            if (orgId != 0) {
                orgIdOwn.add(orgId);
            }

        }

        // An unjoined id counts only if it lies strictly between the CCP id bounds of the current
        // environment, so an id equal to a bound is not counted. In environments that are neither
        // online nor daily, nothing is added and the result is false.
        for (int i = 0; i < rightCards.size(); i++) {
            long orgId = ConvertVoUtil.convertLong(rightCards.get(i));
            if (!orgIdOwn.contains(orgId)) {
                //未加入该组织
                if (EnvUtil.isOnline()) {
                    if (orgId > XuexiContactUtils.CCP_ORG_ID_MIN &&
                        orgId < XuexiContactUtils.CCP_ORG_ID_MAX) {
                        //在党政团组织id区间内，且未加入
                        orgIdAdd.add(orgId);
                    }
                } else if (EnvUtil.isDaily()) {
                    if (orgId > XuexiContactUtils.CCP_ORG_ID_MIN_ENV_DAILY &&
                        orgId < XuexiContactUtils.CCP_ORG_ID_MAX_ENV_DAILY) {
                        //在日常环境党政团组织id区间内，且未加入
                        orgIdAdd.add(orgId);
                    }
                }
            }
        }

        boolean result = orgIdAdd.size() > 0; // 有 未加入，但是 有权限看见的组织， 那就是不完整。
        UserLogUtil.logD("ContactHomeFragment", "isOrgDataIncomplete return " + result);
        return result;
    }

    /**
     * Fetches the whole concern list, from 0 up to Integer.MAX_VALUE, and replaces concernIds
     * before refreshing common contacts; failures are only traced and leave concernIds and the
     * rows unchanged.
     */
    private void pullConcernList() {

        ApiEventListener<List<Long>> callback = new ApiEventListener<List<Long>>() {

            @Override
            public void onException(String code, String reason) {
                UserTraceUtil.traceContact("ContactHomeFragment", "getConcern:%s %s", code, reason);
            }

            @Override
            public void onDataReceived(List<Long> uids) {
                if (!isAdded()) {
                    return;
                }

                concernIds.clear();
                // A null reply leaves concernIds empty, so no contact is then marked as concerned.
                if (uids != null ) {
                    concernIds.addAll(uids);
                }
                refreshCommonContacts();
            }

            @Override
            public void onProgress(Object progress, int step) {
            }
        };
        ConcernService.getInstance().getConcernList(0, Integer.MAX_VALUE, DoraemonTools.newCallback(callback, ApiEventListener.class, getActivity()));
    }

    /**
     * 解析组织信息
     */
    private List<Composite> loadOrgComposites() {

        // Requires orgPresenter, which is created in onCreate and cleared in onDestroy.
        return orgPresenter.parseOrgComposites();

    }

    /**
     * Requests the current user's profile extension, with the callback bound to this fragment
     * through the event butler. A reply is cached in UserEngine and rendered only when both
     * orgEmployees and orgIdList are non-empty; other replies and failures change nothing. This
     * path does not check headerReady.
     */
    private void pullUserProfileExtension() {
        ApiEventListener<UserProfileExtensionObject> callback = new ApiEventListener<UserProfileExtensionObject>() {

            @Override
            public void onException(String code, String reason) {
                UserTraceUtil.traceLogin("ContactHomeFragment", StringUtils.getAppendString("code:", code, ", reason:", reason));
            }

            @Override
            public void onDataReceived(UserProfileExtensionObject profileExtensionObject) {
                if (isDestroyed()) {
                    return;
                }
                if (profileExtensionObject != null && profileExtensionObject.orgEmployees != null
                    && profileExtensionObject.orgIdList != null
                    && !profileExtensionObject.orgEmployees.isEmpty()
                    && !profileExtensionObject.orgIdList.isEmpty()) {
                    // 缓存拉取到的数据
                    UserEngine.getInstance().setCurrentUserProfileExtensionObject(profileExtensionObject);

                    // 渲染HeaderView
                    renderHeader(profileExtensionObject);
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        };

        ContactInterface.getInterfaceImpl().getUserProfileExtension(
            UserEngine.getInstance().getCurrentUid(), 0L,
            ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(callback, ApiEventListener.class, this));
    }

    /**
     * Rebuilds commonContacts from commonContactObjects and marks each record whose uid is in
     * concernIds as concerned. Concerned uids that match no record are fetched through
     * pullUserProfiles, which rebuilds when done; otherwise the list is rebuilt at once.
     */
    private void refreshCommonContacts() {
        if (this.commonContactObjects == null) {
            return;
        }

        commonContacts.clear();
        List<Long> notGetProFileUids = new ArrayList<>();
        // Concern ids become extra contacts only when at least one record exists. Example:
        // concernIds [1, 2, 3] with records for uids 2 and 5 mark uid 2 as concerned, leave uid 5
        // unconcerned and fetch profiles for 1 and 3.
        if (!commonContactObjects.isEmpty()) {
            notGetProFileUids.addAll(concernIds);
        }

        for (CommonContactObject object : commonContactObjects) {
            if (object == null) {
                continue;
            }
            CommonContactModel model = new CommonContactModel();
            model.setCommonContactItem(new CommonContactItem(object));
            // 查询当前记录是否关注
            if (concernIds != null && !concernIds.isEmpty()) {
                if (concernIds.contains(object.uid)) {
                    model.setConcern(true);
                    // Long.valueOf selects remove(Object), so the uid value is removed rather than
                    // the element at that index.
                    notGetProFileUids.remove(Long.valueOf(object.uid));
                } else {
                    model.setConcern(false);
                }
            } else {
                model.setConcern(false);
            }
            commonContacts.add(model);
        }
        if (notGetProFileUids.isEmpty()) {
            rebuildHomeItems();
        } else {
            pullUserProfiles(notGetProFileUids);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_home;
    }

    /**
     * Runs after onCreateView, so mLoadingLayout already exists and the forced visible hint
     * renders the list at once; renderDuration is then measured from createTime.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 手工触发用户可见调用
        setUserVisibleHint(true);
        // 已经触发可见事件，将延迟标记清除
        this.pendingVisible = false;

        renderDuration = System.currentTimeMillis() - createTime;
    }

    /**
     * The CCP filter switch read here is used by addDataLoadingItem. The refetch reply calls
     * renderHeader itself, so it can update the list even before the first visible render.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isCcpFilterEnabled = AguaEntry.getInstance().getDictValue("cs_gray_function",
            "customize_contact_ccp_filter_enable", Boolean.TRUE);

        createTime = System.currentTimeMillis();
        // 获取当前用户employee信息
        profileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (hasNoCcpOrgs(profileExtension) || isOrgDataIncomplete(profileExtension)) {
            // 缓存数据不完整，重新拉取
            pullUserProfileExtension();
        }

        orgPresenter = new OrgEmployeeInfoPresenter(1, getActivity());
        orgPresenter.setCallback(new OrgEmployeeInfoContract.OrgInfoParseCallback() {

            // Employee changes re-read the cached extension and invalidate the quota cache before
            // re-rendering, so the header uses the new employee data.
            @Override
            public void notifyOrgEmployeeChanged() {
                // 渲染HeaderView  重新赋值
                profileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                // 使配额缓存失效
                QuotaCenter.getInstance().setTimeInvalid();

                if (headerReady) {
                    renderHeader(profileExtension);
                }
            }

            @Override
            public void notifyOrgSyncDataChanged() {
                if (headerReady) {
                    renderHeader(profileExtension);
                }
            }

            // This fragment filters out no employee record.
            @Override
            public boolean shouldFilterOut(OrgEmployeeExtensionObject employeeObject) {
                return false;
            }
        });

        // 注册广播接收器
        registerActionReceiver();
        RegionManager.getInstance().loadRegionData();
    }

    /**
     * Seeds homeItems with the header and data-loading rows so they show before the first rebuild;
     * renderHeader later clears and refills the same list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        addHeaderItem();
        addDataLoadingItem();
        recyclerView = (RecyclerView) mFragmentView.findViewById(R.id.fragment_contact_listview);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The forwarder reads scrollListener at event time, so setOnRecyclerViewScrollListener may
        // be called before or after the view exists.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });


        adapter = new RecyclerAdapterWithHeaderAndFooterOnlyForHomeContact(homeItems, getActivity());
        recyclerView.setAdapter(adapter);

        // Assigning mLoadingLayout is what lets setUserVisibleHint render; before this, a visible
        // hint only sets pendingVisible.
        mLoadingLayout = (LinearLayout) mFragmentView.findViewById(R.id.ll_progress);
        mLoadingLayout.setVisibility(View.GONE);

        rollbackController = new RollbackManager.Controller();
        rollbackController.control(recyclerView);

        return mFragmentView;
    }

    /**
     * headerReady is cleared first so that receiver and presenter callbacks stop re-rendering
     * during teardown.
     */
    @Override
    public void onDestroy() {
        headerReady = false;
        // 反注册广播接收器
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(actionReceiver);
        if (null != orgPresenter) {
            orgPresenter.destroy();
            orgPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (null != rollbackController) {
            rollbackController.control(recyclerView);
        }
        super.onDestroyView();
    }

    /**
     * Redraws only position 0, the header row, so header content refreshes on each resume without
     * rebuilding the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            adapter.notifyItemChanged(0);
        }
    }

    /**
     * Stores the extension, resets the admin red-dot preference that rebuildHomeItems may set
     * again, and reloads composites only once the adapter exists. Nothing happens unless the
     * activity is active.
     */
    @Override
    public void renderHeader(UserProfileExtensionObject profileExtensionObject) {

        if (!AndTools.isActivityActive(getActivity())) {
            return;
        }

        this.profileExtension = profileExtensionObject;
        PreferenceUtils.setUserBoolean("pref_key_is_show_contact_admin_reddot", false);

        long start = System.currentTimeMillis();
        if (adapter != null) {
            // 获取自己所在组织信息
            this.composites = loadOrgComposites();
            rebuildHomeItems();
        }

        if (!headerRendered) {
            headerRendered = true;
            renderDuration += System.currentTimeMillis() - start;
        }
    }

    /**
     * The stored listener receives every scroll event of the list through the forwarder set up in
     * onCreateView.
     */
    @Override
    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Renders the list the first time the fragment becomes visible with its view built, then sets
     * headerReady so later visible hints do nothing. A visible hint before the view exists only
     * records pendingVisible, and onActivityCreated supplies the render. Hidden hints change
     * nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 必须调用父类方法
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !headerReady && mLoadingLayout != null) {
            renderHeader(profileExtension);
            headerReady = true;
            // 已经触发可见事件，将延迟标记清除
            this.pendingVisible = false;
            // 渲染完成，进度条移除
            mLoadingLayout.setVisibility(View.GONE);
        }
        // 未创建完成，但接收到可见事件，在进度条创建完成后及时触发
        else if (isVisibleToUser && null == mLoadingLayout) {
            this.pendingVisible = true;
        }

    }

    /**
     * Ignored; scroll events reach callers through setOnRecyclerViewScrollListener instead.
     */
    @Override
    public void setOnListScrollListener(OnListScrollListener listScrollListener) {
    }


}
