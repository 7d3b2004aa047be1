/*
 * Base for the bind-flow screens, where every helper looks up the host activity and, if it
 * implements the bind container contract, forwards to its presenter, view or data model. Otherwise
 * the call is skipped and queries return null or a default. onActivityCreated applies two
 * per-screen hooks, title bar visibility and a transparent background, each time the activity is
 * created. fetchEmployee adds a separate path: it loads the organisation's main administrator,
 * then shows a dialog that can open a Ding asking that administrator for permission.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.ding.base.objects.DingAttachmentType;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.ding.base.objects.DingLinkObject;
import com.alibaba.android.dingtalk.guard.ui.activity.GroupData;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeBaseObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.widgets.ExtendedImageView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Arrays;
import java.util.List;

import unnamed.AuthUi;
import unnamed.BindContainer;
import unnamed.BindContract;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.ResourceIds;
import unnamed.ResourceUtils;

public abstract class BaseFragment extends DingtalkBaseFragment {

    /**
     * Searches only inside rootView, the layout held by the base fragment, so ids outside that
     * layout give null.
     */
    public final View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * get bind UI object
     */
    private BindContainer getBindUi() {
        // Null when the fragment is detached (getActivity returns null) or when the host activity
        // does not implement BindContainer. Every forwarding method below checks for this null.
        Activity activity = getActivity();
        return activity != null && activity instanceof BindContainer ? (BindContainer) activity : null;
    }

    /**
     * Gets bind ui's presenter
     */
    final BindContract.BindPresenter getPresenter() {
        // Presenter, view and data source all come from the same container, so a fragment only
        // ever works with the objects its current host exposes.
        BindContainer bindUi = getBindUi();
        return bindUi != null ? bindUi.getPresenter() : null;
    }

    /**
     * get data source
     */
    protected final BindContract.BindModel getDataSource() {
        // The shared model for the whole flow, so values written by one step can be read by later
        // steps through the same container.
        BindContainer bindUi = getBindUi();
        return bindUi != null ? bindUi.getDataSource() : null;
    }

    /**
     * Gets bind ui's view
     */
    /** The current step is done: the presenter opens the next one. */
    public final void showNextStep() {
        // The step change is requested from the bind view's nextStep; with no container, the flow
        // does not advance.
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.nextStep();
        }
    }

    /** Starts the device configuration through the host's presenter. */
    public void startConfig() {
        // BaseBleFragment overrides this with a final version that reaches only a BLE presenter.
        BindContract.BindPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.startConfig();
        }
    }

    /**
     * Null under the same conditions as getBindUi, so the UI-state helpers below simply do nothing
     * when detached.
     */
    BindContract.BindView getBindView() {
        BindContainer bindUi = getBindUi();
        return bindUi != null ? bindUi.getBindView() : null;
    }

    /**
     * 设置group组数据
     */
    public final void setGroup(GroupData group) {
        // Stored in the host's shared model, where later steps can read it; without a container
        // the value is dropped with no error.
        BindContract.BindModel dataSource = getDataSource();
        if (dataSource != null) {
            dataSource.setGroup(group);
        }
    }

    public final void setGroupName(String name) {
        BindContract.BindModel dataSource = getDataSource();
        if (dataSource != null) {
            dataSource.setGroupName(name);
        }
    }

    /**
     * 显示loading
     */
    public final void showLoading() {
        // Loading, error, success, empty, refresh and detail states are all drawn by the host's
        // view. Fragments only ask for them, and each request is dropped when there is no
        // container.
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * 隐藏Loading界面
     */
    public final void hideLoading() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * 显示错误页面
     */
    public final void showError() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.showError();
        }
    }

    /**
     * 显示成功界面
     */
    public final void showSuccess() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.showSuccess();
        }
    }

    public final void showEmpty() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.showEmpty();
        }
    }

    /**
     * 刷新view的UI
     */
    public final void refreshView() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.refreshView();
        }
    }

    /**
     * 显示详情页
     */
    public final void showDetail() {
        BindContract.BindView view = getBindView();
        if (view != null) {
            view.showDetail();
        }
    }

    /**
     * Gets title string
     */
    public final String getTitleText() {
        BindContract.BindView view = getBindView();
        // Without a host view, this falls back to the default device title string resource, which
        // needs the fragment attached to resolve.
        return view != null ? view.getTitleText() : getString(ResourceIds.string.dt_door_guard_default_device_title);
    }

    public final List<GroupData> getGroups() {
        BindContract.BindModel dataSource = getDataSource();
        // Returns null rather than an empty list when there is no data source, so callers must
        // check before iterating.
        return dataSource != null ? dataSource.getGroups() : null;
    }

    /**
     * 添加设备事件监听器
     */
    public final void setDeviceListener(BindContainer.DeviceEventListener listener) {
        // Handed to the host presenter; without one, the listener is never registered and receives
        // no events.
        BindContract.BindPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.setDeviceListener(listener);
        }
    }

    /**
     * 关闭上级Activity
     */
    public final void finishActivity() {
        // getActivity is null once detached, in which case there is nothing to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hooks are read only here, so a subclass whose isTitleHidden or isTransparent answer
        // changes later sees no effect until the view is created again.
        boolean titleHidden = isTitleHidden();
        if (titleHidden) {
            FragmentActivity activity = getActivity();
            // The action bar is touched only for a valid DingtalkBaseActivity host that has one;
            // other hosts keep their title bar as it is.
            if (activity != null && DisplayUtils.isActivityValid(activity) && activity instanceof DingtalkBaseActivity) {
                if (((DingtalkBaseActivity) activity).getSupportActionBar() != null) ((DingtalkBaseActivity) activity).getSupportActionBar().hide();
            }
        } else {
            FragmentActivity activity = getActivity();
            if (DisplayUtils.isActivityValid(activity) && activity instanceof DingtalkBaseActivity) {
                if (((DingtalkBaseActivity) activity).getSupportActionBar() != null) ((DingtalkBaseActivity) activity).getSupportActionBar().show();
            }
        }

        // Transparent screens get the sub-transparent colour resource, others the device
        // background colour.
        if (isTransparent()) {
            //透明背景颜色
            rootView.setBackgroundColor(getContext().getResources().getColor(ResourceIds.color.device_sub_transparent));
        } else {
            rootView.setBackgroundColor(getContext().getResources().getColor(ResourceIds.color.device_background));
        }
    }

    /**
     * 是否隐藏标题栏
     */
    public boolean isTitleHidden() {
        // Override to return true to have onActivityCreated hide the host's action bar.
        return false;
    }

    /**
     * 设置是否背景透明
     */
    public boolean isTransparent() {
        return false;
    }

    /**
     * 是否显示返回处理
     */
    public boolean shouldShowBack() {
        return true;
    }

    /**
     * 点击回退 按钮处理
     */
    public void onBackClicked() {
        // When the host is a bind container, it decides what back means for the flow; a plain host
        // activity is simply finished.
        if (getBindUi() != null) {
            BindContainer container = getBindUi();
            if (container != null) {
                container.handleBack();
            }
        } else {
            finishActivity();
        }
    }


    /**
     * 重置流程
     */
    public void onReset() {

    }

    /**
     * 展示加载动画
     */
    public final void showLoadingDialog() {
        // Loading dialogs come from DingtalkBaseActivity, so under any other host, or when
        // detached (instanceof on null is false), these calls do nothing.
        if (getActivity() instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) getActivity();
            activity.showLoadingDialog();
        }
    }

    /**
     * 隐藏加载动画
     */
    public final void dismissLoadingDialog() {
        if (getActivity() instanceof DingtalkBaseActivity) {
            DingtalkBaseActivity activity = (DingtalkBaseActivity) getActivity();
            activity.dismissLoadingDialog();
        }
    }


    /**
     * 查找员工信息
     */
    public final void fetchEmployee(final GroupData groupData) {
        // A null group does nothing at all, not even the loading dialog, so nothing is left open.
        if (groupData != null) {
            showLoadingDialog();
            // The result callback is passed through the event butler's newCallback, together with
            // the activity, before use. The API listener below forwards both outcomes into that
            // wrapped callback, so the loading dialog is dismissed on data and on exception.
            DataCallback callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback<OrgEmployeeBaseObject>() {
                @Override
                public void onDataReceived(OrgEmployeeBaseObject orgEmployeeBaseObject) {
                    // Dismissed before the null check, so an empty answer still clears the loading
                    // dialog but shows nothing else.
                    dismissLoadingDialog();
                    if (orgEmployeeBaseObject != null) {
                        final OrgEmployeeBaseObject value = orgEmployeeBaseObject;

                        if (groupData != null && value != null) {
                            FragmentActivity activity = getActivity();
                            // The reply arrives later and the host may be gone by then, so the
                            // dialog is built only for a still-valid activity.
                            if (DisplayUtils.isActivityValid(activity)) {
                                View view = LayoutInflater.from(activity).inflate(ResourceIds.layout.device_remind_dialog, null);
                                ExtendedImageView iconView = (ExtendedImageView) view.findViewById(ResourceIds.id.ding_attachment_iv_icon);
                                TextView titleView = (TextView) view.findViewById(ResourceIds.id.ding_attachment_title);
                                titleView.setVisibility(View.GONE);
                                final TextView contentView = (TextView) view.findViewById(ResourceIds.id.ding_attachment_content);
                                // The display name comes from the org employee extension for this
                                // orgId, chosen from its orgUserName and orgNickName. With no
                                // extension it is an empty string, so the Ding text still formats.
                                OrgEmployeeExtensionObject userEx = ContactInterface.getInstance().getOrgEmployeeExtension(groupData.orgId);
                                String userNickName = null;
                                if (userEx != null) {
                                    userNickName = NameInterface.getInstance().getDisplayName(null, null, userEx.orgUserName, userEx.orgNickName);
                                } else {
                                    userNickName = "";
                                }
                                String groupName = groupData.orgName;
                                // Two texts are built. binderMsg fills in the admin's name and the
                                // group name, for the dialog body and the link text. dingContent
                                // fills in the display name found above and the group name, for
                                // the Ding body.
                                final String binderMsg = String.format(ResourceUtils.getString(ResourceIds.string.dt_smartdevice_no_permission_binder_msg), value.name, groupName);
                                final String dingContent = String.format(ResourceUtils.getString(ResourceIds.string.dt_smartdevice_no_permission_ding_content), userNickName, groupName);

                                contentView.setText(binderMsg);
                                //icon
                                iconView.loadMedia(groupData.mediaId, 0, null, null);

                                String title = String.format(ResourceUtils.getString(ResourceIds.string.dt_smartdevice_no_permission_binder_title), value.name);

                                final DialogHelper.Builder builder = new DialogHelper.Builder(activity);
                                builder.setTitle(title);
                                builder.setView(view);
                                builder.setNegativeButton(ResourceIds.string.at_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        builder.dismiss();
                                        // Click statistics are logged only when the host presenter
                                        // is an AuthUi; cancel and send log different control
                                        // names.
                                        if (getPresenter() instanceof AuthUi) {
                                            CallbackFactory.getStatistics().ctrlClicked(null, "alpha_request_auth_cancel", null);
                                        }
                                    }
                                });
                                builder.setPositiveButton(ResourceIds.string.at_send, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //权限设置页链接
                                        DingLinkObject linkObject = new DingLinkObject();
                                        // Points at the managerRoleSetting page with the group's
                                        // orgId as the query value; for orgId 1001 the URL ends
                                        // with orgId=1001.
                                        String url = DDStringBuilderProxy.getDDStringBuilder().append("dingtalk://dingtalkclient/page/managerRoleSetting?orgId=").append(groupData.orgId).toString();
                                        linkObject.linkUrl = url;
                                        linkObject.title = ResourceUtils.getString(ResourceIds.string.dt_smartdevice_open_org_permission);
                                        linkObject.text = binderMsg;
                                        linkObject.picMediaId = groupData.mediaId;
                                        linkObject.type = DingAttachmentType.LinkType.CType_OA.getValue();
                                        String content = dingContent;
                                        DingAttachmentObject atteachment = new DingAttachmentObject();
                                        atteachment.type = DingAttachmentType.AttachType.LINK.getValue();
                                        atteachment.linkContent = linkObject;

                                        // The Ding is an in-app alert to one recipient, the
                                        // admin's uid, with dingContent as its body and the link
                                        // attachment built above. It is then passed to the Ding
                                        // create page.
                                        DingCreateInfo.DingCreateInfoBuilder createInfo = new DingCreateInfo
                                                .DingCreateInfoBuilder()
                                                .setAlertType2(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue())
                                                .setSelectedUsers2(Arrays.asList(value.uid)).
                                                        setContent2(content).disableNavToHome(false);
                                        createInfo.info.mAlertDate = 0L;
                                        createInfo.addAttachment(atteachment).info.mBizType = 0;
                                        DingInterface.getInstance().nav2DingCreatePageV2(getActivity(), createInfo.info);

                                        if (getPresenter() instanceof AuthUi) {
                                            CallbackFactory.getStatistics().ctrlClicked(null, "alpha_request_auth_click", null);
                                        }
                                    }
                                });
                                builder.show();

                            }
                        }

                    }
                }

                // Progress updates are ignored; only the final data or an exception changes the
                // screen.
                public void onProgress(OrgEmployeeBaseObject orgEmployeeBaseObject, int progress) {

                }

                @Override
                public void onException(String code, String reason) {
                    dismissLoadingDialog();
                }
            }, DataCallback.class, getActivity());
            final DataCallback adminCallback = callback;
            // The admin lookup is keyed only by the group's orgId. Both of its outcomes are
            // relayed unchanged to the wrapped callback, so all the UI handling lives in that one
            // callback.
            ContactInterface.getInstance().getOrgMainAdminInfo(groupData.orgId, new com.alibaba.android.dingtalkbase.rpc.ApiEventListener<OrgEmployeeBaseObject>() {
                @Override
                public void onDataReceived(OrgEmployeeBaseObject data) {
                    adminCallback.onDataReceived(data);
                }

                @Override
                public void onException(String code, String reason) {
                    adminCallback.onException(code, reason);
                }
            });
        }

    }
}
