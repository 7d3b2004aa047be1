/*
 * Shows the organisations the data source found, lets the user pick one and sends that
 * organisation's Wi-Fi name and password to the device. onCreate copies the group list and
 * registers connectCallback. onActivityCreated binds the views, shows the group count and
 * preselects the group when there is exactly one. The confirm listener guards on submitting and
 * branches on isAdmin before it calls bindWifi. connectCallback then handles the connect result
 * and, on success, waits for the bind result. The rows, the buttons and both callbacks share
 * selectedGroup and submitting.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.DisplayUtils;
import unnamed.IconFontDrawable;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;
import unnamed.StatUtils;

/**
 * Everything below runs on the state kept in selectedGroup and submitting, which list rows,
 * confirm buttons and device callbacks all read and write.
 */
public class GroupFoundFragment extends BaseBleFragment {

    /** 组织数量提示 */
    private TextView tvGroupCount;

    /** 组织列表 */
    private ListView listView;

    /** 绑定按钮(一个组织时显示 tvConfirmExt) */
    private TextView tvConfirmExt;

    /** 绑定按钮(多个组织时显示 tvConfirm) */
    private TextView tvConfirm;

    /** 手动关联 */
    private View manualAssociateLayout;

    /** 适配器 */
    private GroupListAdapter adapter;

    /** 当前选中的公司(Group) */
    private GroupData selectedGroup;

    /** group列表信息 */
    private List<GroupData> groupList = new ArrayList<GroupData>();

    /** 是否提交中 */
    private boolean submitting;


    /**
     * The arguments Bundle is empty; the groups come from the data source in onCreate, not from
     * arguments.
     */
    public static GroupFoundFragment newInstance() {
        Bundle args = new Bundle();
        GroupFoundFragment fragment = new GroupFoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.device_group_found_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there is no data source or no list, groupList stays empty and onActivityCreated
        // shows the error view instead of the list.
        if (getDataSource() != null) {
            List<GroupData> infos = getDataSource().getGroupFoundList();
            if (infos != null) {
                groupList.addAll(infos);
            }
        }

        // 注册连接结果回调
        addListener(connectCallback);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty list returns before any view is looked up, so the view fields and adapter are
        // left unset in that case.
        if (groupList == null || groupList.isEmpty()) {
            showError();
            return;
        }

        // The count is wrapped in a font tag before formatting: 3 groups give <font
        // color='#3296fa'>3</font>, which is put into the count string and rendered through
        // Html.fromHtml.
        tvGroupCount = (TextView) findView(ResourceIds.id.tv_group_count);
        listView = (ListView) findView(ResourceIds.id.list_view);
        tvConfirmExt = (TextView) findView(ResourceIds.id.tv_confirm_ext);
        tvConfirm = (TextView) findView(ResourceIds.id.tv_confirm);
        manualAssociateLayout = findView(ResourceIds.id.layout_manual_associate);

        // 提示用户，当前组织的数量
        tvGroupCount.setText(Html.fromHtml(String.format(ResourceUtils.getString(ResourceIds.string.and_device_group_found_count),
                CommonUtils.getAppendString("<font color='#3296fa'>", groupList.size(), "</font>"))));

        adapter = new GroupListAdapter();
        listView.setAdapter(adapter);

        // 仅属于一个组织时显示 tvConfirmExt, 否则显示 tvConfirm
        boolean hasExt = groupList != null && groupList.size() == 1;
        // Only visibility differs between the two buttons; both share clickListener and the
        // enabled state.
        tvConfirm.setVisibility(hasExt ? View.GONE : View.VISIBLE);
        tvConfirmExt.setVisibility(hasExt ? View.VISIBLE : View.GONE);

        tvConfirm.setOnClickListener(clickListener);
        tvConfirmExt.setOnClickListener(clickListener);

        // 显示提示错误的界面
        manualAssociateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showError();
            }
        });

        // With one group the adapter hides the checkbox and ignores row taps, so that group is
        // preselected and confirm enabled here; with two or more, confirm stays disabled until a
        // row is tapped.
        boolean isEnable = groupList != null && groupList.size() == 1;
        setConfirmEnabled(isEnable);
        if (isEnable) {
            selectedGroup = groupList.get(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the addListener call in onCreate.
        removeListener(connectCallback);
    }

    /**
     * Confirm handler: a non-admin group goes to fetchEmployee, while an admin group has its name
     * and password trimmed, a quick-connect event tracked and bindWifi called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 避免多次提交
            if (selectedGroup == null || submitting) {
                return;
            }
            // Set before any work; each early return below must clear it again, or later taps
            // would be ignored.
            submitting = true;

            // 当前组织不是管理员权限时, 先查询员工信息
            if (!selectedGroup.isAdmin) {
                // No connect result is awaited on this path, so submitting is cleared at once.
                fetchEmployee(selectedGroup);

                submitting = false;
                return;
            }

            String name = selectedGroup.wifiName;
            String password = selectedGroup.wifiPwd;
            // A missing name or password stops here without a loading dialog or message.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password)) {
                submitting = false;
                return;
            }

            // 避免wifi名称和密码超长
            if (name.length() > 32) {
                // For example, a 40-character name keeps its first 32 characters, and a
                // 70-character password keeps its first 64.
                name = name.substring(0, 32);
            }

            if (password.length() > 64) {
                password = password.substring(0, 64);
            }

            // 显示进度对话框
            showLoadingDialog();

            // 上报快速连接事件
            BindContainer.BindModel dataSource = getDataSource();
            // Tracking and the quick-connect flag need a data source; bindWifi below runs either
            // way.
            if (dataSource != null) {
                // 选择关联按钮点击标识
                dataSource.setQuickConnect(true);

                Map<String, String> map = new HashMap<String, String>();
                map.put("devServId", String.valueOf(dataSource.getDevServId()));
                map.put("sn", dataSource.getSn());
                map.put("mac", dataSource.getMac());
                StatUtils.trackEvent("GroupFoundFragment", "device_quick_connect_alpha", map);
            }

            // From here submitting stays true until connectCallback or the nested bind listener
            // clears it.
            bindWifi(name, password);
        }
    };

    /**
     * Receives the connect result from the listener registered in onCreate.
     */
    BindContract.DeviceEventListener connectCallback = new BindContract.DeviceEventListener() {
        @Override
        public void onResult(boolean result, String data) {
            // A result that arrives after the activity is gone is dropped, and the loading dialog
            // and submitting are left as they were.
            if (!DisplayUtils.isActivityValid(getActivity())) {
                return;
            }

            dismissLoadingDialog();

            if (result) {
                // The group is handed over only after a successful connect, and submitting stays
                // true until the nested listener reports the bind result.
                setGroup(selectedGroup);

                // 等待设备绑定结果
                setDeviceListener(new BindContract.DeviceEventListener() {
                    @Override
                    public void onResult(boolean result, String data) {
                        if (!DisplayUtils.isActivityValid(getActivity())) {
                            return;
                        }

                        // A failed bind shows a toast and enables both buttons again; a successful
                        // one leaves them as they are.
                        if (!result) {
                            DisplayUtils.showToast(ResourceUtils.getString(ResourceIds.string.dt_device_bind_fail_alert));
                            setConfirmEnabled(true);
                        }
                        submitting = false;
                    }
                });

            } else {
                // The failure text in data is shown only when it is not empty; the buttons are
                // enabled again either way.
                if (!TextUtils.isEmpty(data)) {
                    DisplayUtils.showToast(data);
                }

                setConfirmEnabled(true);
                submitting = false;
            }
        }

    };

    /**
     * Both buttons are set together, so whichever one is visible shows the same state.
     */
    private void setConfirmEnabled(boolean enable) {
        tvConfirm.setEnabled(enable);
        tvConfirmExt.setEnabled(enable);
    }

    final class GroupListAdapter extends BaseAdapter {

        /** 选中状态的图标 */
        private Drawable checkedDrawable;

        /** 未选中状态的图标 */
        private Drawable uncheckedDrawable;

        /**
         * The two icons are built once per adapter and shared by every row.
         */
        public GroupListAdapter() {
            IconFontDrawable tintFillIcon = new IconFontDrawable(ResourceUtils.getString(ResourceIds.string.icon_checkbox_fill),
                    ResourceUtils.getColor(ResourceIds.color.ui_common_theme_icon_bg_color));
            checkedDrawable = tintFillIcon;

            IconFontDrawable tintUncheckedIcon = new IconFontDrawable(ResourceUtils.getString(ResourceIds.string.icon_checkbox),
                    ResourceUtils.getColor(ResourceIds.color.ui_common_level1_icon_bg_color));
            uncheckedDrawable = tintUncheckedIcon;
        }

        @Override
        public final int getCount() {
            return groupList == null ? 0 : groupList.size();
        }

        @Override
        public final Object getItem(int position) {
            return groupList.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The position serves as the id, since GroupData supplies none here.
            return position;
        }

        @Override
        public final View getView(final int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row view is inflated and its children looked up only once; recycled views
            // reuse the ViewHolder stored in the tag.
            if (view == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                // The view is inflated with no parent.
                view = inflater.inflate(ResourceIds.layout.device_item_group_found, null);
                viewHolder.avatar = (AvatarImageView) view.findViewById(ResourceIds.id.avatar);
                viewHolder.mainOrgView = view.findViewById(ResourceIds.id.tv_main_org);
                viewHolder.nameView = (TextView) view.findViewById(ResourceIds.id.tv_name);
                viewHolder.wifiNameView = (TextView) view.findViewById(ResourceIds.id.tv_wifi_name);
                viewHolder.permissionTipsView = (TextView) view.findViewById(ResourceIds.id.tv_permission_tips);
                viewHolder.selectedIcon = (ImageView) view.findViewById(ResourceIds.id.icon_selected);

                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final GroupData data = groupList.get(position);
            // A null entry returns the view without binding any data.
            if (data == null) {
                return view;
            }

            viewHolder.avatar.loadAvatar("", data.mediaId, null);
            viewHolder.nameView.setText(data.orgName);
            viewHolder.wifiNameView.setText(data.wifiName);
            viewHolder.mainOrgView.setVisibility(data.isMainOrg ? View.VISIBLE : View.GONE);
            // The permission tip is shown only for groups where the user is not an admin.
            viewHolder.permissionTipsView.setVisibility(data.isAdmin ? View.GONE : View.VISIBLE);

            // The checked icon is chosen through isSelectedGroup, so it follows selectedGroup
            // after each notifyDataSetChanged.
            Drawable drawable = isSelectedGroup(data) ? checkedDrawable : uncheckedDrawable;
            viewHolder.selectedIcon.setBackgroundDrawable(drawable);

            // 仅有一个组织时, 隐藏选择状态图标
            boolean isHideSelectStatusView = groupList.size() == 1;
            viewHolder.selectedIcon.setVisibility(isHideSelectStatusView ? View.GONE : View.VISIBLE);

            if (isHideSelectStatusView) {
                // Clearing the listener matters because a recycled view may still carry one from
                // an earlier bind.
                view.setOnClickListener(null);
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // 如果当前已经在选项中, 就不选中该项, 否则直接选中该项
                        if (isSelectedGroup(data)) {
                            // 不选中该项
                            selectedGroup = null;

                            // 按钮禁止点击
                            setConfirmEnabled(false);
                        } else {
                            // Selecting a row replaces any earlier choice. An admin group enables
                            // confirm; otherwise confirm stays disabled and fetchEmployee is
                            // called for the row's group.
                            selectedGroup = data;

                            // 选中状态
                            if (data.isAdmin) {
                                setConfirmEnabled(true);
                            } else {
                                setConfirmEnabled(false);

                                // 由于当前选中的状态不是管理员, 先获取员工是否存在
                                fetchEmployee(data);
                            }
                        }

                        // Redraws every row so that only the new selection shows the checked icon.
                        notifyDataSetChanged();
                    }
                });
            }

            return view;
        }

        private boolean isSelectedGroup(GroupData data) {
            // Rows are matched by corpId, not by object identity. For example, with no selection,
            // or a selected group whose corpId is null, no row is checked.
            return selectedGroup != null && selectedGroup.corpId != null && selectedGroup.corpId.equals(data.corpId);
        }

        /**
         * Holds the child views found once per inflated row, so recycled rows skip findViewById.
         */
        final class ViewHolder {

            /** 头像 */
            public AvatarImageView avatar;
            /** 主组织标识 */
            public View mainOrgView;
            /** 公司名称 */
            public TextView nameView;
            /** Wifi名字 */
            public TextView wifiNameView;
            /** 权限tip */
            public TextView permissionTipsView;
            /** 是否选中ImageView */
            public ImageView selectedIcon;
        }
    }
}
