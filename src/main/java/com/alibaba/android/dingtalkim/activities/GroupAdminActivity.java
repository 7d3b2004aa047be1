/*
 * Lets a user view and change a group's admins. On start it lists the conversation's members,
 * keeps those with the ADMIN role and loads their profiles into AdminAdapter. The adapter calls
 * back through its Listener. Adding opens a member picker, whose choice returns as a local
 * broadcast caught by a receiver registered in onCreate and removed in onDestroy. Removing asks
 * for confirmation and then sets the member back to ORDINARY. After each load, add or remove,
 * refreshAdminTitle recomputes adminCount, which onAddAdminClicked checks against maxAdmins.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.AdminAdapter;
import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.LogUtils;
import unnamed.MemberRoleUtils;
import unnamed.R;
import unnamed.StringUtils2;

/**
 * The adapter calls onAddAdminClicked and onRemoveAdminClicked on this activity through the
 * listener field set in onCreate.
 */
public class GroupAdminActivity extends IMBaseActivity implements AdminAdapter.Listener {
    AdminAdapter adapter;
    private TextView adminCountView;
    /**
     * Size of the adapter's admin list as of the last refreshAdminTitle call. onAddAdminClicked
     * compares it with maxAdmins, so it must be refreshed after every change to the list.
     */
    private int adminCount;
    private BroadcastReceiver memberChangeReceiver;
    /**
     * Default cap of 12. onCreate replaces it only with a positive
     * MemberRoleUtils.getMaxAdminSetting(); a zero or negative setting keeps 12.
     */
    private int maxAdmins = 12;
    /**
     * Role value from the intent, 0 when the extra is absent. It is passed to the adapter, and
     * refreshAdminTitle compares it with the MASTER and ADMIN type values.
     */
    private int roleType;
    Conversation conversation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_admin);
        Intent aIntent = getIntent();
        this.roleType = aIntent.getIntExtra("intent_key_role_type", 0);
        this.conversation = (Conversation) aIntent.getSerializableExtra("conversation");
        // Every request on this screen needs the serialized conversation, so without it the
        // activity closes before building any list state.
        if (this.conversation == null) {
            finish();
            return;
        }
        if (this.actionBar != null) {
            this.actionBar.setTitle(getString(R.string.dt_im_conversation_setting_admin_title));
        }
        this.adminCountView = (TextView) findViewById(R.id.tv_admin_num);
        ListView adminListView = (ListView) findViewById(R.id.lv_admin);
        // The adapter starts empty and is filled only when both the member lookup and the profile
        // lookup below succeed.
        this.adapter = new AdminAdapter(this, new ArrayList(), this.roleType);
        this.adapter.listener = this;
        adminListView.setAdapter(this.adapter);
        adminListView.addFooterView(this.adapter.footerView);
        int setting = MemberRoleUtils.getMaxAdminSetting();
        if (setting > 0) {
            this.maxAdmins = setting;
        }
        // Hidden again in both the success and the exception branch of the member callback.
        showLoading();
        // Loads the whole member list, then the profiles of its admins
        IMEngine.getIMService(ConversationService.class).listMembers(CallbackFactory.wrap(new Callback<List<Member>>() {

            @Override // com.alibaba.wukong.Callback
            public final void onSuccess(List<Member> list) {
                List<Member> mems = list;
                // Hidden right away because a second request may follow; loading is shown again
                // just before that profile request.
                GroupAdminActivity.this.hideLoading();
                if (mems != null && !mems.isEmpty()) {
                    List<Long> adminOpenIds = new ArrayList<>();
                    for (int i = 0; i < mems.size(); i++) {
                        Member mem = mems.get(i);
                        // Keeps non-null members that have a user and the ADMIN role. For example,
                        // members with roles MASTER, ADMIN, ORDINARY, ADMIN yield the two admin
                        // openIds in member order.
                        if (!(mem == null || mem.user() == null || mem.roleType() != Member.RoleType.ADMIN)) {
                            adminOpenIds.add(Long.valueOf(mem.user().openId()));
                        }
                    }
                    // With no admins, no profile request is sent, the adapter stays empty and the
                    // count stays 0.
                    if (!adminOpenIds.isEmpty()) {
                        DataCallback<List<UserProfileObject>> dataCallbackForMembers = CallbackFactory.wrap(new DataCallback<List<UserProfileObject>>() {

                            @Override // unnamed.DataCallback
                            public final void onDataReceived(List<UserProfileObject> list) {
                                List<UserProfileObject> users = list;
                                GroupAdminActivity.this.hideLoading();
                                if (users != null) {
                                    // setAdmins fills the adapter with the fetched profiles, and
                                    // refreshAdminTitle then recomputes adminCount from them.
                                    GroupAdminActivity.this.adapter.setAdmins(users);
                                    GroupAdminActivity.this.refreshAdminTitle();
                                }
                            }

                            @Override // unnamed.DataCallback
                            public final void onException(final String code, final String msg) {
                                GroupAdminActivity.this.hideLoading();
                                DisplayUtils.showError(code, msg);
                                LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity getAdminList getUserProfileList exception code: ", code, " msg: ", msg), "im");
                            }

                            @Override // unnamed.DataCallback
                            public final void onProgress(Object list, int i) {
                            }
                        }, DataCallback.class, GroupAdminActivity.this);
                        GroupAdminActivity.this.showLoading();
                        ContactInterface.getInstance().getUserProfileList(true, adminOpenIds, dataCallbackForMembers);
                    }
                }
            }

            @Override // com.alibaba.wukong.Callback
            public final void onException(String code, String msg) {
                // Each failure path on this screen shows the error through DisplayUtils and logs
                // the code and message under the "im" tag. This one and the other paths that
                // showed loading also hide it.
                GroupAdminActivity.this.hideLoading();
                DisplayUtils.showError(code, msg);
                LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity getAdminList listMembers exception code: ", code, " msg: ", msg), "im");
            }

            @Override // com.alibaba.wukong.Callback
            public final void onProgress(List<Member> list, int i) {
            }
        }, Callback.class, this), this.conversation.conversationId(), 0, 2147483646);
        // Runs as soon as the member request is issued, when the adapter may still be empty, so a
        // MASTER can first see "(0/12)" until the profiles arrive.
        refreshAdminTitle();
        // The null check registers the receiver at most once per instance; onDestroy unregisters
        // it and clears the field.
        if (this.memberChangeReceiver == null) {
            this.memberChangeReceiver = new BroadcastReceiver() {

                @Override
                public final void onReceive(Context context, Intent intent) {
                    // The member picker opened from onAddAdminClicked replies with this action.
                    // The "identify_add_admin" tag check below limits handling to picks carrying
                    // this screen's tag.
                    if ("com.workapp.choose.people.from.group.member".equals(intent.getAction())) {
                        String identity = intent.getStringExtra("activity_identify");
                        if ("identify_add_admin".equals(identity)) {
                            List<UserIdentityObject> choosedUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                            if (choosedUsers != null) {
                                // Each non-null chosen identity adds its uid. The same ids serve
                                // as the profile lookup keys and as the members whose role is
                                // later set to ADMIN.
                                final List<Long> openIds = new ArrayList<>(choosedUsers.size());
                                for (UserIdentityObject user : choosedUsers) {
                                    if (user != null) {
                                        openIds.add(Long.valueOf(user.uid));
                                    }
                                }
                                DataCallback<List<UserProfileObject>> listener = new DataCallback<List<UserProfileObject>>() {

                                    @Override // unnamed.DataCallback
                                    public final void onDataReceived(List<UserProfileObject> list) {
                                        List<UserProfileObject> profileObjectList = list;
                                        // A null or empty profile result ends the flow with no
                                        // loading and no error shown.
                                        if (profileObjectList != null && !profileObjectList.isEmpty()) {
                                            GroupAdminActivity.this.showLoading();
                                            // Two steps follow. prepare produces a Result, and
                                            // updateMemberRoles then applies ADMIN to openIds
                                            // together with the messages built from that Result.
                                            // The adapter changes only after the role update
                                            // succeeds.
                                            MemberRoleUtils.prepare(GroupAdminActivity.this.conversation, profileObjectList, CallbackFactory.wrap(new Callback<MemberRoleUtils.Result>() {

                                                @Override // com.alibaba.wukong.Callback
                                                public final void onSuccess(MemberRoleUtils.Result result) {
                                                    // buildRoleMessages gets true here, while the
                                                    // removal path passes false for the same call.
                                                    GroupAdminActivity.this.conversation.updateMemberRoles(openIds, MemberRoleUtils.buildRoleMessages(result, profileObjectList, true), Member.RoleType.ADMIN, CallbackFactory.wrap(new Callback<Void>() {

                                                        @Override // com.alibaba.wukong.Callback
                                                        public final void onSuccess(Void aVoid) {
                                                            GroupAdminActivity.this.hideLoading();
                                                            // addAdmins adds to the existing rows.
                                                            // refreshAdminTitle then raises adminCount, so the
                                                            // next limit check sees the new total.
                                                            GroupAdminActivity.this.adapter.addAdmins(profileObjectList);
                                                            GroupAdminActivity.this.refreshAdminTitle();
                                                        }

                                                        @Override // com.alibaba.wukong.Callback
                                                        public final void onException(String code, String msg) {
                                                            GroupAdminActivity.this.hideLoading();
                                                            DisplayUtils.showError(code, msg);
                                                            LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity addAdmin updateMemberRoles exception code: ", code, " msg: ", msg), "im");
                                                        }

                                                        @Override // com.alibaba.wukong.Callback
                                                        public final void onProgress(Void aVoid, int i) {
                                                        }
                                                    }, Callback.class, GroupAdminActivity.this));
                                                }

                                                @Override // com.alibaba.wukong.Callback
                                                public final void onException(String code, String msg) {
                                                    GroupAdminActivity.this.hideLoading();
                                                    DisplayUtils.showError(code, msg);
                                                    LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity getSystemMessageNameString exception code: ", code, " msg: ", msg), "im");
                                                }

                                                @Override // com.alibaba.wukong.Callback
                                                public final void onProgress(MemberRoleUtils.Result result, int i) {
                                                }
                                            }, Callback.class, GroupAdminActivity.this));
                                        }
                                    }

                                    @Override // unnamed.DataCallback
                                    public final void onException(final String code, final String msg) {
                                        // Loading was not shown before this lookup, so this path
                                        // only shows and logs the error.
                                        DisplayUtils.showError(code, msg);
                                        LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity selected getUserProfileList exception code: ", code, " msg: ", msg), "im");
                                    }

                                    @Override // unnamed.DataCallback
                                    public final void onProgress(Object list, int i) {
                                    }
                                };
                                ContactInterface.getInstance().getUserProfileList(true, openIds, CallbackFactory.wrap(listener, DataCallback.class, GroupAdminActivity.this));
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("com.workapp.choose.people.from.group.member");
            // Registered with a filter for the picker's action through the local broadcast helper;
            // this pairs with the unregister in onDestroy.
            LocalBroadcastHelper.getInstance(this).register(this.memberChangeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops picks broadcast after destruction from reaching this activity.
        // Clearing the field makes a repeated call do nothing.
        if (this.memberChangeReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregister(this.memberChangeReceiver);
            this.memberChangeReceiver = null;
        }
    }

    /**
     * Recomputes adminCount from the adapter, using 0 when it returns null, and builds the header
     * label. The load, add and remove paths all call it, which keeps the count and the limit check
     * in step.
     */
    final void refreshAdminTitle() {
        List<UserProfileObject> admins = this.adapter.getAdmins();
        int i = 0;
        if (admins != null) {
            i = admins.size();
        }
        this.adminCount = i;
        String title = StringUtils2.join(getString(R.string.dt_im_conversation_setting_admin_title));
        // Only a MASTER sees the usage suffix. For example, 3 admins under the default cap give
        // the title followed by "(3/12)", formatted with the default locale.
        if (this.roleType == Member.RoleType.MASTER.typeValue()) {
            title = StringUtils2.join(title, String.format(Locale.getDefault(), "(%d/%d)", Integer.valueOf(this.adminCount), Integer.valueOf(this.maxAdmins)));
        }
        // The label is hidden only when roleType is ADMIN and there are no
        // admins. Otherwise it is shown.
        if (this.roleType != Member.RoleType.ADMIN.typeValue() || this.adminCount != 0) {
            this.adminCountView.setVisibility(View.VISIBLE);
            this.adminCountView.setText(title);
            return;
        }
        this.adminCountView.setVisibility(View.GONE);
    }

    @Override
    public final void onAddAdminClicked() {
        if (this.conversation != null) {
            // At or above the cap the picker is not opened. For example, with maxAdmins 12 and
            // adminCount 12 the user only gets the limit alert naming 12.
            if (this.adminCount >= this.maxAdmins) {
                DialogHelper.Builder builder = new DialogHelper.Builder(this);
                builder.setMessage(getString(R.string.dt_im_conversation_setting_admin_limit_alert, new Object[]{String.valueOf(this.maxAdmins)}));
                builder.setPositiveButton(R.string.sure, (DialogInterface.OnClickListener) null);
                builder.show();
                return;
            }
            ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(this).to("https://qr.dingtalk.com/group_chat_member.html", new IntentRewriter() {

                @Override // com.alibaba.doraemon.navigator.IntentRewriter
                public final Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("conversation_id", GroupAdminActivity.this.conversation.conversationId());
                    intent.putExtra("key_pick_member_title", GroupAdminActivity.this.getString(R.string.dt_im_conversation_setting_admin_add_action_title));
                    // count_limit carries the whole cap, not the slots left. The
                    // "identify_add_admin" tag below is what the receiver in onCreate checks
                    // before acting.
                    intent.putExtra("count_limit", GroupAdminActivity.this.maxAdmins);
                    intent.putExtra("choose_mode", 0);
                    intent.putExtra("filter_myself", true);
                    intent.putExtra("activity_identify", "identify_add_admin");
                    // Current admins go to the picker as "unchecked_users"; the extra is put only
                    // when the adapter returns a non-null list.
                    List<UserIdentityObject> uncheckList = new ArrayList<>();
                    List<UserProfileObject> admins = GroupAdminActivity.this.adapter.getAdmins();
                    if (admins != null) {
                        for (UserProfileObject admin : admins) {
                            if (admin != null) {
                                uncheckList.add(UserIdentityObject.getUserIdentityObject(admin));
                            }
                        }
                        intent.putParcelableArrayListExtra("unchecked_users", (ArrayList) uncheckList);
                    }
                    return intent;
                }
            });
        }
    }

    @Override
    public final void onRemoveAdminClicked(final UserProfileObject profileObject) {
        // A null profile does nothing. Otherwise removal waits for the user to confirm a dialog
        // that names the admin's nick.
        if (profileObject != null) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(getString(R.string.dt_im_want_to_remove_admin_AT, new Object[]{profileObject.nick}));
            builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
            builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

                @Override // android.content.DialogInterface.OnClickListener
                public final void onClick(DialogInterface dialog, int which) {
                    // The dialog can be answered after the activity has ended, so the requests are
                    // sent only while DisplayUtils still reports it as valid.
                    if (DisplayUtils.isActivityValid(GroupAdminActivity.this)) {
                        GroupAdminActivity.this.showLoading();
                        // prepare and buildRoleMessages take lists, so the single profile is
                        // wrapped in a one-element list.
                        final List<UserProfileObject> userProfileObjects = new ArrayList<>(1);
                        userProfileObjects.add(profileObject);
                        MemberRoleUtils.prepare(GroupAdminActivity.this.conversation, userProfileObjects, CallbackFactory.wrap(new Callback<MemberRoleUtils.Result>() {

                            @Override // com.alibaba.wukong.Callback
                            public final void onSuccess(MemberRoleUtils.Result result) {
                                // false selects the other form of the role messages than the add
                                // path, matching the ORDINARY role applied next.
                                List<Message> messages = MemberRoleUtils.buildRoleMessages(result, userProfileObjects, false);
                                List<Long> removedUserOpenIds = new ArrayList<>(1);
                                removedUserOpenIds.add(Long.valueOf(profileObject.uid));
                                // Setting the member to ORDINARY is how an admin is removed. The
                                // adapter row is dropped and the count refreshed only after this
                                // update succeeds.
                                GroupAdminActivity.this.conversation.updateMemberRoles(removedUserOpenIds, messages, Member.RoleType.ORDINARY, CallbackFactory.wrap(new Callback<Void>() {

                                    @Override // com.alibaba.wukong.Callback
                                    public final void onSuccess(Void aVoid) {
                                        GroupAdminActivity.this.hideLoading();
                                        GroupAdminActivity.this.adapter.removeAdmin(profileObject);
                                        GroupAdminActivity.this.refreshAdminTitle();
                                    }

                                    @Override // com.alibaba.wukong.Callback
                                    public final void onException(String code, String msg) {
                                        GroupAdminActivity.this.hideLoading();
                                        DisplayUtils.showError(code, msg);
                                        LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity remove admin updateMemberRoles exception code: ", code, " msg: ", msg), "im");
                                    }

                                    @Override // com.alibaba.wukong.Callback
                                    public final void onProgress(Void aVoid, int i) {
                                    }
                                }, Callback.class, GroupAdminActivity.this));
                            }

                            @Override // com.alibaba.wukong.Callback
                            public final void onException(String code, String msg) {
                                GroupAdminActivity.this.hideLoading();
                                DisplayUtils.showError(code, msg);
                                LogUtils.log((String) null, StringUtils2.join("GroupAdminActivity getSystemMessageNameString exception code: ", code, " msg: ", msg), "im");
                            }

                            @Override // com.alibaba.wukong.Callback
                            public final void onProgress(MemberRoleUtils.Result result, int i) {
                            }
                        }, Callback.class, GroupAdminActivity.this));
                    }
                }
            });
            builder.show();
        }
    }
}
