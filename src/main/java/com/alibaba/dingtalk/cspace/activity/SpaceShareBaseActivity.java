/*
 * Base screen for sharing a folder: it lets the user pick contacts, checks their security status,
 * adds them through DpCoFolderService and keeps the local member list in step. onCreate registers
 * two local receivers, $1 for picker results and $2 for share changes, which onDestroy
 * unregisters. The add flow runs chooseContacts, then $1 into addChosenUsers, then $3 into
 * addMembersRequest, then $4, which posts message 90 so messageHandler appends newUsers to members
 * and calls the abstract onMembersUpdated.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.idl.service.DpCoFolderService;
import com.alibaba.dingtalk.cspace.model.ShareMemberModel;
import com.pnf.dex2jar7;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityUtils2;
import unnamed.ApiResponse;
import unnamed.AppContextHolder;
import unnamed.AppResources4;
import unnamed.CallbackFactory;
import unnamed.CoFolderAddMemberCallback;
import unnamed.CoFolderShareHelper;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.ServiceLocator2;

public abstract class SpaceShareBaseActivity extends DingtalkBaseActivity {
    protected static final int HANDLE_MSG_ADD_MEMBERS_END = 90;
    /**
     * Created in onCreate; forwards messages to onMessage only while the activity is still
     * reachable.
     */
    public WeakActivityHandler weakHandler;

    /** 文件夹 Id */
    protected String folderId;
    /** 企业Id */
    protected long enterpriseOid;
    /**
     * Role given to newly chosen members: 101 admin, 102 uploader, 103 browser, going by the
     * titles chosen in chooseContacts.
     */
    protected int role;
    /**
     * Current members; passed to the picker as preselected users and grown by messageHandler after
     * a confirmed add.
     */
    protected List<UserIdentityObject> members;

    /**
     * Users from the latest picker result, held until the add succeeds so that members only grows
     * after the server confirms.
     */
    protected List<UserIdentityObject> newUsers;
    /**
     * Models sent to the security check and then to addMember; rebuilt on each pick and
     * overwritten by the checked list in $3.
     */
    protected ArrayList<ShareMemberModel> memberModels;
    protected int spaceType;
    /**
     * Set from the security check result; when true, $4 shows a security tip dialog after a
     * successful add.
     */
    protected boolean showSecurityTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        weakHandler = new WeakActivityHandler(this);
        // 清除实体菜单键标记，使溢出菜单始终显示
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both receivers are registered through the application-wide context rather than this
        // activity, so onDestroy must unregister both.
        contactChooseReceiver = new SpaceShareBaseActivity$1(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(contactChooseReceiver, intentFilter);

        shareChangeReceiver = new SpaceShareBaseActivity$2(this);
        IntentFilter shareIntentFilter = new IntentFilter();
        shareIntentFilter.addAction("com.alibaba.dingtalk.space.share.member.add");
        shareIntentFilter.addAction("com.alibaba.dingtalk.space.share.member.delete");
        shareIntentFilter.addAction("com.alibaba.dingtalk.space.share.member.modify");
        shareIntentFilter.addAction("com.alibaba.dingtalk.space.share.updatetitle");
        shareIntentFilter.addAction("com.alibaba.dingtalk.space.cooperation.folder.rename");
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).registerReceiver(shareChangeReceiver, shareIntentFilter);
    }

    protected void onMembersChanged() {
    }

    protected void onTitleChanged(String title) {

    }

    protected static void onFolderRenamed() {

    }

    protected void onMemberRoleChanged(HashMap<Long, Long> ids, int role) {

    }

    private BroadcastReceiver contactChooseReceiver;
    private BroadcastReceiver shareChangeReceiver;

    /**
     * 邀请联系人
     */
    protected final void chooseContacts(int addMaxNum) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        String title = null;
        if (role == 101) {
            title = getString(AppResources4.string.dt_cspace_co_folder_role_admin);
        } else if (role == 102) {
            title = getString(AppResources4.string.dt_cspace_co_folder_role_uploader);
        } else if (role == 103) {
            title = getString(AppResources4.string.dt_cspace_co_folder_role_browser);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 0);
        bundle.putString("title", title);
        bundle.putInt("choose_people_action", 0);
        bundle.putInt("count_limit_tips", AppResources4.string.create_conversation_choose_limit);
        // Both branches pass the same enterprise id; only the admin role hides external
        // organisation contacts.
        if (role == 101) {
            bundle.putBoolean("hide_org_external", true);
            bundle.putLong("choose_enterprise_oid", enterpriseOid);
        } else {
            bundle.putBoolean("hide_org_external", false);
            bundle.putLong("choose_enterprise_oid", enterpriseOid);
        }
        bundle.putBoolean("show_crm_customer", false);
        // The limit counts existing members plus addMaxNum plus one; e.g. 3 members and addMaxNum
        // 5 give 9, and with no member list addMaxNum 5 gives 6.
        bundle.putInt("count_limit", members != null ? (members.size() + addMaxNum + 1) : (addMaxNum + 1));
        bundle.putBoolean("unchecked_users", true);
        bundle.putString("activity_identify", "101");
        bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList<? extends Parcelable>) members);
        ContactInterface.getInstance().startChoose(this, bundle);
    }

    /**
     * Drops from members every entry whose uid is in uids; nothing happens if either list is null,
     * and uids not found among members are ignored.
     */
    protected final void removeMembers(List<Long> uids) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (members != null && uids != null) {
            // Matches are collected first because removing from members while the for-each loop
            // iterates over it could throw ConcurrentModificationException.
            List<UserIdentityObject> deleteModels = new ArrayList<UserIdentityObject>();
            for (UserIdentityObject userIdentityObject : members) {
                if (uids.contains(userIdentityObject.uid)) {
                    deleteModels.add(userIdentityObject);
                }
            }
            if (deleteModels.size() > 0) {
                members.removeAll(deleteModels);
            }
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onDestroy();
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(contactChooseReceiver);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).unregisterReceiver(shareChangeReceiver);
    }

    public void onMessage(Message msg) {
        // NO_OP
    }

    void showProgress() {
        showLoadingDialog();
    }

    void hideProgress() {
        dismissLoadingDialog();
    }

    /**
     * 添加成员后更新
     */
    protected abstract void onMembersUpdated();

    /**
     * Holds the activity only weakly so a queued message does not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    public static final class WeakActivityHandler extends Handler {
        private final WeakReference<SpaceShareBaseActivity> activityRef;

        public WeakActivityHandler(SpaceShareBaseActivity activity) {
            activityRef = new WeakReference<SpaceShareBaseActivity>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                activityRef.get().onMessage(msg);
            }
        }
    }

    /**
     * Handler used by $4; it ignores messages once ActivityUtils2.isInvalid reports the activity,
     * and acts only on HANDLE_MSG_ADD_MEMBERS_END.
     */
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            dex2jar7.mark(dex2jar7.check() ? 1 : 0);
            super.handleMessage(msg);
            if (ActivityUtils2.isInvalid(SpaceShareBaseActivity.this)) {
                return;
            }
            switch (msg.what) {
                case HANDLE_MSG_ADD_MEMBERS_END:
                    // The instanceof test also rejects null; a payload that is not an ApiResponse
                    // shows the add-failure toast instead of updating members.
                    if (msg.obj != null && msg.obj instanceof ApiResponse) {
                        // newUsers are merged only here, after the server confirmed the add, and
                        // onMembersUpdated runs even when either list is null.
                        if (newUsers != null && members != null) {
                            members.addAll(newUsers);
                        }
                        onMembersUpdated();
                    } else {
                        DisplayUtils.showToast(getString(AppResources4.string.space_share_add_member_fail));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 选人结果：生成成员模型并先查询安全状态
     */
    static void addChosenUsers(SpaceShareBaseActivity activity, List<UserIdentityObject> users) {
        // A null or empty selection or an empty folderId does nothing, and no progress dialog is
        // shown; otherwise both lists are rebuilt using the current role and spaceType.
        if (users != null && users.size() > 0 && !TextUtils.isEmpty(activity.folderId)) {
            activity.showProgress();
            activity.memberModels = new ArrayList<>(users.size());
            activity.newUsers = new ArrayList<>(users.size());
            for (UserIdentityObject userIdentityObject : users) {
                ShareMemberModel model = new ShareMemberModel(userIdentityObject, activity.role, activity.spaceType);
                model.setCheckEnable(true);
                activity.memberModels.add(model);
                activity.newUsers.add(userIdentityObject);
            }
            // The callback is wrapped by CallbackFactory together with the activity, and the check
            // receives a copy of memberModels rather than the field's own list.
            DataCallback securityStatusCallback = CallbackFactory.wrap(new SpaceShareBaseActivity$3(activity), DataCallback.class, activity);
            CoFolderShareHelper.checkSecurity(activity.enterpriseOid, new ArrayList<>(activity.memberModels), securityStatusCallback);
        }
    }

    /**
     * Sends memberModels, converted by CoFolderShareHelper.toMemberModels, as an add request for
     * folderId, with $4 handling the response; $3 calls it after the security check either
     * succeeds or fails.
     */
    static void addMembersRequest(SpaceShareBaseActivity activity) {
        DataCallback addMembersCallback = CallbackFactory.wrap(new SpaceShareBaseActivity$4(activity), DataCallback.class, activity);
        ServiceLocator2.get(DpCoFolderService.class).addMember(activity.folderId, CoFolderShareHelper.toMemberModels(activity.memberModels), new CoFolderAddMemberCallback(addMembersCallback));
    }
}
