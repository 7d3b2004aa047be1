/*
 * Lets the current user build a list of call participants in a grid and then start a call from it.
 * onCreate reads the launch intent to pick the choose mode: 1 for a conference, or 2 when the data
 * URI carries a type, with callType set from CALL or VOIP. It then sets the member cap and puts
 * the current user first in the list. Tapping the add tile opens a contact or conversation-member
 * chooser, whose answer comes back as a local broadcast that appends the picked users; after each
 * change refreshMemberList rebuilds the grid from userObjects. The start button hands the list to
 * TeleCallHelper and closes the page.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.adapters.TeleBusinessConfRecordGridAdapter;
import com.alibaba.android.teleconf.data.TeleBusinessConfUserObject;
import com.alibaba.android.teleconf.widget.UnFoldGridView;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.TeleCallHelper;
import unnamed.TeleConfUtils;
import unnamed.TeleConfigManager;
import unnamed.UserInfoManager;

/**
 * 结合业务的电话会议列表
 */
public class TeleConfSelectMemberActivity extends DingtalkBaseActivity {
    /**
     * Log tag passed to AppLogger2 by every log line in this activity.
     */
    static final String TAG = TeleConfSelectMemberActivity.class.getSimpleName();

    /**
     * Members shown in the grid. onCreate puts the current user at index 0 through addSelfMember,
     * and that entry can't be deleted, so mode 2 reads index 1 as its one callee.
     */
    List<TeleBusinessConfUserObject> userObjects = null;
    TeleBusinessConfRecordGridAdapter adapter = null;
    private UnFoldGridView memberGrid = null;
    String conversationId = null;
    View startView = null;
    boolean conferenceFromHome = false;
    View addMemberTip = null;
    /**
     * Member cap, counting the current user. onCreate replaces the default with the configured
     * maximum, or with 2 in mode 2.
     */
    int countLimit = 5;
    /**
     * 1 builds a multi-member conference; 2 picks one person for a direct call and is set only
     * when the data URI has a non-empty type.
     */
    int chooseMode = 1;
    /**
     * Only read in mode 2: 22 for a phone call (type CALL), 21 for a VOIP call (type VOIP).
     */
    int callType = 22;

    private TextView tipView = null;
    private View backView = null;
    private View startIcon = null;
    private BroadcastReceiver receiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar6.record(dex2jar6.state() ? 1 : 0);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_select_members);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra reads as true, so the add tile then opens the contact chooser rather
            // than the conversation member page.
            conferenceFromHome = intent.getBooleanExtra("conference_from_home", true);
            conversationId = intent.getStringExtra("conversation_id");

            //get mode
            Uri uri = intent.getData();
            // Without a data URI, chooseMode keeps its default of 1.
            if (null != uri) {
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type)) {
                    // Any non-empty type selects mode 2, even one that is neither CALL nor VOIP;
                    // callType then keeps its default of 22.
                    chooseMode = 2;
                    if ("CALL".equals(type)) {
                        callType = 22;
                    } else if ("VOIP".equals(type)) {
                        callType = 21;
                    }
                } else {
                    chooseMode = 1;
                }
            }
        }
        //the number limit of conference
        countLimit = TeleConfigManager.getInstance().getMaxMemberCount();
        // Mode 2 allows only the current user plus one callee: a configured maximum of 9, for
        // example, becomes 2.
        if (2 == chooseMode) {
            countLimit = 2;
        }

        // 注册广播接受器
        receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, final Intent intent) {
                dex2jar6.record(dex2jar6.state() ? 1 : 0);
                // Both chooser pages answer through these actions, which are the only two the
                // filter below lets in.
                if ("com.workapp.choose.people.from.contact".equals(intent.getAction()) || "com.workapp.choose.people.from.group.member".equals(intent.getAction())) {
                    // The conversation member chooser sends no mode, so its answer reads as mode 0.
                    int choose_mode = intent.getIntExtra("choose_mode", "com.workapp.choose.people.from.group.member".equals(intent.getAction()) ? 0 : -1);
                    // The people the user picked; the current user may be among them and is
                    // filtered out below.
                    ArrayList<UserIdentityObject> userIdentities = intent.getParcelableArrayListExtra("choose_user_identities");
                    // Only chooser modes 0 and 1 are handled. A missing extra from the contact
                    // chooser reads as -1 and is ignored.
                    if (choose_mode == 0 || 1 == choose_mode) {
                        // An empty or missing list appends nothing, but the grid refresh and the
                        // start-button update below still run.
                        if (null != userIdentities && userIdentities.size() > 0) {
                            // Keeps the current user at index 0 if the list does not exist yet; in
                            // the normal flow onCreate has already added it.
                            if (null == userObjects) {
                                userObjects = new ArrayList<TeleBusinessConfUserObject>();
                                addSelfMember(false);
                            }

                            for (UserIdentityObject user : userIdentities) {
                                // Skipping the current user's uid keeps self in the list only
                                // once, at the front.
                                if (null != user && user.uid != UserInfoManager.getInstance().getCurrentUid()) {
                                    TeleBusinessConfUserObject userObject = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
                                    userObject.mUser = user;
                                    userObjects.add(userObject);
                                }
                            }
                        }
                        refreshMemberList(userObjects);

                        // The start button shows only when at least one person besides the current
                        // user is in the list.
                        if (userObjects.size() <= 1) {
                            startView.setVisibility(View.GONE);
                        } else {
                            startView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        // The receiver is registered on the local broadcast helper, and onDestroy unregisters it
        // from the same helper.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.contact");
        filter.addAction("com.workapp.choose.people.from.group.member");
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, filter);

        tipView = (TextView) findViewById(R.id.conf_tip);
        addMemberTip = findViewById(R.id.conf_add_member_tip);
        backView = findViewById(R.id.conf_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.record(dex2jar6.state() ? 1 : 0);
                AppLogger2.log("tele_conf", TAG, "Cancel conf select members");
                // 点击返回，返回上一个页面
                TeleConfSelectMemberActivity.this.finish();
            }
        });

        startView = findViewById(R.id.conf_start);
        startIcon = findViewById(R.id.conf_start_icon);
        startIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dex2jar6.record(dex2jar6.state() ? 1 : 0);
                // One entry or fewer means only the current user is listed, so a toast is shown
                // and nothing starts.
                if (!(null != userObjects && userObjects.size() > 1)) {
                    DisplayUtils.showToast(R.string.conf_txt_conference_members_empty_error);
                    return;
                }

                // Leaves delete mode and drops the delete and add tiles from the grid before the
                // call starts.
                if (null != adapter) {
                    adapter.stopDelete(true);
                    adapter.removeExtraTail(true);
                    adapter.removeTail(true);
                }

                // With no network the page stays open and no call is started.
                if (!DisplayUtils.isNetworkAvailable((Context) null)) {
                    AppLogger2.log("tele_conf", TAG, "Net is error.");
                    TeleCallHelper.showNetworkError(TeleConfSelectMemberActivity.this);
                    return;
                }

                AppLogger2.log("tele_conf", TAG, "Start conference call");
                if (1 == chooseMode) {
                    if (null == userObjects || userObjects.isEmpty()) {
                        AppLogger2.log("tele_conf", TAG, "Goto conf, users is null");
                    } else {
                        AppLogger2.log("tele_conf", TAG, "Goto conf, size " + userObjects.size());
                        List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
                        UserIdentityObject targetUser = null;

                        // users gets every member, self included, and targetUser is the first
                        // member whose uid isn't the current user's.
                        for (TeleBusinessConfUserObject object : userObjects) {
                            if (null == object || null == object.mUser)
                                continue;

                            // 记下第一个不是自己的成员
                            UserIdentityObject user = (UserIdentityObject) object.mUser;
                            users.add(user);
                            if (null == targetUser && user.uid != UserInfoManager.getInstance().getCurrentUid()) {
                                targetUser = user;
                            }
                        }

                        // 跟进选择成员个数来判断需要调用主权的会议还是老的小会议
                        // 如果大于2个人,调用主权会议
                        if (users.size() > 2) {
                            Bundle params = new Bundle();
                            // The conference always gets an empty conversation id and the home
                            // flag, however the page was opened.
                            params.putString("conversation_id", "");
                            params.putBoolean("conference_from_home", true);
                            TeleCallHelper.startConference(TeleConfSelectMemberActivity.this, users, params);
                        } else if (null != targetUser) { // 否则只调用小会议
                            // The work number is written into mobile on the same object held in
                            // userObjects.
                            if (!TextUtils.isEmpty(targetUser.workMobile)) {
                                // 有工作手机号时优先使用
                                targetUser.mobile = targetUser.workMobile;
                            }
                            TeleCallHelper.startCall(TeleConfSelectMemberActivity.this, targetUser, null, false, null);
                        }
                    }
                } else if (2 == chooseMode) {
                    // Mode 2 caps the list at 2, so index 1 holds the single picked callee.
                    if (22 == callType) {
                        TeleBusinessConfUserObject object = userObjects.get(1);
                        // 该呼叫方式当前未启用
                        boolean isDistinctInOA = false;
                        if (null != object && null != object.mUser && isDistinctInOA) {
                            UserIdentityObject user = (UserIdentityObject) object.mUser;
                            TeleCallHelper.startBizNumberCall(TeleConfSelectMemberActivity.this, user, null, null);
                        }
                    } else if (21 == callType) {
                        // Starts a VOIP call to the callee at index 1.
                        TeleBusinessConfUserObject object = userObjects.get(1);
                        if (null != object && null != object.mUser) {
                            UserIdentityObject user = (UserIdentityObject) object.mUser;
                            TeleCallHelper.startVoipCall(TeleConfSelectMemberActivity.this, user, null, true, true, null);
                        }
                    }
                }
                // Runs on every path that passed the network check, including those that started
                // no call, such as mode 1 with no member other than self.
                TeleConfSelectMemberActivity.this.finish();
            }
        });

        memberGrid = (UnFoldGridView) findViewById(R.id.conf_members_grid);
        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Ignores taps on an empty grid or before the adapter is set.
                if (null == adapter || adapter.getCount() <= 0) {
                    return;
                }

                TeleBusinessConfUserObject object = (TeleBusinessConfUserObject) adapter.getItem(position);
                if (null == object)
                    return;

                // The delete tile toggles delete mode: on if it is off, off if it is on, judged by
                // the tile's own mDeleteState.
                if (TeleBusinessConfUserObject.ShowType.ExtraTailType == object.mShowType) {
                    if (object.mDeleteState) {
                        if (null != adapter) {
                            adapter.stopDelete(true);
                        }
                    } else {
                        if (null != adapter) {
                            adapter.startDelete(true);
                        }
                    }
                } else if (TeleBusinessConfUserObject.ShowType.TailType == object.mShowType) {
                    // The add tile leaves delete mode first and hides the first-use tip before
                    // opening a chooser.
                    if (null != adapter) {
                        adapter.stopDelete(true);
                    }
                    if (null != addMemberTip && View.VISIBLE == addMemberTip.getVisibility()) {
                        addMemberTip.setVisibility(View.GONE);
                    }
                    String title;
                    Bundle params;
                    // Both modes build the same chooser bundle except for choose_mode, 0 here and
                    // 1 in mode 2; the receiver accepts the answer only when one of those values
                    // comes back.
                    if (1 == chooseMode) {
                        title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_make_call);
                        int countLimitTips = R.string.conference_choose_limit;
                        // A cap of zero or less opens no chooser.
                        if (countLimit > 0) {
                            params = new Bundle();
                            params.putInt("choose_mode", 0);
                            params.putString("title", title);
                            params.putInt("count_limit", countLimit);
                            params.putInt("count_limit_tips", countLimitTips);
                            if (!TextUtils.isEmpty(null)) {
                                params.putString("activity_identify", null);
                            }
                            params.putString("conversation_id", conversationId);
                            if (TeleConfigManager.getInstance().isFixLineSupported()) {
                                params.putBoolean("intent_key_support_fix_line", true);
                            }
                            params.putBoolean("hide_org_external", false);
                            // Sends the members already in the list, minus the current user, so
                            // the chooser opens with them preselected.
                            if (null != userObjects && userObjects.size() > 0) {
                                List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
                                for (TeleBusinessConfUserObject user : userObjects) {
                                    if (null == user || null == user.mUser)
                                        continue;

                                    UserIdentityObject identity = (UserIdentityObject) user.mUser;
                                    if (identity.uid != UserInfoManager.getInstance().getCurrentUid()) {
                                        users.add(identity);
                                    }
                                }
                                params.putParcelableArrayList("key_request_select_user_list", (ArrayList<UserIdentityObject>) users);
                            }
                            // From home, the contact chooser is opened; otherwise the member page
                            // of the conversation given by conversationId is opened, and its
                            // answer carries no mode, which the receiver reads as 0.
                            if (conferenceFromHome) {
                                ContactInterface.getInstance().openContactChooser(TeleConfSelectMemberActivity.this, params);
                            } else {
                                IMInterface.getInstance().navToConversationMemberPage(TeleConfSelectMemberActivity.this, conversationId, title, null, params);
                            }
                        }
                    } else if (2 == chooseMode) {
                        title = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_make_call);
                        int countLimitTips = R.string.conference_choose_limit;
                        if (countLimit > 0) {
                            params = new Bundle();
                            // Marks the request as the single-callee mode; countLimit here is 2.
                            params.putInt("choose_mode", 1);
                            params.putString("title", title);
                            params.putInt("count_limit", countLimit);
                            params.putInt("count_limit_tips", countLimitTips);
                            if (!TextUtils.isEmpty(null)) {
                                params.putString("activity_identify", null);
                            }
                            params.putString("conversation_id", conversationId);
                            if (TeleConfigManager.getInstance().isFixLineSupported()) {
                                params.putBoolean("intent_key_support_fix_line", true);
                            }

                            params.putBoolean("hide_org_external", false);
                            if (null != userObjects && userObjects.size() > 0) {
                                List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
                                for (TeleBusinessConfUserObject user : userObjects) {
                                    if (null == user || null == user.mUser)
                                        continue;

                                    UserIdentityObject identity = (UserIdentityObject) user.mUser;
                                    if (identity.uid != UserInfoManager.getInstance().getCurrentUid()) {
                                        users.add(identity);
                                    }
                                }
                                params.putParcelableArrayList("key_request_select_user_list", (ArrayList<UserIdentityObject>) users);
                            }
                            // Same routing as mode 1: contact chooser from home, otherwise the
                            // conversation member page.
                            if (conferenceFromHome) {
                                ContactInterface.getInstance().openContactChooser(TeleConfSelectMemberActivity.this, params);
                            } else {
                                IMInterface.getInstance().navToConversationMemberPage(TeleConfSelectMemberActivity.this, conversationId, title, null, params);
                            }
                        }
                    }

                    AppLogger2.log("tele_conf", TAG, "Add member on preview panel.");
                } else {
                    // A normal member tile does nothing unless delete mode is on; the current user
                    // can't be removed and gets a toast instead.
                    UserIdentityObject user = (UserIdentityObject) object.mUser;
                    if (null != user && object.mDeleteState)
                        if (user.uid == (UserInfoManager.getInstance().getCurrentUid())) {
                            String tipMsg = AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_video_delete_self_tip);
                            DisplayUtils.showToast(tipMsg);
                        } else {
                            // Removes the tapped member from userObjects and rebuilds the grid,
                            // which also brings back the add tile once the list is under the cap.
                            userObjects.remove(object);
                            refreshMemberList(userObjects);
                            // Hides the start button again once only the current user remains.
                            if (userObjects.size() <= 1) {
                                startView.setVisibility(View.GONE);
                            }
                        }
                }
            }
        });

        // The adapter is created after the listeners are set but before addSelfMember(true), which
        // refreshes the grid and would do nothing while adapter is null.
        adapter = new TeleBusinessConfRecordGridAdapter(this);
        adapter.setElementShowMode(2);
        memberGrid.setAdapter(adapter);

        setupWindow();
        // Seeds the list with the current user and draws the grid, showing the add tile.
        addSelfMember(true);
        // TeleConfUtils decides whether the first-use add-member tip is shown.
        if (TeleConfUtils.shouldShowAddMemberTip(this)) {
            addMemberTip.setVisibility(View.VISIBLE);
        } else {
            addMemberTip.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        dex2jar6.record(dex2jar6.state() ? 1 : 0);
        // Unregisters from the same helper used in onCreate, and clears the field so a second call
        // does nothing.
        if (null != receiver) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /** The page draws its own back and start buttons over its background: no action bar. */
    private void setupWindow() {
        if (mActionBar != null) {
            mActionBar.hide();
        }
    }

    // 把当前登录用户加入成员列表
    private void addSelfMember(boolean change) {
        // Adds the current user's identity to the end of the list. When change is true the grid is
        // redrawn right away; the receiver passes false because it refreshes after appending the
        // picked users.
        dex2jar6.record(dex2jar6.state() ? 1 : 0);
        UserProfileObject currentUser = UserInfoManager.getInstance().getCurrentUserProfile();

        UserIdentityObject user = UserIdentityObject.getUserIdentityObject(currentUser);
        TeleBusinessConfUserObject selfUser = new TeleBusinessConfUserObject(TeleBusinessConfUserObject.ShowType.NormalType);
        selfUser.mUser = user;

        // Creates the list on first use, so the current user becomes index 0.
        if (null == userObjects) {
            userObjects = new ArrayList<TeleBusinessConfUserObject>();
        }
        userObjects.add(selfUser);

        if (change) {
            refreshMemberList(userObjects);
        }
    }

    /**
     * Pushes the list into the adapter, then adds the action tiles. An empty list or a missing
     * adapter leaves the grid unchanged.
     */
    private void refreshMemberList(List<TeleBusinessConfUserObject> list) {
        dex2jar6.record(dex2jar6.state() ? 1 : 0);
        if (null == list || list.isEmpty() || null == adapter) {
            return;
        }

        // The adapter is given the list through setCopyList before any tiles are added.
        adapter.setCopyList(list);
        // The add tile appears only while under the cap, labeled with how many can still be added:
        // a cap of 5 with 2 members gives 3. At the cap no add tile is shown, so the user can't go
        // past it through the grid.
        if (list.size() < countLimit) {
            int left = countLimit - list.size();
            String addJoinTip = AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_guide_add_member_tip, left);
            adapter.addTail(addJoinTip, true);
        }

        // The delete tile appears only when there is someone besides the current user to remove.
        if (list.size() > 1) {
            String tip = AppContextHolder.getInstance().getContext().getString(R.string.conf_txt_delete_member);
            adapter.addExtraTail(tip, true);
        }
    }
}
