package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.BluetoothBindPresenter;
import unnamed.AuthUi;
import unnamed.CheckDrawable;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.GroupBindPresenter;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;
import unnamed.CallbackFactory;
import unnamed.UserInfoManager;

/**
 * Lets the user pick one organization for a device binding. selectedCorpId holds the pick, and
 * finishButton is enabled only while that pick can be submitted. getBindUi refills groups in
 * place, so the adapter always reads this same list.
 */
public class GroupFragment extends BaseFragment {
    private List<GroupData> groups = new ArrayList<GroupData>();
    private int deviceTypeCode;
    private int deviceServiceId;
    private ListView listView;
    private GroupAdapter adapter;
    private View orgLayout;
    String selectedCorpId;
    View finishButton;

    /**
     * deviceTypeCode picks the return page in createOrg and is also sent with analytics.
     * deviceServiceId is only sent with analytics events.
     */
    public static GroupFragment newInstance(int type, int typeCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("device_service_id", type);
        bundle.putInt("device_type_code", typeCode);
        GroupFragment fragment = new GroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.activity_device_config_orgs;
    }

    @Override
    public final void onBackClicked() {
        // With a GroupBindPresenter, back is handled by refreshView and never reaches the base
        // handling.
        if (getPresenter() instanceof GroupBindPresenter) {
            refreshView();
            CallbackFactory.getTracker().ctrlClicked("GroupFragment", "alpha_create_team_cancel", null);
        } else {
            super.onBackClicked();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        orgLayout = findView(ResourceIds.id.layout_org);
        listView = (ListView) findView(ResourceIds.id.list_view);
        finishButton = findView(ResourceIds.id.finish_button);
        // Starts disabled. It is enabled by getBindUi, selectCorpId, a row tap on an admin group,
        // or a finished device event while a corp is still selected.
        finishButton.setEnabled(false);

        Bundle args = getArguments();
        // A missing key leaves the id at 0.
        if (args != null) {
            try {
                deviceServiceId = args.getInt("device_service_id");
                deviceTypeCode = args.getInt("device_type_code");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resolves the id back to a GroupData. An id that no longer matches any group
                // falls into the toast branch instead of being submitted.
                GroupData selectedData = null;
                if (!TextUtils.isEmpty(selectedCorpId)) {
                    for (GroupData data : groups) {
                        if (data != null && selectedCorpId.equals(data.corpId)) {
                            selectedData = data;
                            break;
                        }
                    }
                }
                if (selectedData == null) {
                    DisplayUtils.showToast(ResourceIds.string.dt_door_guard_pickup_orgs_tips);
                } else {
                    setGroup(selectedData);
                    if (getPresenter() instanceof GroupBindPresenter) {
                        refreshView();
                        CallbackFactory.getTracker().ctrlClicked("GroupFragment", "alpha_create_team_finish", null);
                    } else {
                        // Disabled while the device result is pending, so the user cannot submit
                        // twice. Any result, success or not, enables it again if a corp is still
                        // selected.
                        finishButton.setEnabled(false);
                        setDeviceListener(new BindContainer.DeviceEventListener() {
                            @Override
                            public void onResult(boolean success, String reason) {
                                if (!TextUtils.isEmpty(reason)) {
                                    DisplayUtils.showToast(reason);
                                }
                                if (!TextUtils.isEmpty(selectedCorpId)) {
                                    finishButton.setEnabled(true);
                                }
                            }
                        });
                    }
                }

                // Logged on every tap, including taps that only showed the toast.
                Map<String, String> args = new HashMap<String, String>();
                args.put("_field_event_id", "2101");
                args.put("spm", "a2q0r.11900333.1.submit_click");
                args.put("device_type", String.valueOf(deviceTypeCode));
                args.put("device_server", String.valueOf(deviceServiceId));
                CallbackFactory.getTracker().customEvent("Page_Smart_Device_Set_Org", "Page_Smart_Device_Set_Org_Button-submit_click", args);
            }
        });
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);
        // Footer row that creates a new organization. It is not one of the adapter rows, so
        // getCount does not include it.
        View orgFootView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.device_config_add_item_org, null);
        orgFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrg();
                if (getPresenter() instanceof AuthUi) {
                    CallbackFactory.getTracker().ctrlClicked("GroupFragment", "alpha_create_team_click", null);
                } else if (getPresenter() instanceof BluetoothBindPresenter) {
                    CallbackFactory.getTracker().ctrlClicked("GroupFragment", "oa_bravo_attendance_teammember_list_create_click", null);
                }
            }
        });
        listView.addFooterView(orgFootView);
        // Must fill groups before the size check below, which reads the list right away.
        getBindUi();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.org_employee_change");
        filter.addAction("com.workapp.org.sync");
        // Reloads the list when organizations change. It is paired with unregisterReceiver in
        // onDestroy through the same application-context helper.
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).registerReceiver(orgChangeReceiver, filter);

        // size is read once, before any organization is created. With no organizations, creation
        // starts at once, and the analytics below still report the empty count.
        int size = groups.size();
        if (size == 0) {
            createOrg();
        }

        if (getPresenter() instanceof AuthUi) {
            Map<String, String> param = new HashMap<String, String>();
            // 1 when the user already had organizations, 2 when there were none.
            param.put("source", size != 0 ? "1" : "2");
            CallbackFactory.getTracker().ctrlClicked("GroupFragment", "alpha_bind_team_enter", param);
        } else if (getPresenter() instanceof BluetoothBindPresenter) {
            if (size == 0) {
                CallbackFactory.getTracker().ctrlClicked("GroupFragment", "oa_bravo_attendance_teammember_create_click", null);
            } else if (size == 1) {
                CallbackFactory.getTracker().ctrlClicked("GroupFragment", "oa_bravo_attendance_teammember_list_one_click", null);
            } else {
                CallbackFactory.getTracker().ctrlClicked("GroupFragment", "oa_bravo_attendance_teammember_list_overone_click", null);
            }
        }

        // Runs last, so a group already held by the data source overrides the single-admin auto
        // pick made in getBindUi.
        BindContract.BindModel source = getDataSource();
        if (source != null && source.getGroup() != null) {
            GroupData group = source.getGroup();
            selectCorpId(group.corpId);
        }
    }

    /**
     * Opens organization creation when the profile allows it; otherwise it shows a dialog. The
     * create_org event is logged in both cases.
     */
    private void createOrg() {
        UserProfileExtensionObject userProfile = UserInfoManager.getInstance().getUserProfile();
        if (userProfile != null && userProfile.userPermissionObject != null && userProfile.userPermissionObject.couldCreateOrg) {
            // the page opened after the org is created depends on the device type
            if (deviceTypeCode == 2) {
                // Every branch passes a lower limit of 1 and a return link. The __CORPID__,
                // __ORGID__ and __ORGNAME__ tokens are passed along literally.
                Bundle extras = new Bundle();
                extras.putInt("intent_key_lower_limit", 1);
                extras.putString(
                    "key_create_org_jump_url",
                    "dingtalk://dingtalkclient/page/devicebindui?connType=ble&from=native&action=createGroupSuccess&corpId=__CORPID__&orgId=__ORGID__&orgName=__ORGNAME__");
                ContactInterface.getInstance().startCreateOrg(getActivity(), extras);
            } else if (deviceTypeCode == 5) {
                Bundle extras = new Bundle();
                extras.putInt("intent_key_lower_limit", 1);
                String url = "https://focus.service.example/focusApp/index.html";
                Uri uri = Uri.parse(url);
                uri = uri.buildUpon().fragment("createOrgSuccess").build();
                url = uri.toString();
                uri = Uri.parse("dingtalk://dingtalkclient/page/link");
                url = uri.buildUpon()
                    .appendQueryParameter("url", url)
                    .build()
                    .toString();
                extras.putString("key_create_org_jump_url", url);
                ContactInterface.getInstance().startCreateOrg(getActivity(), extras);
            } else if (deviceTypeCode == 4) {
                Bundle extras = new Bundle();
                extras.putInt("intent_key_lower_limit", 1);
                extras.putString(
                    "key_create_org_jump_url",
                    "dingtalk://dingtalkclient/page/devicebindui?conn=lan&code=4&service=14&from=native&action=createGroupSuccess&corpId=__CORPID__&orgId=__ORGID__&orgName=__ORGNAME__");
                ContactInterface.getInstance().startCreateOrg(getActivity(), extras);
            } else {
                Bundle extras = new Bundle();
                extras.putInt("intent_key_lower_limit", 1);
                extras.putString(
                    "key_create_org_jump_url",
                    "dingtalk://dingtalkclient/page/devicebindui?connType=ble&from=native&action=createGroupSuccess&corpId=__CORPID__&orgId=__ORGID__&orgName=__ORGNAME__");
                ContactInterface.getInstance().startCreateOrg(getActivity(), extras);
            }
        } else {
            DialogHelper.Builder builder = new DialogHelper.Builder(getActivity());
            builder.setMessage(getString(ResourceIds.string.create_org_unable_toast));
            builder.setPositiveButton(ResourceIds.string.sure, null);
            builder.show();
        }

        Map<String, String> args = new HashMap<String, String>();
        args.put("_field_event_id", "2101");
        args.put("spm", "a2q0r.11900333.1.create_org");
        args.put("device_type", String.valueOf(deviceTypeCode));
        args.put("device_server", String.valueOf(deviceServiceId));
        CallbackFactory.getTracker().customEvent("Page_Smart_Device_Set_Org", "Page_Smart_Device_Set_Org_Button-create_org", args);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with enterPage in onResume, using the same page name and spm.
        Map<String, String> param = new HashMap<String, String>();
        param.put("spm", "a2q0r.11900333");
        if (getDataSource() != null) {
            param.put("device_type", String.valueOf(getDataSource().getDeviceType()));
        }
        CallbackFactory.getTracker().leavePage(this, "Smart_Device_Set_Org", param);
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> param = new HashMap<String, String>();
        param.put("spm", "a2q0r.11900333");
        if (getDataSource() != null) {
            param.put("device_type", String.valueOf(getDataSource().getDeviceType()));
        }
        CallbackFactory.getTracker().enterPage(this, "Smart_Device_Set_Org", param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated, so the receiver does not outlive the
        // fragment.
        LocalBroadcastHelper.getInstance(getActivity().getApplicationContext()).unregisterReceiver(orgChangeReceiver);
    }

    final class GroupAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return groups == null ? 0 : groups.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled through ViewHolder. Text, check icon, badges, click listener and
            // avatar are all rebound on each call, so a reused row keeps nothing from the previous
            // group.
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                // The two check drawables are built once per inflated row and reused for every
                // group bound to it.
                CheckDrawable checkedDrawable = new CheckDrawable(ResourceUtils.getString(ResourceIds.string.icon_checkbox_fill), ResourceUtils.getColor(ResourceIds.color.ui_common_theme_icon_bg_color));
                vh.checkedDrawable = checkedDrawable;
                CheckDrawable uncheckedDrawable = new CheckDrawable(ResourceUtils.getString(ResourceIds.string.icon_checkbox),
                    ResourceUtils.getColor(ResourceIds.color.ui_common_level1_icon_bg_color));
                vh.uncheckedDrawable = uncheckedDrawable;
                convertView = getActivity().getLayoutInflater().inflate(ResourceIds.layout.device_config_item_org, null);
                vh.avatar = (AvatarImageView) convertView.findViewById(ResourceIds.id.tv_avatar);
                vh.mainOrgText = (TextView) convertView.findViewById(ResourceIds.id.tv_main_org);
                vh.contentText = (TextView) convertView.findViewById(ResourceIds.id.tv_content);
                vh.selectedIcon = (ImageView) convertView.findViewById(ResourceIds.id.icon_selected);
                vh.permissionTipsText = (TextView) convertView.findViewById(ResourceIds.id.tv_permission_tips);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final GroupData groupData = groups.get(position);
            vh.contentText.setText(groupData.orgName);
            // With no selection, every row shows unchecked.
            if (selectedCorpId != null && selectedCorpId.equals(groupData.corpId)) {
                vh.selectedIcon.setBackgroundDrawable(vh.checkedDrawable);
            } else {
                vh.selectedIcon.setBackgroundDrawable(vh.uncheckedDrawable);
            }

            if (groupData.isMainOrg) {
                vh.mainOrgText.setVisibility(View.VISIBLE);
            } else {
                vh.mainOrgText.setVisibility(View.GONE);
            }

            if (groupData.isAdmin) {
                vh.permissionTipsText.setVisibility(View.GONE);
            } else {
                vh.permissionTipsText.setVisibility(View.VISIBLE);
            }

            // Set on each bind so the listener captures the group now at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected row clears the selection. Tapping another row selects
                    // it, but only an admin group enables Finish. A non-admin group stays selected
                    // with Finish disabled and triggers fetchEmployee.
                    if (selectedCorpId != null && selectedCorpId.equals(groupData.corpId)) {
                        selectedCorpId = null;
                        finishButton.setEnabled(false);
                    } else {
                        selectedCorpId = groupData.corpId;
                        if (groupData.isAdmin && !TextUtils.isEmpty(selectedCorpId)) {
                            finishButton.setEnabled(true);
                        } else {
                            finishButton.setEnabled(false);
                            fetchEmployee(groupData);
                            if (getPresenter() instanceof AuthUi) {
                                CallbackFactory.getTracker().ctrlClicked("GroupFragment", "alpha_request_auth_enter", null);
                            }

                            Map<String, String> args = new HashMap<String, String>();
                            args.put("device_type", String.valueOf(deviceTypeCode));
                            args.put("device_server", String.valueOf(deviceServiceId));
                            args.put("_field_event_id", "2101");
                            args.put("spm", "a2q0r.11900333.1.unauth_set_org");
                            CallbackFactory.getTracker().customEvent("Page_Smart_Device_Set_Org", "Page_Smart_Device_Set_Org_Button-unauth_set_org", args);
                        }
                    }
                    // Redraws every row so the previously checked row loses its check.
                    notifyDataSetChanged();
                }
            });
            vh.avatar.showAvatar("", groupData.mediaId, null);
            return convertView;
        }

        final class ViewHolder {
            public AvatarImageView avatar;
            public TextView mainOrgText;
            public TextView contentText;
            public ImageView selectedIcon;
            public Drawable checkedDrawable;
            public Drawable uncheckedDrawable;
            public TextView permissionTipsText;
        }

    }


    private BroadcastReceiver orgChangeReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Skips the reload when the broadcast arrives while the activity is gone or finishing.
            if ((getActivity() != null) && (!getActivity().isFinishing())) {
                getBindUi();
            }
        }
    };


    /**
     * Rebuilds groups from the profile's org employments, adds groups known only to getGroups(),
     * sorts the result, then reconciles the selection with the new list.
     */
    public final void getBindUi() {
        List<GroupData> newGroups = new ArrayList<GroupData>();
        UserProfileExtensionObject userContact = UserInfoManager.getInstance().getProfile();
        if (userContact != null && userContact.orgEmployees != null) {
            for (OrgEmployeeExtensionObject orgEmployee : userContact.orgEmployees) {
                // Entries with org id 21001 are never listed.
                if (orgEmployee != null && orgEmployee.orgId != 21001L) {
                    GroupData newGroup = GroupData.parseGroupData(orgEmployee);
                    if (newGroup != null) {
                        newGroups.add(newGroup);
                    }
                }
            }
        }
        List<GroupData> oldGroups = getGroups();
        if (oldGroups != null && !oldGroups.isEmpty()) {
            for (GroupData oldGroup : oldGroups) {
                if (oldGroup != null) {
                    // contains uses GroupData.equals, so an old group is added only when no equal
                    // group came from the profile.
                    if (!newGroups.contains(oldGroup)) {
                        newGroups.add(oldGroup);
                    }
                }
            }
        }
        Collections.sort(newGroups, new GroupData.GroupComparator());
        // The list is updated in place because the adapter reads this field. Both branches end
        // with the same contents.
        if (groups.isEmpty()) {
            groups.addAll(newGroups);
        } else {
            groups.clear();
            groups.addAll(newGroups);
        }
        // If the rebuilt list is empty, the selection and button are left as they were.
        if (!groups.isEmpty()) {
            // Auto-selects only when nothing is selected, there is exactly one group, and the user
            // is admin in it. An existing selection sets Finish from that group's admin flag, and
            // is dropped if the group is gone.
            if (selectedCorpId == null && groups.size() == 1) {
                GroupData group = groups.get(0);
                if (group.isAdmin) {
                    selectedCorpId = group.corpId;
                    finishButton.setEnabled(true);
                }
            } else if (selectedCorpId != null) {
                boolean hasFind = false;
                for (GroupData group : groups) {
                    if (selectedCorpId.equals(group.corpId)) {
                        hasFind = true;
                        finishButton.setEnabled(group.isAdmin);
                        break;
                    }
                }
                if (!hasFind) {
                    selectedCorpId = null;
                    finishButton.setEnabled(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Null or empty ids are ignored. Finish is enabled without checking isAdmin or whether the id
     * is in groups.
     */
    public final void selectCorpId(String corpId) {
        if (!TextUtils.isEmpty(corpId)) {
            selectedCorpId = corpId;
            adapter.notifyDataSetChanged();
            finishButton.setEnabled(true);
        }
    }
}
