/*
 * Transparent activity driven by a deep-link URI: onCreate reads the URI path to pick a
 * create-call or choose-call-type mode, copies the query parameters into fields, and registers a
 * local broadcast receiver. onStart then acts on those fields. It starts a business call once
 * business number info arrives, opens a contact picker whose result comes back through the
 * receiver, starts a VoIP call after loading the target's profile, or shows a quick-call list.
 * Each path ends by finishing the activity. The receiver stays registered from onCreate until
 * onDestroy, and the contactPickerShown flag makes a second onStart finish instead of reopening
 * the picker.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContextHolder;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.IntentUtils;
import unnamed.AppLogger2;
import unnamed.LocalBroadcastHelper;
import unnamed.QuickCallManager;
import unnamed.QuickCallResult;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.TeleCallLauncher;
import unnamed.TeleConfLimits;
import unnamed.TeleConfigManager;
import unnamed.TimeUtils;

public class TeleConfDirectCallActivity extends DingtalkBaseActivity {

    static final String TAG = TeleConfDirectCallActivity.class.getSimpleName();

    /**
     * Chosen from the URI path in onCreate. With no intent data or an unknown path the default
     * CREATE stays, so onStart runs the create branch with default field values.
     */
    enum ProtocolType {
        PROTOCOL_CREATE,
        PROTOCOL_CHOOSE
    }

    private ProtocolType protocolType = ProtocolType.PROTOCOL_CREATE;

    private String title;

    private String targetNumber;

    private long targetUid;

    /**
     * Stays 0 unless memberCnt parses. Anything at or below 1 makes onStart open the picker in
     * single-choice mode, and onStart clamps larger values to the larger of two configured limits.
     */
    private int memberCount;

    /**
     * Set once the picker has been launched. onStart runs again when the activity returns to the
     * front after the picker, and the flag turns that second run into a finish.
     */
    private boolean contactPickerShown = false;

    private BroadcastReceiver receiver;

    /**
     * Defaults to a business call; the type parameter can replace it. A parsed value that matches
     * none of the call types checked in onStart leads to no action there, and the activity is not
     * finished by onStart.
     */
    private int callType = CallTypeEnum.TYPE_BIZ_CALL.valueOf();

    /**
     * Set only from a non-empty parameter. It is passed to the VoIP call, where its presence also
     * switches on the caller-id flag.
     */
    private String effectiveCallerId;

    private String userToUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This should be a transparent activity
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final Intent intent = getIntent();
        if (intent != null) {
            Uri u = intent.getData();
            if (u != null) {
                String path = u.getPath();
                try {
                    // Paths are compared exactly, so any other path leaves the fields at their
                    // defaults.
                    if ("/page/directCreateCall".equals(path)) {
                        protocolType = ProtocolType.PROTOCOL_CREATE;

                        title = u.getQueryParameter("title");
                        // This local shadows the field, which is why the parsed value is written
                        // through this.memberCount.
                        String memberCount = u.getQueryParameter("memberCnt");
                        if (!TextUtils.isEmpty(memberCount)) {
                            try {
                                // A malformed count is ignored and the field keeps 0.
                                this.memberCount = Integer.parseInt(memberCount);
                            } catch (NumberFormatException e) {
                                // Ignore invalid value
                            }
                        }

                        String ids = u.getQueryParameter("targetUid");
                        if (!TextUtils.isEmpty(ids)) {
                            // Unlike the other numeric fields, this parse is not guarded locally.
                            // A malformed id such as targetUid=abc jumps to the outer catch, which
                            // only logs it. Title and memberCount are already set at that point,
                            // while targetNumber, callType, the caller id and userToUser keep
                            // their defaults.
                            targetUid = Long.parseLong(ids);
                        } else {
                            targetUid = 0;
                        }

                        targetNumber = u.getQueryParameter("targetNumber");

                        String type = u.getQueryParameter("type");
                        if (!TextUtils.isEmpty(type)) {
                            try {
                                callType = Integer.parseInt(type);
                            } catch (NumberFormatException e) {
                                // Ignore invalid value
                            }
                        }

                        String callerId = u.getQueryParameter("effectiveCallerId");
                        // An empty parameter leaves the field null rather than setting it to an
                        // empty string.
                        if (!TextUtils.isEmpty(callerId)) {
                            effectiveCallerId = callerId;
                        }

                        String uui = u.getQueryParameter("userToUser");
                        if (!TextUtils.isEmpty(uui)) {
                            userToUser = uui;
                        }
                        AppLogger2.log(
                                "tele_conf",
                                TAG,
                                StringUtils2.join(
                                        "title = ", title, ", memberCount = ",
                                        String.valueOf(this.memberCount),
                                        ", type = ", String.valueOf(callType),
                                        ", effectiveCallerId = ", effectiveCallerId,
                                        ", userToUser = ", userToUser));
                    } else if ("/page/chooseCallType".equals(path)) {
                        // Choose mode reads only title, targetUid and targetNumber; member count,
                        // call type and the VoIP extras keep their defaults.
                        protocolType = ProtocolType.PROTOCOL_CHOOSE;
                        title = u.getQueryParameter("title");

                        String ids = u.getQueryParameter("targetUid");
                        if (!TextUtils.isEmpty(ids)) {
                            targetUid = Long.parseLong(ids);
                        } else {
                            targetUid = 0;
                        }

                        targetNumber = u.getQueryParameter("targetNumber");
                    }
                } catch (Exception e) {
                    // Catches parse failures from either branch, keeps whatever fields were
                    // already assigned, and lets onStart continue with them.
                    AppLogger2.log(
                            "tele_conf",
                            TAG,
                            StringUtils2.join("handleIntent ", e.toString()));
                }
            }
        }

        // The receiver is built only once per instance and shared by all three registered actions.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {
                        String action = intent.getAction();
                        // Picker results are matched by the activity_identify value that onStart
                        // puts into the picker's input bundle, so results meant for other screens
                        // are ignored here.
                        if ("com.workapp.choose.people.from.contact".equals(action)) {
                            String actIdentity = IntentUtils.getStringExtra(intent, "activity_identify");
                            if ("DIRECT_CALL_ACTIVITY_CREATE_CALL".equals(actIdentity)) {
                                // The mode comes back as the same choose_mode value onStart sent:
                                // 1 for single choice, anything else including the -1 default is
                                // treated as multi-choice.
                                int mChooseMode = intent.getIntExtra("choose_mode", -1);
                                ArrayList<UserIdentityObject> idList =
                                        intent.getParcelableArrayListExtra("choose_user_identities");
                                // An empty or missing selection does nothing, and the activity is
                                // not finished here.
                                if (idList != null && idList.size() > 0) {
                                    AppLogger2.log(
                                            "tele_conf",
                                            TAG,
                                            "create biz call directly at "
                                                    + TimeUtils.formatTime(System.currentTimeMillis())
                                                    + ",size "
                                                    + idList.size());
                                    // With a single choice, business number info is fetched first.
                                    // If it is valid, a business call goes to the chosen user;
                                    // otherwise the call falls back to a group call with a
                                    // one-element list.
                                    if (1 == mChooseMode) {
                                        final UserIdentityObject toUser = idList.get(0);
                                        TeleConfigManager.getInstance().fetchBizNumInfo(false,
                                                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                                    @Override
                                                    public void onDataReceived(Object o) {
                                                        TelBizNumInfo bizNumInfo = (TelBizNumInfo) o;
                                                        if (bizNumInfo != null && bizNumInfo.mBeValid) {
                                                            TeleCallLauncher.startBizCallToUser(TeleConfDirectCallActivity.this, toUser, null, bizNumInfo);
                                                        } else {
                                                            List<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
                                                            list.add(toUser);
                                                            TeleCallLauncher.startGroupCall(TeleConfDirectCallActivity.this, list, null);
                                                        }
                                                        // Finishes after either launch path, whether or not
                                                        // the business number info was valid.
                                                        TeleConfDirectCallActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onProgress(Object o, int i) {

                                                    }

                                                    @Override
                                                    public void onException(String code, String reason) {
                                                        AppLogger2.log(
                                                                "tele_conf",
                                                                TAG,
                                                                StringUtils2.join(code, ",", reason));
                                                        // On a fetch error only the code and reason are
                                                        // logged and the activity closes without placing any
                                                        // call.
                                                        finish();
                                                    }
                                                }, DataCallback.class, TeleConfDirectCallActivity.this));
                                    } else {
                                        // A multi-choice result starts one group call with every
                                        // selected identity.
                                        TeleCallLauncher.startGroupCall(TeleConfDirectCallActivity.this, idList, null);
                                        TeleConfDirectCallActivity.this.finish();
                                    }
                                }
                            }
                        } else if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(action) || "com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL".equals(action)) {
                            //系统通话创建或取消时, finish当前界面
                            if (DisplayUtils.isActivityValid(TeleConfDirectCallActivity.this)) {
                                // Finishes only while the activity is still valid, since these
                                // broadcasts can arrive while it is already finishing.
                                finish();
                            }
                        }
                    }
                }
            };
        }

        // These are exactly the actions the receiver handles; picker results arrive only because
        // this filter is registered in onCreate.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
        intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        // Registered for the whole lifetime of the activity, including while the picker is in
        // front, and removed in onDestroy.
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the activity becomes visible, so every branch below has to stay
        // correct when it runs a second time.
        if (protocolType == ProtocolType.PROTOCOL_CREATE) {
            if (callType == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
                // A business call needs a uid or a number; without either, the user is asked to
                // pick contacts instead.
                if (!TextUtils.isEmpty(targetNumber) || targetUid > 0) {
                    TeleConfigManager.getInstance().fetchBizNumInfo(false,
                            ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                                @Override
                                public void onDataReceived(Object o) {
                                    TelBizNumInfo bizNumInfo = (TelBizNumInfo) o;
                                    if (bizNumInfo != null && bizNumInfo.mBeValid) {
                                        // A positive uid takes priority when both uid and number
                                        // are given. If the info is missing or invalid, no call
                                        // starts but the activity still finishes.
                                        if (TeleConfDirectCallActivity.this.targetUid > 0) {
                                            TeleCallLauncher.startBizCall(TeleConfDirectCallActivity.this, TeleConfDirectCallActivity.this.targetUid, bizNumInfo);
                                        } else if (!TextUtils.isEmpty(TeleConfDirectCallActivity.this.targetNumber)) {
                                            TeleCallLauncher.startBizCallByNumber(TeleConfDirectCallActivity.this, TeleConfDirectCallActivity.this.targetNumber, bizNumInfo);
                                        }
                                    }
                                    TeleConfDirectCallActivity.this.finish();

                                }

                                @Override
                                public void onProgress(Object o, int i) {

                                }

                                @Override
                                public void onException(String code, String reason) {
                                    AppLogger2.log(
                                            "tele_conf",
                                            TAG,
                                            StringUtils2.join(code, ",", reason));
                                    // A fetch error is logged and the activity closes without a
                                    // call.
                                    finish();
                                }
                            }, DataCallback.class, this));
                } else {
                    if (!contactPickerShown) {
                        final boolean single;
                        // A member count of 0 or 1 selects single-choice mode, so a URI without
                        // memberCnt asks for one contact.
                        if (memberCount <= 1) {
                            single = true;
                        } else {
                            single = false;

                            // The cap is the larger of the system maximum and the refreshed limit.
                            // For example, memberCnt 50 with a system maximum of 30 and a limit of
                            // 20 gives a cap of 30, so memberCount becomes 30.
                            int currentMaxMemberCount = 0;
                            int systemMaxMemberCount = TeleConfigManager.getInstance().getMaxMemberCount();
                            // refresh runs before getLimit so the comparison below uses the newly
                            // loaded limit.
                            TeleConfLimits.refresh();
                            int teleConfigCallLimit = TeleConfLimits.getLimit();
                            if (systemMaxMemberCount >= teleConfigCallLimit) {
                                currentMaxMemberCount = systemMaxMemberCount;
                            } else {
                                currentMaxMemberCount = teleConfigCallLimit;
                            }

                            if (memberCount > currentMaxMemberCount) {
                                memberCount = currentMaxMemberCount;
                            }
                        }

                        // A non-empty title from the URI replaces the default picker title.
                        String localTitle = getString(R.string.dt_conference_start_biz_call_from_contact);
                        if (!TextUtils.isEmpty(title)) {
                            localTitle = title;
                        }

                        // The local copy is read after clamping, so the picker limit never exceeds
                        // the cap computed above.
                        int memberCount = this.memberCount;
                        int defaultChooseCountLimitTips = R.string.choose_limit;

                        Bundle inputParam = new Bundle();
                        // The receiver reads this value back as choose_mode to decide between a
                        // single-user and a group call.
                        inputParam.putInt("choose_mode", single ? 1 : 0);
                        inputParam.putString("title", localTitle);
                        // The receiver uses this marker to recognise the result of this picker.
                        inputParam.putString("activity_identify", "DIRECT_CALL_ACTIVITY_CREATE_CALL");

                        // The fixed-line flag is added only when supported; otherwise the key is
                        // left out of the bundle.
                        if (TeleConfigManager.getInstance().isFixLineSupported()) {
                            inputParam.putBoolean("intent_key_support_fix_line", true);
                        }

                        /**是否隐藏外部组织信息*/
                        inputParam.putBoolean("hide_org_external", false);

                        if (single) {
                            // Single-choice mode passes a fixed action code and excludes the
                            // current user; multi-choice mode passes the clamped count limit and
                            // the tip shown when it is exceeded.
                            inputParam.putInt("choose_people_action", 10);

                            /** 是否过滤掉自己 */
                            inputParam.putBoolean("filter_myself", true);
                        } else {
                            /** 被选人数量限制 */
                            inputParam.putInt("count_limit", memberCount);

                            /** 选人限制之后弹框的提示 */
                            inputParam.putInt("count_limit_tips", defaultChooseCountLimitTips);
                        }

                        ContactInterface.getInstance().startChoosePeople(this, inputParam);

                        // Set right after launching, so the onStart that follows the picker's
                        // return finishes this activity instead of opening another picker.
                        contactPickerShown = true;
                    } else {
                        // Contact picker was already shown, end Activity
                        TeleConfDirectCallActivity.this.finish();
                    }
                }
            } else if (callType == CallTypeEnum.TYPE_VOIP.valueOf() || callType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf()) {
                // Both VoIP types need a positive uid, because the profile has to be loaded to
                // build the callee identity; without one the activity just closes.
                if (targetUid > 0) {
                    ContactInterface.getInstance().fetchUserProfile(targetUid, new DataCallback() {
                        @Override
                        public void onDataReceived(Object o) {
                            UserProfileObject user = (UserProfileObject) o;
                            // This callback is not wrapped like the others, so it checks that the
                            // activity is still valid before launching or finishing.
                            if (DisplayUtils.isActivityValid(TeleConfDirectCallActivity.this)) {
                                if (user != null) {
                                    UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(user);
                                    // The PSTN flag is true only for TYPE_VOIP_TO_PSTN, and the
                                    // caller-id flag is true only when effectiveCallerId is
                                    // non-empty.
                                    TeleCallLauncher.startVoipCall(
                                            TeleConfDirectCallActivity.this,
                                            identityObject,
                                            null,
                                            true,
                                            callType == CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf(),
                                            null,
                                            !TextUtils.isEmpty(effectiveCallerId),
                                            effectiveCallerId,
                                            userToUser,
                                            null);
                                }
                                // Finishes even when the profile is null, but only while the
                                // activity is valid.
                                TeleConfDirectCallActivity.this.finish();
                            }
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            // A non-empty error reason is shown to the user before the activity
                            // closes.
                            if (!TextUtils.isEmpty(reason)) {
                                DisplayUtils.showToast(reason);
                            }
                            finish();
                        }
                    });
                } else {
                    finish();
                }
            }
        } else if (protocolType == ProtocolType.PROTOCOL_CHOOSE) {
            // A fixed list of four option values is handed to the quick-call list for this
            // protocol.
            List<Integer> list = new ArrayList<Integer>();
            list.add(Integer.valueOf(1));
            list.add(Integer.valueOf(3));
            list.add(Integer.valueOf(5));
            list.add(Integer.valueOf(7));

            String localTitle = title;

            // Without a title, a number such as 123 gives the make-call button text followed by a
            // space and 123; with neither a title nor a number the title stays empty.
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(targetNumber)) {
                localTitle = StringUtils2.join(
                        AppContextHolder.getInstance().getContext().getString(R.string.dt_conf_callselect_btn_make_call),
                        " ",
                        targetNumber);
            }

            QuickCallManager.getInstance().showQuickCallList(
                    TeleConfDirectCallActivity.this,
                    targetNumber,
                    Long.valueOf(targetUid),
                    localTitle,
                    null,
                    null,
                    null,
                    list,
                    TelQuickStartSource.JUMP_PROTOCOL,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback() {
                        @Override
                        public void onDataReceived(Object o) {
                            QuickCallResult result = (QuickCallResult) o;
                            if (result != null) {
                                // The activity finishes unless the call succeeded with result code
                                // 0 or 3. A null result also keeps it open, so the quick-call list
                                // stays on screen.
                                if (!result.success
                                        || (result.success && result.resultCode != 0 && result.resultCode != 3)) {
                                    TeleConfDirectCallActivity.this.finish();
                                }
                            }
                        }

                        @Override
                        public void onProgress(Object o, int i) {

                        }

                        @Override
                        public void onException(String code, String reason) {
                            AppLogger2.log(
                                    "tele_conf",
                                    TAG,
                                    StringUtils2.join("Quick call list fail ", code, ",", reason));
                            // A failure to show the list is logged and the activity closes.
                            finish();
                        }
                    }, DataCallback.class, TeleConfDirectCallActivity.this));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered and clears the field, so a later null
        // check sees it as released.
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver);
            receiver = null;
        }

        super.onDestroy();
    }
}
