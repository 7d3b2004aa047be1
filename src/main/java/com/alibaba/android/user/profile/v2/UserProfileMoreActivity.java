/*
 * Shows the "more" settings screen for a viewed user's profile: special-concern and blacklist
 * switches, an entry for editing the user's employee info, a delete-friend action and a report
 * entry. onCreate reads the launch extras and builds the org lookup maps through parseIntentExtras
 * and loadOrgData, then initViews binds the switches and rows to that state, and
 * registerStatusReceiver keeps it current from local broadcasts. Each switch or confirm dialog
 * calls a service with a callback that shows a toast and sends a local broadcast so list screens
 * can update. The boolean skipBlackListRemove links the blacklist confirm dialog to the switch
 * listener, so undoing the switch does not send a removal request.
 */
package com.alibaba.android.user.profile.v2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.PartyUserRoleObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StBottomMenuDialog;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.FriendAPIImpl;
import com.alibaba.android.user.contact.service.ConcernCache;
import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.contact.utils.ContactHelper;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.alibaba.android.user.idl.models.SecureUidModel;
import com.alibaba.android.user.idl.services.ReportIService;
import com.alibaba.android.user.settings.service.BlacklistBizService;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.views.UserSwitchView;
import com.alibaba.dingtalk.runtimebase.web.WebViewInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.selrovel.idl.client.ServiceFactory;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户Profile页“更多”Activity
 */
public class UserProfileMoreActivity extends DingtalkBaseActivity implements View.OnClickListener {

    /**
     * 被查看用户的Profile
     */
    private UserProfileObject userProfile;
    /**
     * 被查看用户的 id，or 0
     */
    private long userId;
    /**
     * 好友申请来源的唯一标识
     */
    private FriendRequestObject.FriendRequestSource friendRequestSource;
    /**
     * 好友申请来源名称，自定义
     */
    private String friendRequestSourceTitle;
    /**
     * Starts as the "key_org_role" extra. isOrgAdmin also writes the party role it looks up into
     * this field.
     */
    private int orgRole;
    /**
     * Read from the "local_contact" extra and not used again in this class.
     */
    private String localContact;
    /**
     * 被查看用户与自己是否是企业外同事
     */
    private boolean isExternalContact;
    /**
     * Blacklist switch, assigned in initViews. resetBlacklistSwitch checks it for null because it
     * is never assigned if onCreate finishes early.
     */
    private UserSwitchView blackListSwitch;
    /**
     * Together with friendRequestStatus, decides whether refreshDeleteFriendButton shows the
     * delete-friend text.
     */
    private boolean sendFriendRequest;
    /**
     * Taken from the launch intent. It is replaced when a status-changed broadcast arrives for the
     * same userId.
     */
    private FriendRequestObject.FriendRequestStatus friendRequestStatus;
    private int friendRequestPosition;
    private String fullName;
    /**
     * 列表中将要被移除的条目的 position
     */
    private int blackListPosition = -1;
    /**
     * True when opened from the blacklist screen. The blacklist add and remove broadcasts then
     * carry the profile or the row position.
     */
    private boolean fromBlackList;
    /**
     * 是否跳过通知服务器更新用户黑名单
     */
    private boolean skipBlackListRemove;
    /**
     * Party roles from the launch extras. parseIntentExtras copies them into partyRoleByOrgId by
     * org id.
     */
    private ArrayList<PartyUserRoleObject> partyUserRoles;
    private String mobile;
    /**
     * 被查看用户所在、且自己也在的组织
     */
    private Map<Long, String> myOrgNames;
    /**
     * 能编辑员工信息的组织
     */
    private Map<Long, String> editableOrgNames;
    /**
     * Orgs where the current user's own employee record grants manage permission, keyed by org id
     * and filled by loadOrgData.
     */
    private Map<Long, String> manageableOrgNames = new HashMap<>();
    /**
     * Subset of manageableOrgNames where the current user's employee role is 1. isOrgAdmin treats
     * membership here as admin rights.
     */
    private Map<Long, String> adminOrgNames = new HashMap<>();
    /**
     * The current user's own employee records, keyed by org id. Also used to tell whether the
     * viewer belongs to any org at all.
     */
    private Map<Long, OrgEmployeeExtensionObject> employeeByOrgId = new HashMap<>();
    /**
     * Employee records of the viewed user. The receiver appends newly added employees here.
     */
    private List<OrgEmployeeExtensionObject> orgEmployees;
    /**
     * Party role per org id, filled before loadOrgData runs so that isOrgAdmin can read it there.
     */
    private Map<Long, Integer> partyRoleByOrgId = new HashMap<>();
    /**
     * Read from the launch extras and not used again in this class.
     */
    private List<OrgEmployeeExtensionObject> myExtOrgEmployees;
    /**
     * Receiver created in registerStatusReceiver. It stays null if onCreate finishes early, which
     * is why onDestroy checks for null.
     */
    private BroadcastReceiver statusReceiver;
    /**
     * 黑名单切换视图的容器
     */
    private View blackListContainer;
    /**
     * "举报与投诉"视图的容器
     */
    private View reportContainer;

    /**
     * 将userProfile用户添加到黑名单
     */
    private void addUserToBlacklist() {
        // Without a profile there is no uid to send, so no request is made and no loading dialog
        // appears.
        if (userProfile == null) {
            return;
        }

        // Both callback branches dismiss the loading dialog, which is shown only after the request
        // has been started.
        BlacklistBizService.getInstance().addToBlacklist(userProfile.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String errCode, String errMsg) {
                dismissLoadingDialog();
                AndTools.showToast(errMsg);
                UserTraceUtil.traceUserProfile(StringUtils.getAppendString("addToBlacklist error, error code:", errCode, ", reason:", errMsg));
            }

            @Override
            public void onDataReceived(Boolean data) {
                dismissLoadingDialog();
                AndTools.showToast(R.string.black_list_setting_success);
                //通知黑名单列表更新
                Intent intent = new Intent("com.workapp.black.list.item.add");
                // The blacklist screen needs the full profile to insert a row. Other callers get
                // the broadcast without extras.
                if (fromBlackList) {
                    //来自黑名单时，通知更新列表时带上用户
                    ArrayList<UserProfileObject> users = new ArrayList<UserProfileObject>();
                    users.add(userProfile);
                    intent.putParcelableArrayListExtra("profile", users);
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, this));
        // Shown after the call is issued. Each callback path in this method closes it again.
        showLoadingDialog();
    }

    /**
     * 判断自己在该员工所在组织是否有管理员权限
     */
    private boolean isOrgAdmin(OrgEmployeeExtensionObject employee) {
        // Returns true when the viewer's role in that org is 1 (the org is in adminOrgNames), or
        // when a party role of 0 is recorded for the org. For example, an org with party role 3
        // and no admin entry gives false.
        if (adminOrgNames.containsKey(employee.orgId) || (partyRoleByOrgId.containsKey(employee.orgId)
                && (orgRole = partyRoleByOrgId.get(employee.orgId)) != 2
                && orgRole == 0)) {
            return true;
        }
        return false;
    }

    private void resetBlacklistSwitch() {
        // The flag is set before unchecking so that, when the change reaches the switch listener,
        // it skips the removal request and clears the flag itself.
        if (blackListSwitch != null) {
            skipBlackListRemove = true;
            blackListSwitch.setChecked(false, true);
        }
    }

    private void trackComplaintClick() {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("st_contact_mdl");
        clickEvent.setElement("profile_complaint_btn");
        Seer.getTracker().click(clickEvent);
    }

    /**
     * 编辑员工信息的弹窗
     */
    private void showEditInfoDialog() {
        // No editable org or no profile means there is nothing to open, so the dialog is not
        // shown.
        if (editableOrgNames == null || editableOrgNames.size() == 0 || userProfile == null) {
            return;
        }
        // The two lists are filled in the same loop, so index i of orgs names the org whose id is
        // at index i of orgIds. The menu's which index relies on this pairing.
        List<String> orgs = new ArrayList<>();
        final List<Long> orgIds = new ArrayList<>();
        for (Map.Entry<Long, String> entry : editableOrgNames.entrySet()) {
            orgIds.add(entry.getKey());
            orgs.add(entry.getValue());
        }
        if (orgIds.size() == 0) {
            return;
        }
        // With exactly one editable org, the edit page opens at once without asking. With two or
        // more, the user picks one from a bottom menu.
        if (orgIds.size() == 1) {
            DoraemonTools.getNavigator(this).to("https://qr.dingtalk.com/contact/manage_staff.html", new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    // The edit page gets the edit-staff mode as an ordinal, plus the chosen org id
                    // and the viewed user's uid.
                    intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal());
                    intent.putExtra("org_id", orgIds.get(0));
                    intent.putExtra("user_id", userProfile.uid);
                    return intent;
                }
            });
            return;
        }
        StBottomMenuDialog.from(this).setTitle(R.string.user_please_choose_from_enterprise)
                .addMenuItems2(orgs).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT")).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // which is the tapped menu index, and thanks to the pairing above it selects the
                // matching org id.
                DoraemonTools.getNavigator(UserProfileMoreActivity.this).to("https://qr.dingtalk.com/contact/manage_staff.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal());
                        intent.putExtra("org_id", orgIds.get(which));
                        intent.putExtra("user_id", userProfile.uid);
                        return intent;
                    }
                });
            }
        }).show();

    }

    /**
     * 拼接举报页面的url
     */
    private String buildReportUrl(String cid) {
        // An environment value of 0 selects the first base URL and any other value selects the
        // second. The secure id is appended as the cid parameter.
        int env = EnvironmentUtil.getCurrentEnv();
        //正式包和daily包，url不同
        String originUrl = env == 0 ? "https://report-pre.example/daily/report-h5/index.html?type=1&showmenu=false"
                : "https://report.example/report-h5/index.html?type=1&showmenu=false";
        return originUrl + "&cid=" + cid;
    }

    /**
     * Wraps a text message in a tracker bean for TraceUtilsV2 logging.
     */
    private static TOCTrackerMsgBean buildTrackerMsg(String msg) {
        return TOCTrackerMsgBean
                .builder()
                .setMsg(msg)
                .build();
    }

    /**
     * Called from initViews and again when a friend-status broadcast arrives, so both the text and
     * the listener are set again each time.
     */
    private void refreshDeleteFriendButton() {
        TextView tvDeleteFriend = (TextView) findViewById(R.id.tv_delete_friend);
        tvDeleteFriend.setTextColor(ContextCompat.getColor(this, R.color.ui_common_level1_text_color));
        // Shown only when a friend request was sent and its status is ACCEPTED. Otherwise the view
        // is hidden and has no working entry point.
        boolean isAcceptedFriend = sendFriendRequest && friendRequestStatus == FriendRequestObject.FriendRequestStatus.ACCEPTED;
        if (isAcceptedFriend) {
            tvDeleteFriend.setText(R.string.st_profile_secure_friend_relationships);
            tvDeleteFriend.setVisibility(View.VISIBLE);
            tvDeleteFriend.setOnClickListener(this);
        } else {
            tvDeleteFriend.setVisibility(View.GONE);
        }
    }

    /**
     * 解析并获取Activity启动页中Intent中传入的数据
     */
    private boolean parseIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The party roles are copied into partyRoleByOrgId before loadOrgData runs, because
        // isOrgAdmin reads that map while building editableOrgNames.
        if (extras != null) {
            userProfile = extras.getParcelable("user");
            orgEmployees = (ArrayList<OrgEmployeeExtensionObject>) extras.getSerializable("key_orgs");
            myExtOrgEmployees = (ArrayList<OrgEmployeeExtensionObject>) extras.getSerializable("intent_key_my_ext_org_id_map");
            partyUserRoles = extras.getParcelableArrayList("intent_key_party_user_roles");
            if (partyUserRoles != null && partyUserRoles.size() > 0) {
                for (PartyUserRoleObject role : partyUserRoles) {
                    partyRoleByOrgId.put(role.orgId, role.role);
                }
            }
        }

        // Returning false makes onCreate finish the activity, because every view below needs
        // userProfile.
        if (extras == null || userProfile == null) {
            return false;
        }

        // A missing "user_id" extra leaves userId at 0. The report lookup and the friend-status
        // filter both use this value, not userProfile.uid.
        userId = intent.getLongExtra("user_id", 0);
        orgRole = intent.getIntExtra("key_org_role", 0);
        friendRequestStatus = FriendRequestObject.FriendRequestStatus.fromValue(intent.getIntExtra("friend_request_status", 0));
        localContact = intent.getStringExtra("local_contact");
        isExternalContact = intent.getBooleanExtra("intent_key_is_external_contact", false);
        sendFriendRequest = intent.getBooleanExtra("intent_key_send_friend_request", false);
        fullName = intent.getStringExtra("intent_key_full_name");
        friendRequestPosition = intent.getIntExtra("friend_request_position", 0);
        friendRequestSource = FriendRequestObject.FriendRequestSource.fromValue(intent.getIntExtra("fr_source", 0));
        friendRequestSourceTitle = intent.getStringExtra("fr_source_title");
        mobile = intent.getStringExtra("user_mobile");
        fromBlackList = intent.getBooleanExtra("key_from_black_list", false);
        // The position is read only in blacklist mode. Otherwise it stays -1 and is never sent.
        if (fromBlackList) {
            blackListPosition = intent.getIntExtra("list_view_position", -1);
        }
        // Runs last, after orgEmployees and partyRoleByOrgId are set, since it uses both.
        loadOrgData();
        return true;
    }

    /**
     * 初始化Views
     */
    private void initViews() {
        UserSwitchView concernSwitch = (UserSwitchView) findViewById(R.id.sv_setting_concern);
        // The initial state comes from the local concern cache. After that, each toggle calls
        // addConcern or cancelConcern.
        concernSwitch.setChecked(ConcernCache.getInstance().isConcerned(userProfile.uid) ? true : false, false);
        concernSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View view, boolean newState) {
                if (newState) {
                    addConcern();
                } else {
                    cancelConcern();
                }
            }
        });
        // Needs the org maps from loadOrgData, which onCreate has already run through
        // parseIntentExtras.
        updateEditOrgVisibility();
        //特别关注说明
        TextView tvConcernDesc = (TextView) findViewById(R.id.tv_profile_cell_concern_desc);
        tvConcernDesc.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        //uid 无效时隐藏黑名单相关的选项
        blackListContainer = findViewById(R.id.cl_setting_black_list);
        blackListSwitch = (UserSwitchView) findViewById(R.id.sv_setting_black_list);
        // A uid of 0 or below hides the whole blacklist row, so no add or remove request can go
        // out for such a profile.
        if (userProfile.uid > 0) {
            blackListContainer.setVisibility(View.VISIBLE);
            if (BlacklistBizService.getInstance().isInBlackList(userProfile.uid)) {
                blackListSwitch.setChecked(true, false);
            } else {
                blackListSwitch.setChecked(false, false);
            }

            blackListSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
                @Override
                public void onCheckChanged(View view, boolean newState) {
                    // Turning the switch on only opens the confirm dialog. The add request waits
                    // for the positive button.
                    if (newState) {
                        showAddBlacklistDialog();
                    } else {
                        // Turning it off calls the server unless resetBlacklistSwitch caused the
                        // change. The flag is cleared either way, so the next real toggle is
                        // handled normally.
                        if (!skipBlackListRemove) {
                            removeFromBlacklist2();
                        }
                        skipBlackListRemove = false;
                    }
                }
            });
        } else {
            blackListContainer.setVisibility(View.GONE);
        }

        refreshDeleteFriendButton();
        reportContainer = findViewById(R.id.cl_report);
        reportContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any throwable from tracking, the network check or starting the request is
                // swallowed, so a tap never crashes the screen. The click is tracked even when
                // there is no network.
                try {
                    trackComplaintClick();
                    if (!AndTools.isNetworkAvailable(getContext())) {
                        AndTools.showToast(R.string.and_network_no_connection);
                        return;
                    }
                    openSecureUidReport();
                } catch (Throwable throwable) {
                    // no op
                }
            }
        });
    }

    private void loadOrgData() {
        // The current user's own employee records supply the keys for the lookups below.
        UserProfileExtensionObject myProfileExtObj = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (myProfileExtObj != null && myProfileExtObj.orgEmployees != null) {
            for (OrgEmployeeExtensionObject employee : myProfileExtObj.orgEmployees) {
                employeeByOrgId.put(employee.orgId, employee);
                // An org counts as manageable only when its detail says so. It is also an admin
                // org when the user's role there is 1. For example, org A with permission and role
                // 1 goes into both maps, and org B with permission and role 0 goes into
                // manageableOrgNames only.
                if (employee.orgDetail != null && employee.orgDetail.managePermission) {
                    manageableOrgNames.put(employee.orgDetail.orgId, employee.orgDetail.orgName);
                    if (employee.role == 1) {
                        adminOrgNames.put(employee.orgDetail.orgId, employee.orgDetail.orgName);
                    }
                }
            }
        }
        // Both maps are rebuilt from scratch, so they are never null once this method has run.
        myOrgNames = new HashMap<>();
        editableOrgNames = new HashMap<>();
        if (orgEmployees != null && !orgEmployees.isEmpty()) {
            for (OrgEmployeeExtensionObject employee : orgEmployees) {
                // For example, if the viewed user is in orgs A and C and the viewer only in A and
                // B, then myOrgNames is {A}. editableOrgNames gets A as well if A is manageable
                // and isOrgAdmin holds.
                if (employeeByOrgId.containsKey(employee.orgId)) {
                    myOrgNames.put(employee.orgId, employee.orgName);
                }
                if (manageableOrgNames.containsKey(employee.orgId) && isOrgAdmin(employee)) {
                    editableOrgNames.put(employee.orgId, employee.orgName);
                }
            }
        }
    }

    /**
     * 获取安全 uid 后打开举报页面
     */
    private void openSecureUidReport() {
        // The id sent is the userId extra. The returned secure id, not the raw id, goes into the
        // report URL.
        ServiceFactory.get(ReportIService.class).fetchSecureUid(userId, new RequestCallback<SecureUidModel>() {
            @Override
            public void onException(String code, String reason, Throwable exception) {
                TraceUtilsV2.imInfo("UserProfileMoreActivity", buildTrackerMsg(StringUtils.getAppendString("queryUserCertifyInfo err, code:", code, ",reason:", reason,
                        ",throwable:", null == exception ? "" : exception.toString())));
                AndTools.showToast(reason);
            }

            @Override
            public void onLoadSuccess(SecureUidModel secureUidModel) {
                // A success with no secure id is shown as an unknown error, and no page opens.
                if (secureUidModel == null || TextUtils.isEmpty(secureUidModel.secureUid)) {
                    AndTools.showToast(R.string.dt_lwp_error_unknown);
                    return;
                }
                WebViewInterface.getInterfaceImpl().nav2WebView(getContext(), buildReportUrl(secureUidModel.secureUid), "");
            }
        });
    }

    /**
     * 取消特别关注
     */
    private void cancelConcern() {
        if (userProfile == null) {
            return;
        }

        // Unlike the blacklist calls, no loading dialog is shown here. Failures only show a toast
        // and log a trace line.
        ConcernService.getInstance().unconcern(userProfile.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String errCode, String errMsg) {
                AndTools.showToast(errMsg);
                UserTraceUtil.traceUserProfile(StringUtils.getAppendString("unconcern error, error code:", errCode, ", reason:", errMsg));
            }

            @Override
            public void onDataReceived(Boolean data) {
                Intent intent = new Intent("com.workapp.msg.sender.update");
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                // The preference defaults to true, so the first successful concern change ever
                // shows the description dialog instead of a toast and then sets the flag to false.
                // Later changes show a toast only.
                if (PreferenceUtils.getBoolean(getApplicationContext(), "first_enter_concern", true)) {
                    PreferenceUtils.setBoolean(getApplicationContext(), "first_enter_concern", false);
                    ContactUtils.showConcernDescDialog(UserProfileMoreActivity.this);
                } else {
                    AndTools.showToast(R.string.concern_cancel_success);
                }

                //通知关注列表
                Intent intent2 = new Intent("com.workapp.concern.list.item.delete");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, this));
    }

    /**
     * 添加特别关注
     */
    private void addConcern() {
        // The click is counted before the null check, so it is recorded even when no request is
        // sent.
        UserTraceUtil.clickStatistics("profile_special_focus_click", "userType=profile");

        if (userProfile == null) {
            return;
        }

        ConcernService.getInstance().concern(userProfile.uid, DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String errCode, String errMsg) {
                AndTools.showToast(errMsg);
                UserTraceUtil.traceUserProfile(StringUtils.getAppendString("concern error, error code:", errCode, ", reason:", errMsg));
            }

            @Override
            public void onDataReceived(Boolean data) {
                Intent intent = new Intent("com.workapp.msg.sender.update");
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                // Follows the same first-time rule as cancelConcern and uses the same preference
                // key, so whichever action succeeds first shows the dialog.
                if (PreferenceUtils.getBoolean(getApplicationContext(), "first_enter_concern", true)) {
                    PreferenceUtils.setBoolean(getApplicationContext(), "first_enter_concern", false);
                    ContactUtils.showConcernDescDialog(UserProfileMoreActivity.this);
                } else {
                    AndTools.showToast(R.string.concern_setting_success);
                }

                //通知关注列表
                Intent intent2 = new Intent("com.workapp.concern.list.item.add");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, this));
    }

    private void registerStatusReceiver() {
        statusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts can arrive while the activity is being torn down, and at that point
                // the views must not be touched.
                if (isDestroyed()) {
                    return;
                }
                if ("com.workapp.org.employee.add".equals(intent.getAction())) {
                    // A broadcast without employee data is ignored.
                    OrgEmployeeExtensionObject newEmployee = (OrgEmployeeExtensionObject) intent.getSerializableExtra("employee_info");
                    if (newEmployee == null) {
                        return;
                    }
                    if (orgEmployees == null) {
                        orgEmployees = new ArrayList<>();
                    }
                    orgEmployees.add(newEmployee);
                    // Applies the same per-employee rules as loadOrgData, so a newly added
                    // employment can make the edit row appear.
                    if (employeeByOrgId.containsKey(newEmployee.orgId)) {
                        myOrgNames.put(newEmployee.orgId, newEmployee.orgName);
                    }
                    if (manageableOrgNames.containsKey(newEmployee.orgId) && isOrgAdmin(newEmployee)) {
                        editableOrgNames.put(newEmployee.orgId, newEmployee.orgName);
                    }

                    updateEditOrgVisibility();
                } else if ("action_friend_request_status_changed".equals(intent.getAction())) {
                    // Status changes for other users, or when the ids differ, are ignored.
                    if (intent.getLongExtra("user_id", 0) != userId) {
                       return;
                    }
                    friendRequestStatus = FriendRequestObject.FriendRequestStatus.fromValue(intent.getIntExtra("friend_request_status", 0));
                    refreshDeleteFriendButton();
                }
            }
        };

        IntentFilter orgFilter = new IntentFilter();
        orgFilter.addAction("com.workapp.org.employee.add");
        orgFilter.addAction("action_friend_request_status_changed");

        // Registered with the local manager on the application context. onDestroy unregisters with
        // the same pair.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(
                statusReceiver, orgFilter);
    }

    private void removeFriend2() {
        // The request needs the network, so without it only a toast appears, and no dialog or
        // request follows.
        if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
            AndTools.showToast(R.string.network_error);
            return;
        }
        showLoadingDialog();
        FriendAPIImpl.getInstance().removeFriend(userProfile.uid,
                DoraemonTools.getEventButler().newCallback(new ApiEventListener<Void>() {
                    @Override
                    public void onException(String errCode, String errMsg) {
                        dismissLoadingDialog();
                        AndTools.showToast(errMsg);
                        UserTraceUtil.traceUserProfile(StringUtils.getAppendString("removeFriend error, error code:", errCode, ", reason:", errMsg));
                    }

                    @Override
                    public void onDataReceived(Void data) {
                        dismissLoadingDialog();
                        // Local friend data is updated only after the server confirms. The
                        // "finish_chat" broadcast goes out before this screen closes itself.
                        ContactHelper.removeFriend(userProfile.uid);
                        Intent intent = new Intent("finish_chat");
                        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                        finish();
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                }, ApiEventListener.class, this));
    }

    private void removeFromBlacklist2() {
        if (userProfile == null) {
            return;
        }
        // Reached only from the switch listener when the switch was turned off by the user.
        BlacklistBizService.getInstance().removeFromBlacklist(userProfile.uid, DoraemonTools.newCallback(new ApiEventListener<Boolean>() {
            @Override
            public void onException(String errCode, String errMsg) {
                dismissLoadingDialog();
                AndTools.showToast(errMsg);
                UserTraceUtil.traceUserProfile(StringUtils.getAppendString("removeFromBlacklist error, error code:", errCode, ", reason:", errMsg));
            }

            @Override
            public void onDataReceived(Boolean data) {
                dismissLoadingDialog();
                AndTools.showToast(R.string.black_list_cancel_success);
                //通知黑名单列表更新
                Intent intent = new Intent("com.workapp.black.list.item.delete");
                // In blacklist mode, the row position lets the list screen drop the matching row.
                // Other callers send no position.
                if (fromBlackList) {
                    intent.putExtra("list_view_position", blackListPosition);
                }
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        }, ApiEventListener.class, this));
        showLoadingDialog();
    }

    private void showAddBlacklistDialog() {
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(this);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears any leftover flag so a later removal toggle is not skipped by mistake.
                skipBlackListRemove = false;
                addUserToBlacklist();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel and dismiss both turn the switch back off without a server call, because
                // the user was never added.
                resetBlacklistSwitch();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetBlacklistSwitch();
            }
        });
        builder.setTitle(getString(R.string.st_black_list_add_tip_desc));
        builder.show();
    }

    private void showRemoveFriendDialog() {
        // Removal starts only from the positive button. The negative button does nothing beyond
        // closing the dialog.
        StCenterTipDialog.from(this).setTitle(getString(R.string.remove_friend_confirm)).setPositiveButton(
                R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        removeFriend2();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    private void updateEditOrgVisibility() {
        // findOth holds when the viewed user is an internal contact who shares no org with the
        // viewer, while the viewer belongs to at least one org. In that case the whole edit
        // section is hidden.
        boolean findOth = (!isExternalContact && (myOrgNames == null || myOrgNames.isEmpty())
                && employeeByOrgId != null && !employeeByOrgId.isEmpty());
        if (!findOth) {
            View itemOrg = findViewById(R.id.cl_setting_edit_info);
            // Otherwise the edit row is shown only when at least one editable org exists. Its
            // click goes to onClick, which opens showEditInfoDialog.
            if (editableOrgNames != null && editableOrgNames.size() > 0) {
                itemOrg.setVisibility(View.VISIBLE);
                itemOrg.setOnClickListener(this);
            } else {
                itemOrg.setVisibility(View.GONE);
            }

            // A hidden edit row also hides its section, so no empty container is left behind.
            if (itemOrg.getVisibility() == View.GONE) {
                findViewById(R.id.ll_edit_my_org).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_edit_my_org).setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Only the edit-info row and the delete-friend text use this activity as their listener.
        // Other views have their own listeners.
        int id = v.getId();
        if (id == R.id.cl_setting_edit_info) {
            //编辑员工信息
            showEditInfoDialog();
        } else if (id == R.id.tv_delete_friend) {
            showRemoveFriendDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_more);
        // Without a user profile in the extras the screen closes at once, and views and receiver
        // are never set up.
        if (!parseIntentExtras()) {
            finish();
            return;
        }
        // Order matters: the views are bound first, and then the receiver is registered, because
        // it changes views that initViews has already set up.
        initViews();
        registerStatusReceiver();
    }

    @Override
    protected void onDestroy() {
        // The receiver is null when onCreate ended early, and in that case there is nothing to
        // unregister.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(statusReceiver);
        }
        super.onDestroy();
    }
}
