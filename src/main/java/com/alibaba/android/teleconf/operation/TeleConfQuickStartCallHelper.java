/*
 * Starts one-to-one voice or video calls and multi-person conferences from a quick-start menu, and
 * falls back to contact selection pages when the quick-start switch is off. Callers use the single
 * shared instance and go through the nav2 methods. Each one checks the target, sets the started
 * flag, rebinds the shared menu manager, then builds menu entries whose click listeners launch
 * calls through Navigation or the telephony interface. The started flag is state shared by every
 * flow: it is set before menus are built and cleared when a menu is shown or the flow ends. The
 * show helpers refuse to display anything while the flag is false.
 */
package com.alibaba.android.teleconf.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.ConferenceSeerTracker;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音电话快速发起方案
 *
 */
public class TeleConfQuickStartCallHelper {

    private static final String TAG              = "TeleConfQuickStartCallHelper";
    /**
     * Marks a quick-start flow in progress. It is set true by each nav2 method and cleared when a
     * menu is shown, a fallback is taken or a profile fetch finishes. checkCanCall treats a true
     * value as a busy flow.
     */
    private boolean started;
    /**
     * Created lazily by ensureMenuManager and reused afterwards, so it outlives any single host
     * activity and must be rebound before each use.
     */
    private TeleConfMenuManager menuManager;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed object.
     */
    private static volatile TeleConfQuickStartCallHelper instance;

    /**
     * The first check avoids locking once the instance exists, and the second check inside the
     * lock stops two racing threads from each creating one.
     */
    public static TeleConfQuickStartCallHelper getInstance() {
        if (instance == null) {
            synchronized (TeleConfQuickStartCallHelper.class) {
                if (instance == null) {
                    instance = new TeleConfQuickStartCallHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 快捷发起电话组装菜单
     */
    private void buildMenusAndShow(final Activity activity, final UserIdentityObject toUser, List<TeleConfMenuGenerator.MenuObjectWrapper> externalMenus, TelQuickStartSource source) {
        // nav2OldQuickStartCallDialog passes null here, so the list is nearly always created
        // fresh. If the user gets no VoIP entry, an empty list still reaches showMenus.
        if (null == externalMenus) {
            externalMenus = new ArrayList<TeleConfMenuGenerator.MenuObjectWrapper>();
        }
        addVoIPCallMenu(activity, toUser, externalMenus, source);
        showMenus(externalMenus);
    }

    /**
     * 语音/视频电话快捷发起 构造menu dialog
     */
    private void buildCallMenus(final Activity activity, final UserIdentityObject toUser, List<MenuDialog.MenuWrapper> menus, final TelQuickStartSource source, final boolean voipHasChoose, final boolean grayFlag, final Bundle extras) {
        // Copies into a new list so the caller's list is never modified; this local list is also
        // the one the asynchronous profile callback appends to.
        List<MenuDialog.MenuWrapper> callOrConfMenus =  new ArrayList<MenuDialog.MenuWrapper>();
        if (menus != null) {
            callOrConfMenus.addAll(menus);
        }
        // An active user gets the menu at once. A user from SEARCH or CALL_SEARCH has its profile
        // fetched first, and started stays true until the callback ends. Any other case shows
        // nothing and clears started.
        if (toUser.uid > 0 && toUser.isActive) {
            LogUtil.logD(TAG, "buildCallMenus toUser.uid = " + toUser.uid + " toUser.isActive = " + toUser.isActive);

            // voipHasChoose is passed negated: nav2QuickStartCallDialog passes false, so the menu
            // factory receives true. Both listeners close over the same toUser instance.
            MenuDialog.MenuWrapper voipMenuWrapper = menuManager.createVoIPCallMenu(createVoIPCallListener(activity, toUser, source, grayFlag, extras), !voipHasChoose);
            callOrConfMenus.add(voipMenuWrapper);

            MenuDialog.MenuWrapper videoMenuWrapper = menuManager.createVideoCallMenu(createVideoCallListener(activity, toUser, source));
            callOrConfMenus.add(videoMenuWrapper);

            showCallMenuDialog(toUser, callOrConfMenus);
        } else if(toUser.uid > 0 && (source == TelQuickStartSource.SEARCH || source == TelQuickStartSource.CALL_SEARCH)) {
            // Fetch the profile to find out whether the user is active
            ContactInterface.getInterfaceImpl().getUserProfile(toUser.uid, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<UserProfileObject>(){
                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if(userProfileObject != null){
                        // toUserTemp only decides whether the user is active; the listeners below
                        // still use the original toUser that the caller passed in.
                        UserIdentityObject toUserTemp = UserIdentityObject.getUserIdentityObject(userProfileObject);
                        if(toUserTemp.isActive) {
                            MenuDialog.MenuWrapper voipMenuWrapper = menuManager.createVoIPCallMenu(createVoIPCallListener(activity, toUser, source, grayFlag, extras), !voipHasChoose);
                            callOrConfMenus.add(voipMenuWrapper);

                            MenuDialog.MenuWrapper videoMenuWrapper = menuManager.createVideoCallMenu(createVideoCallListener(activity, toUser, source));
                            callOrConfMenus.add(videoMenuWrapper);

                            showCallMenuDialog(toUser, callOrConfMenus);
                        }
                    }
                    // showCallMenuDialog already clears the flag when it shows a menu. This line
                    // covers a null profile or an inactive user, where nothing is shown. If
                    // checkCanCall cleared the flag while the fetch was pending, the menu is
                    // dropped.
                    started = false;
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Nothing is shown on failure and started is cleared, so the next attempt can
                    // go ahead.
                    LogUtil.logE(TAG, "buildCallMenus getUserProfile onException code = " + errorCode + " reason = " + errorMsg);
                    started = false;
                }

                @Override
                public void onProgress(Object o, int i) {}
            }, ApiEventListener.class, activity));
        } else {
            started = false;
        }

    }

    /**
     * show call menus dialog
     */
    private void showCallMenuDialog(final UserIdentityObject toUser, List<MenuDialog.MenuWrapper> callOrConfMenus) {
        // Null guard only; buildCallMenus always passes a list, so the dialog receives the
        // caller's list unchanged.
        List<MenuDialog.MenuWrapper> list = callOrConfMenus;
        if (null == callOrConfMenus) {
            list = new ArrayList<MenuDialog.MenuWrapper>();
        }
        showMenuDialog(toUser, list);

    }

    /**
     * 语音电话快捷发起新加项
     */
    private void addVoIPCallMenu(final Activity activity, final UserIdentityObject toUser, List<TeleConfMenuGenerator.MenuObjectWrapper> externalMenus, TelQuickStartSource source) {
        // Only a positive uid with an active account gets a VoIP entry; otherwise externalMenus is
        // left untouched and may stay empty.
        if (toUser.uid > 0 && toUser.isActive) {
            TeleConfMenuGenerator.MenuObjectWrapper voipMenuWrapper = new TeleConfMenuGenerator.MenuObjectWrapper(TeleConfMenuGenerator.Menus.MENU_START_VOIP_CALL);
            DialogInterface.OnClickListener listener = getVoIPCallListener(activity, toUser, source);
            voipMenuWrapper.setOnClickListener(listener);
            externalMenus.add(voipMenuWrapper);
        }
    }

    /**
     * Checks run in order: null arguments, a target with neither uid nor mobile, calling oneself,
     * then a busy flow. Any failure returns false, and the caller then leaves started untouched.
     */
    private boolean checkCanCall(Activity activity, UserIdentityObject toUser) {
        if (activity == null || toUser == null) {
            LogUtil.logW(TAG, "activity is null or toUser is null");
            return false;
        }
        if (toUser.uid <= 0 && TextUtils.isEmpty(toUser.mobile)) {
            LogUtil.logW(TAG, "uid <=0 and mobile is null");
            return false;
        }
        long myUid = UserEngine.getInstance().getCurrentUid();
        String myMobile = UserEngine.getInstance().getCurrentMobile();
        // Evaluated as (mobile matches) OR (uid matches). Example: current uid 42 and toUser.uid
        // 42 shows the toast even when both mobiles differ. A target with uid 0 and a mobile equal
        // to the user's own also fails.
        if (!TextUtils.isEmpty(myMobile) && myMobile.equals(toUser.mobile) ||
                myUid == toUser.uid) {
            // can not call yourself
            AndTools.showToast(R.string.dt_alert_cannot_call_self);
            return false;
        }

        // True means an earlier flow has not finished, such as a pending profile fetch. This
        // attempt is refused but the flag is cleared, so the next tap goes through and the pending
        // callback then shows nothing.
        if (!started) {
            return true;
        } else {
            LogUtil.logW(TAG, "mIsStarted is true");
            started = false;
            return false;
        }
    }

    /**
     * Opens the contact picker to choose conference members.
     */
    private void navToChooseConfMembers(Activity activity, int maxSize, String busiIdentify, int res) {
        // A non-positive limit or missing activity opens no picker at all, including the fallback
        // path in the maxSize conference method.
        if (maxSize <= 0 || activity == null) {
            return;
        }
        String titleText = DingtalkBase.getInstance().getApplication().getString(res);
        Bundle extras = new Bundle();
        extras.putInt("choose_mode", 0);
        extras.putString("title", titleText);
        extras.putInt("count_limit", maxSize);
        extras.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
        extras.putString("count_limit_str", ResHelper.getString(R.string.st_conf_choose_limit_tips));
        extras.putString("activity_identify", busiIdentify);
        extras.putBoolean("show_group", true);
        // The fixed-line option is added only when the config center reports it valid; otherwise
        // the key is absent rather than false.
        if(TeleConfConfigCenter.getInstance().isFixlineValid()){
            extras.putBoolean("intent_key_support_fix_line", true);
        }
        extras.putBoolean("hide_org_external", false);
        extras.putBoolean("show_smart_device", true);
        // Replaces the title stored above with the friends title and limits the picker to friends.
        if(CheckCertifyUtil.isOnlySelectFriends()){
            extras.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
            extras.putBoolean("show_friends_only", true);
        }
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, extras);
    }

    @NonNull
    private DialogInterface.OnClickListener getVoIPCallListener(Activity activity, UserIdentityObject toUser, TelQuickStartSource source) {
        // Convenience form with grayFlag false and no extras, so the listener uses the non-gray
        // tracking name and no conversation id.
        return getVoIPCallListenerWithFlag(activity, toUser, source, false);
    }

    @NonNull
    private DialogInterface.OnClickListener getVoIPCallListenerWithFlag(Activity activity, UserIdentityObject toUser, TelQuickStartSource source, boolean grayFlag) {
        return createVoIPCallListener(activity, toUser, source, grayFlag, null);
    }

    @NonNull
    private DialogInterface.OnClickListener createVoIPCallListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource source, final boolean grayFlag, final Bundle extras) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Users without a positive uid make the click do nothing, neither a call nor
                // tracking.
                if (toUser != null && toUser.uid > 0) {
                    // Clears the mobile on the caller's object unless source is 1, which the nav2
                    // methods set for LOCAL_CONTACT. For other sources the call then relies on uid
                    // alone.
                    if(toUser.source != 1){
                        toUser.mobile = null;
                    }
                    final String conversationId;
                    // The conversation id comes only from extras; getVoIPCallListener passes none,
                    // so it is null there.
                    if (extras != null) {
                        conversationId = extras.getString("conversation_id", null);
                    } else {
                        conversationId = null;
                    }
                    final UserIdentityObject call = toUser;
                    //通话开始前先检测非通讯录好友
                    MeetingConfMgrAPIImpl.checkUnknownContacts(call.uid, new ConfObserverCenter.OperConfObserver<Void>() {
                        @Override
                        public void onOperSuccess(Void object) {

                            // The call starts only when the unknown-contact check succeeds; a
                            // failure is ignored and no call is placed.
                            Navigation.createAVoIPCall(activity, call, null, true, false, null, conversationId);
                        }

                        @Override
                        public void onOperFailed(String errorCode, String errorMsg, Throwable throwable) {
                        }
                    });

                    // Tracking is recorded on every click that passes the uid check, whether or
                    // not the contact check later succeeds. The type is the numeric source value.
                    Map<String, String > statisticsKv = new HashMap<String, String>();
                    statisticsKv.put("type", String.valueOf(source.valueOf()));
                    String trackCtrl = grayFlag ? "phone_calllist_voipcall_gray_click" : "phone_calllist_voipcall_click";
                    DoraemonTools.getStatistics().ctrlClicked(trackCtrl, statisticsKv);


                }
            }
        };
    }

    private DialogInterface.OnClickListener createVideoCallListener(final Activity activity, final UserIdentityObject toUser, final TelQuickStartSource source) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // A video call with a one-element list holding the target's uid; no uid or
                // activeness check happens at click time.
                List<Long> userIds = new ArrayList<Long>();
                userIds.add(toUser.uid);
                TelConfInterface.getInterfaceImpl().createAVideoCall(activity, userIds);
            }
        };
    }

    private void navToSelectForCall(Activity activity, UserIdentityObject toUser) {
        if (toUser != null && toUser.uid > 0) {
            // fetchUserProfile
            ContactInterface.getInterfaceImpl().getUserProfile(toUser.uid, new ApiEventListener<UserProfileObject>() {

                @Override
                public void onException(String errorCode, String errorMsg) {
                    LogUtil.logW(TAG, StringUtils.getAppendString(errorCode,errorMsg));
                }

                @Override
                public void onDataReceived(UserProfileObject userProfileObject) {
                    if (userProfileObject != null) {
                        List<UserIdentityObject> selectedUsers = new ArrayList<UserIdentityObject>();
                        selectedUsers.add(UserIdentityObject.getUserIdentityObject(userProfileObject));
                        Navigation.gotoSelectForCall(activity, selectedUsers, null);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                }
            });
        }
    }

    private void prepareMenuManager(Activity activity) {
        // Passing null means a reused manager has its click listener reset to null on every flow.
        ensureMenuManager(activity, null);
    }

    private void ensureMenuManager(Activity activity, TeleConfMenuManager.OnMenuClickListener listener) {
        // Only the first call chooses which constructor runs; later calls just rebind the host
        // activity and listener on the existing manager.
        if (menuManager == null) {
            if (listener != null) {
                menuManager = new TeleConfMenuManager(activity, listener);
            } else {
                menuManager = new TeleConfMenuManager(activity);
            }
        } else {
            menuManager.setHostActivity(activity);
            menuManager.setOnMenuClickListener(listener);
        }
    }

    private void showMenuDialog(UserIdentityObject toUser, List<MenuDialog.MenuWrapper> menus) {
        // The started check drops menus built after the flow was cleared, such as a profile
        // callback arriving after checkCanCall reset the flag.
        if (toUser == null || menus == null || !started) {
            return;
        }
        menuManager.showMenuDialog(toUser, menus, true);
        started = false;
    }

    private void showMenus(List<TeleConfMenuGenerator.MenuObjectWrapper> menus) {
        // No null or empty check, so an empty list is still passed to the manager and the flag
        // cleared.
        if (!started) {
            return;
        }
        menuManager.showMenus(menus, true);
        started = false;
    }

    /**
     * 打开快捷选择
     */
    public void nav2OldQuickStartCallDialog(final Activity activity, final UserIdentityObject toUser, TelQuickStartSource source) {
        LogUtil.logD(TAG, "nav2OldQuickStartCallDialog");
        // Rejected calls return before started is set, so a refusal never leaves the flag raised.
        if (!checkCanCall(activity, toUser)) {
            return;
        }
        started = true;
        // prepare menu manager
        prepareMenuManager(activity);
        // Defaulting to UNKNOWN keeps the source.valueOf() calls used for tracking from failing on
        // null.
        if (null == source) {
            source = TelQuickStartSource.UNKNOWN;
        }
        // Mutates the caller's object: LOCAL_CONTACT marks it so the VoIP listener keeps the
        // mobile, while PROFILE drops the mobile at once.
        if(source == TelQuickStartSource.LOCAL_CONTACT){
            toUser.source = 1;
        } else if(source == TelQuickStartSource.PROFILE){
            toUser.mobile = null;
        }
        if (TeleSwitchConfigManager.isQuickStartCallOpen()) {
            Map<String, String > kvs = new HashMap<String, String>();
            kvs.put("type", String.valueOf(source.valueOf()));
            DoraemonTools.getStatistics().ctrlClicked("phone_calllist_click", kvs);
            buildMenusAndShow(activity, toUser, null, source);
        } else {
            // With the switch off, a target known only by mobile gets no fallback at all. The flag
            // is cleared at once because no menu is shown here.
            if (toUser.uid > 0) {
                navToSelectForCall(activity, toUser);
            }
            started = false;
        }
    }

    /**
     * 打开快捷选择
     */
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject toUser, TelQuickStartSource source) {
        nav2QuickStartCallDialog(activity, toUser, source, null);
    }

    /**
     * 打开快捷选择
     */
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject toUser, TelQuickStartSource source, final Bundle extras) {
        LogUtil.logD(TAG, "nav2QuickStartCallDialog");
        if (!checkCanCall(activity, toUser)) {
            return;
        }
        started = true;
        // prepare menu manager
        prepareMenuManager(activity);
        if (null == source) {
            source = TelQuickStartSource.UNKNOWN;
        }
        if(source == TelQuickStartSource.LOCAL_CONTACT){
            toUser.source = 1;
        } else if(source == TelQuickStartSource.PROFILE){
            toUser.mobile = null;
        }
        if (TeleSwitchConfigManager.isQuickStartCallOpen()) {
            // A per-user preference; when true, the gray tracking names are used both here and in
            // the VoIP click listener.
            boolean grayFlag = PreferenceUtils.getUserBoolean("gray_voip_recommendation", false);
            Map<String, String > kvs = new HashMap<String, String>();
            kvs.put("type", String.valueOf(source.valueOf()));
            String trackCtrl = grayFlag ? "phone_calllist_gray_click" : "phone_calllist_click";
            DoraemonTools.getStatistics().ctrlClicked(trackCtrl, kvs);
            // No extra menus and voipHasChoose false. The flag may stay true until the profile
            // callback finishes.
            buildCallMenus(activity, toUser, null, source, false, grayFlag, extras);
        } else {
            if (toUser.uid > 0) {
                navToSelectForCall(activity, toUser);
            }
            started = false;
        }
    }

    /**
     * 创建会话
     */
    public void nav2QuickStartConfDialog(final Activity activity, final List<UserIdentityObject> toUsers,
                                         TelQuickStartSource source) {
        LogUtil.logD(TAG, "nav2QuickStartConfDialog");
        // Unlike the call entries, no self or busy check is made; started is raised only for the
        // length of this method and cleared at the end.
        if (activity == null || toUsers == null || toUsers.isEmpty()) {
            LogUtil.logD(TAG, "activity is null or toUser is null");
            return;
        }
        started = true;
        // prepare menu manager
        prepareMenuManager(activity);
        if (null == source) {
            source = TelQuickStartSource.UNKNOWN;
        }

        if (TeleSwitchConfigManager.isQuickStartCallOpen()) {
            Map<String, String > kvs = new HashMap<String, String>();
            kvs.put("type", String.valueOf(source.valueOf()));
            DoraemonTools.getStatistics().ctrlClicked("phone_calllist_click", kvs);
            List<MenuDialog.MenuWrapper> menus = new ArrayList<MenuDialog.MenuWrapper>();
            // The VoIP conference entry appears only when the config center allows it; the video
            // conference entry is always added.
            if (TeleConfConfigCenter.getInstance().isVoipConfValid()) {
                final TelQuickStartSource callSource = source;
                MenuDialog.MenuWrapper voipConfMenuWrapper = menuManager.createVoIPCallOrConfMenu(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extras = new Bundle();
                        extras.putBoolean("conference_from_home", true);
                        // The voice conference starts with an empty conversation id and conference
                        // type 2 for the selected users.
                        extras.putString("conversation_id","");
                        extras.putInt("conf_type", 2);
                        Navigation.gotoVoipConf(activity, toUsers,extras);

                        Map<String, String > kvs = new HashMap<String, String>();
                        kvs.put("type", String.valueOf(callSource.valueOf()));
                        DoraemonTools.getStatistics().ctrlClicked("phone_calllist_voipconf_click", kvs);
                    }
                }, false, true);
                menus.add(voipConfMenuWrapper);
            }
            final TelQuickStartSource callSource = source;
            MenuDialog.MenuWrapper videoConfMenuWrapper = menuManager.createVideoConfMenu(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Bundle extras = new Bundle();
                    extras.putString("message", "conf_caller");
                    extras.putInt("conf_video_to_user_type", 1);
                    extras.putBoolean("conf_video_auto", true);
                    extras.putBoolean("conf_video_3g_remind_flag", true);
                    Navigation.createVideoConfAllType(activity, toUsers, extras);

                    Map<String, String > kvs = new HashMap<String, String>();
                    kvs.put("type", String.valueOf(callSource.valueOf()));
                    DoraemonTools.getStatistics().ctrlClicked("phone_calllist_videocall_click", kvs);

                }
            });
            menus.add(videoConfMenuWrapper);
            // Shown directly through the manager with a title instead of a user, bypassing
            // showMenuDialog and its started check.
            menuManager.showMenuDialog(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conference_callcenter_startconference), menus, true);
        } else {
            Navigation.gotoSelectForCall(activity, toUsers, null);
        }
        // Cleared in both branches. A later click on a conference entry does not depend on the
        // flag.
        started = false;
    }

    /**
     * maxSize is used only when the switch is off; the VoIP entry below reads the member limit
     * from the config center at click time.
     */
    public void nav2QuickStartConfDialog(final Activity activity, final int maxSize,
                                         TelQuickStartSource source) {
        if (activity == null) {
            LogUtil.logW(TAG, "activity is null");
            return;
        }
        started = true;
        // prepare menu manager
        prepareMenuManager(activity);
        if (null == source) {
            source = TelQuickStartSource.UNKNOWN;
        }

        if (TeleSwitchConfigManager.isQuickStartCallOpen()) {
            Map<String, String > kvs = new HashMap<String, String>();
            kvs.put("type", String.valueOf(source.valueOf()));
            DoraemonTools.getStatistics().ctrlClicked("phone_calllist_click", kvs);
            List<MenuDialog.MenuWrapper> menus = new ArrayList<MenuDialog.MenuWrapper>();
            if (TeleConfConfigCenter.getInstance().isVoipConfValid()) {
                MenuDialog.MenuWrapper voipConfMenuWrapper = menuManager.createVoIPCallOrConfMenu(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Shadows the method's maxSize parameter, so the limit shown reflects the
                        // configuration when the user taps, not the caller's value.
                        int maxSize = TeleConfConfigCenter.getInstance().getConfMemNum();
                        navToChooseConfMembers(activity, maxSize,
                                "CONF_RECORD_ACTIVITY_CREATE_VOIP_CONF",
                                R.string.dt_conference_history_conferencetype_voipoto_conftitle);
                        DoraemonTools.getStatistics().ctrlClicked("call_record_start_conf_voip_click");
                        ConferenceSeerTracker.clickEvent("conference_start_popup_mdl","conference_audio_btn","0","0");
                    }
                }, false, true);
                menus.add(voipConfMenuWrapper);
            }
            MenuDialog.MenuWrapper videoConfMenuWrapper = menuManager.createVideoConfMenu(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the video conference page with no preselected users or extras; members
                    // are chosen there.
                    Navigation.gotoVideoConf(activity, null, null);
                    DoraemonTools.getStatistics().ctrlClicked("call_record_start_conf_video_click");
                    ConferenceSeerTracker.clickEvent("conference_start_popup_mdl","conference_video_btn","0","1");
                }
            });
            menus.add(videoConfMenuWrapper);
            menuManager.showMenuDialog(DingtalkBase.getInstance().getApplication().getString(R.string.dt_conference_callcenter_startconference), menus, true);
        } else {
            // Fallback straight to the picker under the call title; a non-positive maxSize means
            // nothing opens and the method just clears the flag.
            navToChooseConfMembers(activity, maxSize,
                    "CONF_RECORD_ACTIVITY_CREATE_CALL",
                    R.string.dt_conference_make_call);
        }
        started = false;
    }
}
