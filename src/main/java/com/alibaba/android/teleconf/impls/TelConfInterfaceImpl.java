/*
 * Implements the platform's telephony and conference entry points: starting system, VoIP and video
 * calls from a uid list or a chat, joining video conferences by id or by code, app-level setup and
 * teardown, and a quick-call chooser with server-placed business calls for web callers. Most call
 * paths take the same route: uids are turned into contact profiles, then into UserIdentityObject
 * lists, optionally through an unknown-contact check, and finally into a Navigation call that
 * opens the call or conference page. Whether a video conference is running or being created is
 * read from the TeleVideoConfDataCenter singleton before any new one is started or joined. The
 * only state held in this class is a flag that stops a second join-by-code request while one is in
 * flight. The quick-call path runs in a fixed order: fetch the business number, show a menu of
 * call types that can reach the callee, place the chosen call, then answer the caller's callback
 * with a QuickCallResult.
 */
package com.alibaba.android.teleconf.impls;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.alrebex.rtc.conf.utils.StRtcConfLogUtil;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.SIMCardSlotInfo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.dingtalkbase.utils.PhoneCallUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleConfConsts;
import com.alibaba.android.teleconf.data.TeleConfDataCenter;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.data.VideoConfRoomInfoObject;
import com.alibaba.android.teleconf.listeners.OnRefreshListListener;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.operation.TeleConfFavoritesHelper;
import com.alibaba.android.teleconf.operation.TeleConfNotificationRouter;
import com.alibaba.android.teleconf.operation.TeleConfPhoneHelper;
import com.alibaba.android.teleconf.operation.TeleConfQuickStartCallHelper;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleConfTools;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceSimpleProfileModel;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.seer.VideoConfSeerUtil;
import com.alibaba.android.teleconf.utils.ApplicationStateUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.ConferenceSeerTracker;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.PhoneNumberInfo;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.trace.Trace;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.QuickCallResult;
import unnamed.SystemCallHelper;

/**
 * Beyond the join-by-code guard below, the state read here lives in singletons such as
 * TeleVideoConfDataCenter, TeleConfConfigCenter and TeleConfListManager, so two instances of this
 * class would see the same conference state.
 */
public class TelConfInterfaceImpl extends TelConfInterface {

    /**
     * True while a join-by-code token request is outstanding. intoConfStartByCode returns early
     * while it is set, so repeated taps send only one request, and both outcomes of getTokenByCode
     * clear it. It is set only inside the permission-check runnable, so taps made before that
     * check passes are not blocked.
     */
    private boolean onPostTokenByCode = false;

    @Override
    public void init(Application InterfaceImpl) {
        // empty
    }

    @Override
    public String getTelConfRecordPageUri() {
        return "https://qr.dingtalk.com/page/confenencelist";

    }

    @Override
    @SuppressLint("MissingPermission")
    @TargetApi(22)
    public PhoneNumberInfo getLocalPhoneNumber(Context context) {
        // This object is returned on every path, so a caller gets empty fields when no number is
        // found or when reading fails.
        PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo();

        try {
            String number = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                //5.1 及以上
                SubscriptionManager sm = SubscriptionManager.from(context);
                // A null list means no active subscription, and number stays empty.
                List<SubscriptionInfo> list = sm.getActiveSubscriptionInfoList();
                if (list != null) {
                    for (SubscriptionInfo subInfo : list) {
                        if (subInfo == null || TextUtils.isEmpty(subInfo.getNumber())) {
                            continue;
                        }
                        number = subInfo.getNumber();
                        break;
                    }
                }
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    number = tm.getLine1Number();
                }
            }

            if (!TextUtils.isEmpty(number)) {
                // A plus sign followed by one of the listed country calling codes. Three-digit
                // codes come before two- and one-digit ones, and alternation takes the first
                // alternative that matches. For a number starting "+86", no three-digit
                // alternative fits, 8[6421] does, so countryCallingCode becomes "+86" and the
                // remaining digits become number.
                Pattern pattern = Pattern.compile
                        ("\\+(9[976]\\d|8[987530]\\d|6[987]\\d|5[90]\\d|42\\d|3[875]\\d|2[98654321]\\d|9[8543210]|8[6421]|6[6543210]|5[87654321]|4[987654310]|3[9643210]|2[70]|7|1)");
                Matcher m = pattern.matcher(number);
                if (m.find()) {
                    phoneNumberInfo.countryCallingCode = m.group();
                    phoneNumberInfo.number = number.replace(phoneNumberInfo.countryCallingCode, "");
                } else {
                    // When no listed code matches, the whole string is kept as the number and
                    // countryCallingCode stays unset.
                    phoneNumberInfo.number = number;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing phone-state permission, is only logged, and whatever
            // was filled in before it is returned.
            LogUtil.logE("TelConfInterfaceImpl", "getLocalPhoneNumber error : " + e);
        }

        return phoneNumberInfo;
    }

    @Override
    public void createCallFromConversation(final Activity activity, final String cid) {
        LogUtil.logD("TelConfInterfaceImpl", "createCallFromConversation");
        // Resolves the conversation id asynchronously and hands the result to the Conversation
        // overload below. The callback is wrapped through the EVENTBUTLER artifact together with
        // the activity, and a failed lookup or a null conversation does nothing.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    createCallFromConversation(activity, conversation);
                }
            }

            @Override
            public void onException(String code, String reason) {
                //empty
            }

            @Override
            public void onProgress(Conversation object, int progress) {
                //empty
            }
        }, Callback.class, activity), cid);
    }

    @Override
    public void createCallFromConversation(Activity activity, Conversation conversation) {
        LogUtil.logD("TelConfInterfaceImpl", "createCallFromConversation");
        if (activity == null) {
            return;
        }

        // 群聊
        if (conversation.type() == 2) {
            // Type 2 is a group chat. Here the member picker opens for a phone conference started
            // from the group.
            DoraemonTools.getStatistics().ctrlClicked("meeting_creat_from_group_click");
            String title = activity.getResources().getString(R.string.dt_conference_make_call);
            String checkTips = activity.getResources().getString(R.string.conf_txt_conference_launch_text);
            int teleConfMaxLimitNumber = TeleConfConfigCenter.getInstance().getConfMemNum();
            int vcLimitNum = TeleConfVideoHelper.instance().getSupportMaxNumber();
            // The selection cap is the larger of the phone-conference and video-conference member
            // limits, so the picker allows enough people for either kind. For example, limits of
            // 16 and 9 give a cap of 16.
            teleConfMaxLimitNumber = vcLimitNum > teleConfMaxLimitNumber ? vcLimitNum : teleConfMaxLimitNumber;
            // The picker receives the group's conversation id and the ACTIVITY_IDENTIFY_CONFERENCE
            // tag. navToGroupChoose returns without navigating if any of these is empty.
            navToGroupChoose(activity, title, checkTips, teleConfMaxLimitNumber, conversation.conversationId(), "ACTIVITY_IDENTIFY_CONFERENCE");
        // 单聊
        } else if (conversation.type() == 1) {
            // Type 1 is a one-to-one chat. The peer uid is parsed out of the conversation id.
            long p2pUid = getPeerUidFromConversation(conversation);
            // Stops when the id could not be parsed (0) or when the peer is the current user. Only
            // the self case shows the call-myself toast.
            if (p2pUid <= 0 || p2pUid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                if (p2pUid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_call_myself_prompt));
                }
                return;
            }

            final String cid = conversation.conversationId();
            // The peer's profile is fetched so the quick-start dialog receives a full identity.
            // The conversation id travels in the bundle under conversation_id, and the statistics
            // event carries the peer uid.
            ContactInterface.getInterfaceImpl().getUserProfile(p2pUid, new ApiEventListener<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject object) {
                    if (object != null) {
                        UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(object);
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", Long.toString(identityObject.uid));
                        DoraemonTools.getStatistics().ctrlClicked("meeting_creat_from_singlechat", map);
                        Bundle bundle = new Bundle();
                        bundle.putString("conversation_id", cid);
                        TeleConfQuickStartCallHelper.getInstance().nav2QuickStartCallDialog(activity, identityObject, TelQuickStartSource.MSG_CHAT, bundle);
                    }
                }

                @Override
                public void onException(String errorCode, String reason) {
                    TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "create Conference error in get user profile, code " + errorCode + ", reason " + reason);
                    // A profile failure is traced and shows the create-failed toast, and no dialog
                    // is opened.
                    AndTools.showToast(R.string.conf_txt_create_failed_toast);
                }

                @Override
                public void onProgress(Object object, int progress) {
                }
            });
        }
    }

    /**
     * Splits the conversation id on ':' and returns the part that is not the current uid. For
     * example, "100:200" gives 200 when the current uid is 100, and 100 when it is 200. A null
     * conversation, an empty id or an id without ':' gives 0, which callers treat as invalid. If
     * neither part is the current uid, the first part is returned. A non-numeric part makes
     * Long.parseLong throw NumberFormatException to the caller.
     */
    private long getPeerUidFromConversation(Conversation conversation) {
        if (conversation == null) {
            return 0;
        }
        String cid = conversation.conversationId();
        if (TextUtils.isEmpty(cid)) {
            return 0;
        }
        String[] vals = cid.split(":");
        if (vals.length <= 1) {
            TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Invalid cid");
            return 0;
        } else {
            long currentUid = UserEngine.getInstance().getCurrentUid();
            return vals[0].equals(String.valueOf(currentUid)) ? Long.parseLong(vals[1]) : Long.parseLong(vals[0]);
        }
    }

    @Override
    public void createSystemPhoneCall(Activity activity, long uid, String name, String number) {
        // The two-argument overload reaches here with uid 0. The number is passed to
        // SystemCallHelper.startCall as given.
        SystemCallHelper.startCall(activity, uid, name, null, number, true);
    }

    @Override
    public void createSystemPhoneCall(Activity activity, String name, String number) {
        createSystemPhoneCall(activity, 0, name, number);
    }

    @Override
    public boolean createSystemPhoneCallAsync(Activity activity, long uid, String name, String number) {
        return false;
    }

    @Override
    public boolean createSystemPhoneCallAsync(Activity activity, String name, String number) {
        return createSystemPhoneCallAsync(activity, 0, name, number);
    }

    @Override
    public void createSystemPhoneCall(Activity activity, final long uid) {
        // Non-positive uids and a null activity are ignored. The profile is fetched first, so
        // Navigation.createForCall receives a one-element identity list with type TYPE_SYS and no
        // conversation id.
        if (activity == null || uid <= 0) {
            return;
        }

        final Context context = activity;
        ContactInterface.getInterfaceImpl().getUserProfile(uid, new ApiEventListener<UserProfileObject>() {

            @Override
            public void onDataReceived(UserProfileObject data) {
                if (data == null) {
                    return;
                }
                List<UserIdentityObject> identities = new ArrayList<UserIdentityObject>();
                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(data);
                identities.add(identity);
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto systemCall direct.");
                // Runs only when the profile arrives; a lookup error is just traced and no call
                // starts.
                Navigation.createForCall(context, identities, null, CallTypeEnum.TYPE_SYS.valueOf());
            }

            @Override
            public void onException(String errorCode, String reason) {
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", StringUtils.getAppendString("createSystemCall ", errorCode, reason));
            }

            @Override
            public void onProgress(Object data, int progress) {
                // empty
            }
        });
    }

    @Override
    public void createAVideoCall(Context context, List<Long> uids, Bundle bundle) {
        LogUtil.logD("TelConfInterfaceImpl", "createAVideoCall");
        // A null context or a null or empty uid list does nothing.
        if (context == null || uids == null || uids.isEmpty()) {
            return;
        }

        Context act = context;

        // When offline, a network warning is shown instead of starting the profile lookup.
        if (!AndTools.isNetworkConnected(context)) {
            Navigation.showNetworkWarning(context);
            return;
        }

        // Profiles are resolved asynchronously. VideoCallProfileCallback turns them into
        // identities, runs the unknown-contact check when one peer can be picked, and then calls
        // createVideoConf with the one-to-one video type.
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new VideoCallProfileCallback(this, bundle, act));
    }

    /**
     * Chooses the callee whose contact status should be checked before a call. One identity is
     * returned as is. With two identities, the first non-null one whose uid is not the current
     * user is returned. An empty list, three or more identities, or two that both fail the test
     * give null, and callers then create the call without the check.
     */
    final UserIdentityObject pickPeerIdentity(List<UserIdentityObject> identities) {
        if (identities == null || identities.size() == 0) {
            return null;
        } else if (identities.size() == 1) {
            return identities.get(0);
        } else if (identities.size() == 2) {
            long currentUid = UserEngine.getInstance().getCurrentUid();
            if (identities.get(0) != null && identities.get(0).uid != currentUid) {
                return identities.get(0);
            } else if (identities.get(1) != null && identities.get(1).uid != currentUid) {
                return identities.get(1);
            }
        }
        return null;
    }

    @Override
    public void createAVoIPCall(Context context, List<Long> uids, Bundle bundle) {
        LogUtil.logD("TelConfInterfaceImpl", "createAVoIPCall");
        if (context == null || uids == null) {
            return;
        }

        if (!AndTools.isNetworkConnected(context)) {
            Navigation.showNetworkWarning(context);
            return;
        }

        final Context fContext = context;
        final Bundle fBundle = bundle;

        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> objects) {
                // Nothing happens when no profiles come back, so no call is created.
                if (objects == null || objects.size() == 0) {
                    return;
                }
                List<UserIdentityObject> identities = new ArrayList<>();
                for (UserProfileObject object : objects) {
                    if (object == null) {
                        continue;
                    }
                    identities.add(UserIdentityObject.getUserIdentityObject(object));
                }
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto voip direct.");
                String cid = null;
                if (fBundle != null) {
                    // The conversation id is optional; without a bundle or the key, the call is
                    // created with a null cid.
                    cid = fBundle.getString("conversation_id", null);
                }
                final String fCid = cid;
                // When a single peer can be picked, the VoIP call is created only after
                // checkUnknownContacts reports success. When no peer can be picked, for example
                // with three or more identities, the call is created straight away.
                UserIdentityObject callee = pickPeerIdentity(identities);
                if (callee != null) {
                    MeetingConfMgrAPIImpl.checkUnknownContacts(callee.uid, new ConfObserverCenter.OperConfObserver<Void>() {
                        @Override
                        public void onOperSuccess(Void result) {
                            Navigation.createForCall(fContext, identities, fCid, CallTypeEnum.TYPE_VOIP.valueOf());
                        }

                        @Override
                        public void onOperFailed(String errCode, String errMsg, Throwable e) {
                            //empty
                        }
                    });
                } else {
                    Navigation.createForCall(fContext, identities, fCid, CallTypeEnum.TYPE_VOIP.valueOf());
                }

            }

            @Override
            public void onException(String errorCode, String reason) {
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", StringUtils.getAppendString("createAVoIPCall get user profile fail", errorCode, reason));
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    @Override
    public void createACall(final Context context, final long uid, String conversationId) {
        LogUtil.logD("TelConfInterfaceImpl", "createACall with cid = " + conversationId);
        if (context == null || uid <= 0) {
            return;
        }

        List<Long> uids = new ArrayList<>();
        uids.add(uid);
        // Forwards a one-element uid list and the conversation id to the three-argument
        // createCall.
        createCall(context, uids, conversationId);
    }

    @Override
    public void createACall(Context context, UserIdentityObject user) {
        LogUtil.logD("TelConfInterfaceImpl", "createACall");
        if (context == null || user == null) {
            return;
        }

        List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
        users.add(user);
        // Goes through createCall, which opens the call member picker with this user as the only
        // preselected entry and no conversation id.
        createCall(context, users);
    }

    @Override
    public void createAVideoCall(final Context context, final List<Long> uids) {
        // 这里给个null, 因为null和empty在视频通话里边含义是一样的.
        createAVideoCall(context, uids, null);
    }

    @Override
    public void createAVoIPCall(final Context context, final List<Long> uids) {
        createAVoIPCall(context, uids, null);
    }

    @Override
    public void joinVideoConf(Context context, String confId) {
        // Joins with isFromNative false.
        joinVideoConf(context, confId, false);
    }

    @Override
    public void joinVideoConf(Context context, String confId, boolean isFromNative) {
        // Checks run in this order: network, an active live session, the arguments, then whether a
        // conference is already running. The network and live exits show a toast before any trace
        // is opened.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TelConfInterfaceImpl", "joinVideoConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (TeleConfTools.isLiveActive()) {
            AndTools.showToast(R.string.dt_live_audio_in_focused);
            return;
        }
        Trace trace = TraceUtils.getTrace("tele_conf", "TelConfInterfaceImpl");
        // An empty id or a null context is traced as an error, and list listeners are notified
        // before returning.
        if (TextUtils.isEmpty(confId) || context == null) {
            trace.error("context is null or confid is null");
            trace.endTrace();
            TeleConfListManager.getInstance().notifyListChange();
            return;
        }
        DoraemonTools.getStatistics().ctrlClicked("joinVideoConf");
        // If a video conference is already running, the same id reopens it through
        // recoverVideoConf and a different id only shows the on-going toast. A running conference
        // without room info is traced as an error.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            VideoConfRoomInfoObject roomInfo = TeleVideoConfDataCenter.getInstance().getCurrVideoConfRoomInfo();
            if (roomInfo == null) {
                trace.error("conf running while room info is null");
                trace.endTrace();
                TeleConfListManager.getInstance().notifyListChange();
                return;
            } else if (confId.equals(roomInfo.getConferenceId())) {
                Navigation.recoverVideoConf(context, null);
            } else {
                TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            }
        } else {
            trace.info("joinVideoConfCall, recordId:" + confId);
            // No conference is running, so the id is checked with the server before joining; see
            // checkAndJoinVideoConf.
            this.checkAndJoinVideoConf(context, confId);
        }
        // Every path after the trace was created ends it, either here or in an early-return
        // branch.
        trace.endTrace();
    }

    @Override
    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject identity) {
        if (activity != null && identity != null) {
            // Uses the UNKNOWN source. A null activity or identity does nothing.
            TeleConfQuickStartCallHelper.getInstance().nav2QuickStartCallDialog(activity, identity, TelQuickStartSource.UNKNOWN);
        }
    }

    @Override
    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject identity, TelQuickStartSource source) {
        if (activity != null && identity != null) {
            TeleConfQuickStartCallHelper.getInstance().nav2QuickStartCallDialog(activity, identity, source);
        }
    }

    @Override
    public void showConfIntroDialogIfNeeded(Activity activity, boolean showVoipOnly) {
        // empty
    }

    @Override
    public void nav2QuickStartCallDialog(Activity activity, UserIdentityObject identity, TelQuickStartSource source, boolean isNewType) {
        if (activity != null && identity != null) {
            // isNewType chooses between the current and the old quick-start dialog. Both receive
            // the same identity and source.
            if (isNewType) {
                TeleConfQuickStartCallHelper.getInstance().nav2QuickStartCallDialog(activity, identity, source);
            } else {
                TeleConfQuickStartCallHelper.getInstance().nav2OldQuickStartCallDialog(activity, identity, source);
            }
        }
    }

    @Override
    public int getConfTitleShowVersion() {
        return TeleConfConfigCenter.getInstance().getConfTitleVersion();
    }

    @Override
    public String getConfDisplayNick(UserProfileObject userProfileObject) {
        if (userProfileObject == null) {
            return null;
        }
        // The nick is taken from TeleConfConfigCenter with its boolean argument false; a null
        // profile gives null without asking it.
        return TeleConfConfigCenter.getInstance().getNickNameByProfile(userProfileObject, false);
    }

    @Override
    public String getConferenceCallTitle() {
        return TeleConfConfigCenter.getInstance().getConfTitle();
    }

    @Override
    public void navToSelectorForVideoConfByConversation(Activity activity, String conversationId) {
        final Activity act = activity;
        LogUtil.logD("TelConfInterfaceImpl", "navToSelectorForVideoConfByConversation");
        // Same asynchronous conversation lookup as the String overload of
        // createCallFromConversation, forwarding to the Conversation overload below.
        IMEngine.getIMService(ConversationService.class).getConversation(((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation != null) {
                    navToSelectorForVideoConfByConversation(act, conversation);
                }
            }

            @Override
            public void onException(String code, String reason) {
                //empty
            }

            @Override
            public void onProgress(Conversation object, int progress) {
                //empty
            }
        }, Callback.class, act), conversationId);
    }

    @Override
    public void navToSelectorForVideoConfByConversation(Activity activity, Conversation conversation) {
        LogUtil.logD("TelConfInterfaceImpl", "navToSelectorForVideoConfByConversation");
        final Activity act = activity;
        // activity is captured as act before this check so the click listeners below can use it.
        if (activity == null || conversation == null) {
            return;
        }

        // Group chat. When VoIP conferences are enabled, a two-item menu (voice, video) is shown.
        // Otherwise the member picker opens directly for a video conference.
        if (conversation.type() == 2) {
            // 群会议（包括多人语音）
            if (TeleConfConfigCenter.getInstance().isVoipConfValid()) {
                final Conversation conversation_ = conversation;
                MenuDialog.MenuWrapper voipMenuWrapper = new MenuDialog.MenuWrapper(R.string.icon_voicephone_fill, R.string.dt_conference_history_conferencetype_voipoto_conftitle);
                voipMenuWrapper.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The running check happens at click time, not when the menu is built, so
                        // a conference started while the menu is open still blocks a new one.
                        if (!TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                            // The voice-conference picker uses the phone-conference member limit
                            // and the ACTIVITY_IDENTIFY_VOIP_CONFERENCE tag.
                            TelConfInterfaceImpl.this.navToGroupChoose(
                                    act,
                                    act.getResources().getString(R.string.dt_conference_history_conferencetype_voipoto_conftitle),
                                    act.getResources().getString(R.string.conf_txt_conference_launch_text),
                                    TeleConfConfigCenter.getInstance().getConfMemNum(),
                                    conversation_.conversationId(),
                                    "ACTIVITY_IDENTIFY_VOIP_CONFERENCE");
                            DoraemonTools.getStatistics().ctrlClicked(null, "chat_calllist_voipconf_click", null);
                            ConferenceSeerTracker.clickEvent("conference_start_popup_mdl", "conference_audio_btn", "0", "0");
                        } else {
                            TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
                        }
                    }
                });

                MenuDialog.MenuWrapper videoMenuWrapper = new MenuDialog.MenuWrapper(R.string.icon_conf_video_fill, R.string.dt_conference_start_btntitle_videoconf);
                videoMenuWrapper.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("conversation_id", conversation_.conversationId());
                            // Video skips the picker and opens the video conference page, with the
                            // group's conversation id in the bundle.
                            Navigation.gotoVideoConf(activity, null, bundle);
                            DoraemonTools.getStatistics().ctrlClicked(null, "chat_calllist_videocall_click", null);
                            ConferenceSeerTracker.clickEvent("conference_start_popup_mdl", "conference_video_btn", "0", "1");
                        } else {
                            TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
                        }
                    }
                });

                String  title2 = DingtalkBase.getInstance().getApplication().getString(R.string.dt_conference_callcenter_startconference);
                // Voice is added first, so it is listed above video.
                new MenuDialog(act).addMenu(voipMenuWrapper).addMenu(videoMenuWrapper).setTitle(title2).show();
            } else {
                //直接跳转选人页面
                if (!TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                    String title = act.getResources().getString(R.string.dt_conference_start_btntitle_videoconf);
                    String checkTips = act.getResources().getString(R.string.conf_txt_conference_launch_text);
                    // Here the cap is only the video limit, because only a video conference can be
                    // started from this branch.
                    int vcLimitNum = TeleConfVideoHelper.instance().getSupportMaxNumber();
                    navToGroupChoose(act, title, checkTips, vcLimitNum, conversation.conversationId(), "ACTIVITY_IDENTIFY_VIDEO_CONFERENCE");
                } else {
                    // 拦截会议正在进行
                    TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
                }
            }
        } else if (conversation.type() == 1) {
            // 单人视频通话
            DoraemonTools.getStatistics().ctrlClicked("chat_videocall_button_click");

            // One-to-one chat. The peer checks match createCallFromConversation; then a
            // voice/video menu is built for the peer.
            long p2pUid = getPeerUidFromConversation(conversation);
            if (p2pUid <= 0 || p2pUid == UserEngine.getInstance().getCurrentUid()) {
                if (p2pUid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                    AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_call_myself_prompt));
                }
                return;
            }

            // The uid list and bundle are shared by both menu items, so either choice carries the
            // same peer and conversation id.
            final List<Long> uids = new ArrayList<>();
            uids.add(p2pUid);
            final Bundle bundle = new Bundle();
            bundle.putString("conversation_id", conversation.conversationId());

            //多形态视频
            MenuDialog.MenuWrapper videoMenuWrapper = new MenuDialog.MenuWrapper(R.string.icon_conf_video_fill, R.string.dt_conference_start_btntitle_video);
            videoMenuWrapper.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DoraemonTools.getStatistics().ctrlClicked("chat_videocall_button_video_click");
                    // Goes through createAVideoCall, which repeats the network check and the
                    // unknown-contact check.
                    createAVideoCall(act, uids, bundle);
                }
            });
            MenuDialog.MenuWrapper voipMenuWrapper = new MenuDialog.MenuWrapper(R.string.icon_voicephone_fill, R.string.dt_conference_start_btntitle_voip);
            voipMenuWrapper.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DoraemonTools.getStatistics().ctrlClicked("chat_videocall_button_audio_click");
                    // Goes through createAVoIPCall, which repeats the network check and the
                    // unknown-contact check.
                    createAVoIPCall(act, uids, bundle);
                }
            });
            MenuDialog menuDialog = new MenuDialog(act);
            menuDialog.addMenu(voipMenuWrapper).addMenu(videoMenuWrapper);

            final MenuDialog dialog1 = menuDialog;
            final String title1 = DingtalkBase.getInstance().getApplication().getString(R.string.dt_conf_callselect_btn_make_call);
            // The menu is shown only after the peer profile lookup finishes. On success with a
            // profile, the peer's nick is appended to the title after a space. On failure or a
            // null profile, the plain title is used.
            ContactInterface.getInterfaceImpl().getUserProfile(p2pUid, new ApiEventListener<UserProfileObject>() {

                @Override
                public void onException(String s, String s1) {
                    dialog1.setTitle(title1).show();
                }

                @Override
                public void onDataReceived(final UserProfileObject userProfileObject) {
                    String localTitle = title1;
                    if (userProfileObject != null) {
                        localTitle = StringUtils.getAppendString(localTitle, " ", userProfileObject.nick);
                    }

                    dialog1.setTitle(localTitle).show();
                }

                @Override
                public void onProgress(Object o, int i) {
                }
            });
        }
    }

    @Override
    public void createCall(final Context context, List<UserIdentityObject> users) {
        LogUtil.logD("TelConfInterfaceImpl", "createCall");
        // No conversation id is passed, so the selection page starts without one.
        Navigation.gotoSelectForCall(context, users, null);
    }

    @Override
    public void createVoipConf(final Context context, List<UserIdentityObject> users, Bundle bundle) {
        LogUtil.logD("TelConfInterfaceImpl", "createVoipConf");
        if (context == null || users == null || users.isEmpty()) {
            return;
        }
        TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto VoIP conf by uids " + users.size());
        // A missing bundle is created so that conf_type 2 is set before navigating on every path
        // that gets this far.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("conf_type", 2);
        Navigation.gotoVoipConf(context, users, bundle);
    }

    @Override
    public void createVideoConf(Context context, List<UserIdentityObject> users, Bundle bundle) {
        LogUtil.logD("TelConfInterfaceImpl", "createVideoConf");
        if (context == null || users == null || users.isEmpty()) {
            return;
        }
        TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto video conf by uids " + users.size());

        // The video type defaults to 1. A bundle without conf_video_to_user_type yields -1, which
        // is turned back into 1. Only 0, as set by VideoCallProfileCallback, selects
        // TYPE_VIDEO_P2P; any other value, for example 1 or 2, selects TYPE_VIDEO_CONF.
        int videoToUserType = 1;
        String cid = null;
        if (bundle != null) {
            cid = bundle.getString("conversation_id", null);
            videoToUserType = bundle.getInt("conf_video_to_user_type", -1);
            videoToUserType = videoToUserType >= 0 ? videoToUserType : 1;
        }

        Navigation.createForCall(context, users, cid, videoToUserType == 0 ? CallTypeEnum.TYPE_VIDEO_P2P.valueOf() : CallTypeEnum.TYPE_VIDEO_CONF.valueOf());
        TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto video conf direct.");
    }

    @Override
    public void chooseMemberForTelConf(final Activity activity, List<UserIdentityObject> selectedUsers, Bundle bundle) {
        LogUtil.logD("TelConfInterfaceImpl", "chooseMemberForTelConf");
        if (activity == null || selectedUsers == null) {
            return;
        }

        // The conversation id is optional and is read from conversation_id when a bundle is given.
        String cid = bundle != null ? bundle.getString("conversation_id", null) : null;
        Navigation.gotoSelectForCall(activity, selectedUsers, cid);
    }

    @Override
    public int getTelConfMinimumNumber() {
        return TeleConfConfigCenter.getInstance().getConfMinNum();
    }

    @Override
    public int getTelConfSupportNumber() {
        return TeleConfConfigCenter.getInstance().getConfMemNum();
    }

    @Override
    public int getVideoConfSupportNumber() {
        return TeleConfVideoHelper.instance().getSupportMaxNumber();
    }

    @Override
    public void nav2SystemPermissionSetting(Context context) {
        PermissionCheckUtil.gotoPermissionSettings();
    }

    @Override
    public void handleUserOrgChanged(UserProfileExtensionObject currentUser) {
        // A change of the user's organisation triggers a fresh pull of the conference config.
        TeleConfConfigCenter.getInstance().getConfConfig();
    }

    @Override
    public void navToConfRecords(final Context context) {
        if (context == null) {
            return;
        }

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/confenencelist", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP is always added, so if the records page is
                // already in the task, the activities above it are removed instead of another copy
                // being stacked.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });
    }

    @Override
    public boolean isConfConversation(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }
        // True only when IMInterface resolves the id as a single chat whose peer uid is exactly
        // 164902. An empty id gives false without asking.
        return IMInterface.getInterfaceImpl().getUidFromSingleChatConversation(cid) == 164902;
    }

    @Override
    public void videoConfNotificationRoute(Intent intent) {
        TeleConfNotificationRouter.parseIntent(intent);
    }

    @Override
    public boolean isVideoConfOnGoing() {
        return TeleVideoConfDataCenter.getInstance().isConfRunning();
    }

    @Override
    public boolean isVideoConfCreating() {
        return TeleVideoConfDataCenter.getInstance().isSessionCreating();
    }

    @Override
    public String getConfCid() {
        return TeleConfConfigCenter.getInstance().createCid();
    }

    @Override
    public void pullConfConfig() {
        LogUtil.logD("TelConfInterfaceImpl", "pullConfConfig");

        // The config pull, a background device report and the phone service start happen in this
        // order. The report runs on its own thread, so the SIM queries do not run on the caller's
        // thread.
        TeleConfConfigCenter.getInstance().getConfConfig();
        AndTools.createThread("TelConfInterfaceImpl").start(new Runnable() {
            @Override
            public void run() {
                try {
                    Application context = DingtalkBase.getInstance().getApplication();
                    // Reports whether the device has several SIM slots and how many SIM cards are
                    // found. A null slot list counts as 0.
                    boolean multiSlots = PhoneCallUtil.isMultiSlots(context);
                    List<SIMCardSlotInfo> slotInfos = PhoneCallUtil.getSimCardInfo(context);
                    int simNum = 0;
                    if (slotInfos != null) {
                        simNum = slotInfos.size();
                    }

                    // 埋点: 1.是否为多卡机型 2.双卡手机手机中sim卡的数量
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("isMulti", Boolean.toString(multiSlots));
                    map.put("simNum", String.valueOf(simNum));
                    DoraemonTools.getStatistics().ctrlClicked(null, "tele_device_multi_card_type", map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts on the calling thread right after the report thread is launched, without waiting
        // for the report.
        TeleConfPhoneHelper.instance().startPhoneService();
    }

    @Override
    public void pullConfById(long confId, boolean isList) {
        TeleConfVideoHelper.instance().pullVideoConf(confId);
    }

    @Override
    public void updateConfConfig(String type, String value) {
        // An empty key or value is ignored. autolift is passed to the JSON-based auto-pickup
        // config update and auto_pick to the auto-pickup status update. Any other key is only
        // traced.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(value)) {
            return;
        }

        if ("autolift".equals(type)) {
            TeleConfPhoneHelper.instance().updateAutoPickupConfigWithJson(value);
        } else if ("auto_pick".equals(type)) {
            TeleConfPhoneHelper.instance().updateAutoPickupStatusWith(value);
        } else {
            TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Invalid or offline config key " + type);
        }
        return;
    }

    @Override
    public void reset() {
        LogUtil.logD("TelConfInterfaceImpl", "TelConfInterfaceImpl reset ");

        //phone
        TeleConfPhoneHelper.instance().resetConfStored();
        // Teardown order: stored phone conference data and the phone service first, then video
        // helper state, then the shared conference status, and finally both engines with their
        // float views.
        TeleConfPhoneHelper.instance().stopPhoneService();
        // end phone

        // video
        TeleConfVideoHelper.instance().resetVideoConf();


        //清空
        TeleConfDataCenter.getInstance().setStatus(TeleConfConsts.STATUS_TERMINATED);
        // The status is set to terminated before the data is reset, so anything reading the status
        // during the reset already sees it ended.
        TeleConfDataCenter.getInstance().resetConf();

        //清空视频数据
        VideoConfEngine.getInstance().endConf();
        TeleConfFloatManager.getInstance().hideFloatView();

        // The VoIP engine and its float view are shut down after the video ones; both are hidden
        // even if only one was showing.
        VoipConfEngine.getInstance().endConf();
        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    @Override
    public void onApplicationCreate() {
        super.onApplicationCreate();
        TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "onApplicationCreate");

        // Push init runs on the calling thread. The helper inits below run on a worker thread in
        // this order: ApplicationStateUtil, the phone helper, favorites, then the settings fetch.
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).initPush();

        AndTools.createThread("TelConfInterfaceImpl").start(new Runnable() {
            @Override
            public void run() {
                try {
                    ApplicationStateUtil.init(DingtalkBase.getInstance().getApplication());
                    TeleConfPhoneHelper.instance().init();
                    TeleConfFavoritesHelper.instance().init();
                    TeleConfPhoneHelper.instance().getTeleConfSetting();
                    return;
                } catch (Exception e) {
                    // A failure in one init skips the ones after it on that thread and is only
                    // printed.
                    e.printStackTrace();
                }
            }
        });

        // RTC conference logging follows the app's debug flag, and its messages are routed into
        // TraceUtils with their own biz name and tag. The level argument is not passed on.
        StRtcConfLogUtil.setDebug(Foundation.isDebug());
        StRtcConfLogUtil.setAgent(new StRtcConfLogUtil.TraceAgent() {
            @Override
            public void trace(@NonNull String bizName, int level, @NonNull String tag, String message) {
                TraceUtils.trace(bizName, tag, message);
            }
        });
    }

    @Override
    public void registerNotificationListeners() {
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).registerListeners();
    }

    @Override
    public void unregisterNotificationListeners() {
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).unregisterListeners();
    }


    @Override
    public void navToVideoConf(Context context, List<Long> uids) {
        // A null context or null uids only logs a warning. An empty list opens the video
        // conference page with no invitees and no profile lookup.
        if (context == null || uids == null) {
            LogUtil.logW("TelConfInterfaceImpl", "navToVideoConf uids or context is null , uids = " + uids);
            return;
        } else if (uids.isEmpty()) {
            LogUtil.logD("TelConfInterfaceImpl", "navToVideoConf uids isEmpty");
            Navigation.gotoVideoConf(context);
            return;
        }
        LogUtil.logD("TelConfInterfaceImpl", "navToVideoConf uids = " + uids);
        ContactInterface.getInterfaceImpl().getUserProfileList(uids, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onDataReceived(List<UserProfileObject> objects) {
                if (objects == null || objects.size() == 0) {
                    return;
                }
                List<UserIdentityObject> identities = new ArrayList<>();
                for (UserProfileObject object : objects) {
                    if (object == null) {
                        continue;
                    }
                    identities.add(UserIdentityObject.getUserIdentityObject(object));
                }
                Bundle bundle = new Bundle();
                // Null profiles are skipped. The bundle marks the start as not coming from a
                // service, with message conf_caller and video type 1, which is an ordinary video
                // conference.
                bundle.putBoolean("isFromService", false);
                bundle.putString("message", "conf_caller");
                //默认邀请普通视频会议
                bundle.putInt("conf_video_to_user_type", 1);
                // Nothing is created when no profiles come back; a lookup error is only traced.
                Navigation.createVideoConfAllType(context, identities, bundle);
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Goto video conf by uids " + identities.size());
            }

            @Override
            public void onException(String s, String s1) {
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Nav to conf " + s + "," + s1);
            }

            @Override
            public void onProgress(Object o, int i) {
            }
        });
    }

    @Override
    public void navToVideoConf(Context context, String confId) {
        // Both confId overloads ignore a null context or an empty id. This one passes isFromNative
        // false.
        if (context == null || TextUtils.isEmpty(confId)) {
            return;
        }
        Navigation.gotoVideoConf(context, confId, false);
    }

    @Override
    public void navToVideoConf(Context context, String confId, boolean isFromNative) {
        if (context == null || TextUtils.isEmpty(confId)) {
            return;
        }
        Navigation.gotoVideoConf(context, confId, isFromNative);
    }

    @Override
    public void navToVideoConfList(Context context) {
        LogUtil.logI("TelConfInterfaceImpl", "navToVideoConfList");
        TeleConfSwitchManager.getInstance().navVideoConfRecordListPage(context, null);
    }

    @Override
    public void registerRunningVideoConfListChangeListenerWeak(OnRefreshListListener listener) {
        TeleConfListManager.getInstance().addOnRefreshListListenerWeak(listener);
    }

    @Override
    public List<VideoConferenceInfoModel> getRunningVideoConfList() {
        return TeleConfListManager.getInstance().getRunningVideoConfList();
    }

    @Override
    public void pullRunningVideoConfList(ApiEventListener<List<VideoConferenceInfoModel>> listener) {
        TeleConfListManager.getInstance().pullRunningVideoConfList(listener);
    }

    @Override
    public void switchToTerminated() {
        TeleConfNotificationListeners.getInstance(DingtalkBase.getInstance().getApplication()).switchConfToTerminated();

    }

    /**
     * Asks the server about the conference by id and joins only when the reply has code 200 and
     * conference info whose status is neither 2 nor 3. A failed request shows the permission tip.
     * Failure and statuses 2 or 3 also send a local reservation-control broadcast (action 1001,
     * video type) and refresh the conference list. Any other code shows the server's cause as a
     * toast.
     */
    private void checkAndJoinVideoConf(final Context context, String recordId) {
        MultiVideoConferenceGetModel multiVideoConferenceGetModel = new MultiVideoConferenceGetModel();
        multiVideoConferenceGetModel.conferenceId = recordId;


        MeetingConfMgrAPIImpl.checkVideoConferenceInfo(multiVideoConferenceGetModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceSimpleProfileModel>() {

            @Override
            public void onOperFailed(String errCode, String errMsg, Throwable e) {
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", StringUtils.getAppendString("Get video conf(new version) info failed ", errCode, ", reason ", errMsg));
                CheckCertifyUtil.showTipCheckConfPermission(errCode, errMsg);

                Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                intent.putExtra("conf_reservation_action", 1001);
                // The broadcast goes through LocalBroadcastManager, so only receivers in this
                // process registered for the reservation action get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                TeleConfListManager.getInstance().notifyListChange();

            }

            @Override
            public void onOperSuccess(MultiVideoConferenceSimpleProfileModel simpleProfileModel) {
                // A missing reply or reply code only refreshes the list, with no toast.
                if (simpleProfileModel == null || simpleProfileModel.code == null) {
                    TeleConfListManager.getInstance().notifyListChange();
                    return;
                }
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Get video conf(new version) info success " + simpleProfileModel.code);
                if (200 == simpleProfileModel.code.intValue()) {
                    MultiVideoConferenceInfoModel videoConferenceInfo = simpleProfileModel.videoConferenceInfo;
                    if (videoConferenceInfo != null) {
                        Integer status = videoConferenceInfo.confStatus;
                        // A null status is traced and refreshes the list without joining.
                        if (status == null) {
                            TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "Get videoconf info, status is null");
                            TeleConfListManager.getInstance().notifyListChange();
                            return;
                        } else if (status.intValue() == 2 || status.intValue() == 3) {
                            AndTools.showToast(R.string.conf_txt_terminated);

                            Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                            intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                            intent.putExtra("conf_reservation_action", 1001);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            TeleConfListManager.getInstance().notifyListChange();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "conf_caller:conf_calling");
                        // The join message is conf_caller:conf_calling, and the invite object is
                        // built from the server's conference info.
                        Navigation.joinVideoConf(VideoConfInviteObject.fromIDL(videoConferenceInfo), bundle);
                        return;
                    }
                }
                // Reached for any code other than 200, and for 200 without conference info.
                AndTools.showToast(simpleProfileModel.cause);
                TeleConfListManager.getInstance().notifyListChange();
            }
        });
        return;
    }

    /**
     * Opens the group member page in choose mode 0 with the given cap, picker tag and the
     * conference_choose_limit tip. The current user's identity goes in unchecked_users. An empty
     * title, tag or cid, or a negative cap, returns without navigating; an empty check tip is
     * allowed.
     */
    private void navToGroupChoose(Activity activity, String ExtraTitle, String ExtraChecktips, int ExtraLimitCount, String cid, String ExtraActivityIdentify) {
        LogUtil.logD("TelConfInterfaceImpl", "navToGroupChoose");
        if (TextUtils.isEmpty(ExtraTitle) || ExtraLimitCount < 0 || TextUtils.isEmpty(ExtraActivityIdentify) || TextUtils.isEmpty(cid)) {
            return;
        }
        Bundle localBundle = new Bundle();
        localBundle.putInt("choose_mode", 0);
        localBundle.putInt("count_limit", ExtraLimitCount);
        localBundle.putString("activity_identify", ExtraActivityIdentify);
        localBundle.putInt("count_limit_tips", R.string.conference_choose_limit);
        ArrayList<UserIdentityObject> localIdentityObject = new ArrayList<>();
        localIdentityObject.add(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
        localBundle.putParcelableArrayList("unchecked_users", localIdentityObject);
        IMInterface.getInterfaceImpl().navToConversationMemberPage(activity, cid, ExtraTitle, ExtraChecktips, localBundle);
    }

    private void intoConfStartByCode(final Context context, final String code) {
        // The click is tracked before the in-flight guard, so repeated taps are still counted.
        VideoConfSeerUtil.trackClick(null, "conference_oncall_join_btn");
        LogUtil.logW("TelConfInterfaceImpl", "intoConfStartByCode code = " + code);
        if (onPostTokenByCode) {
            LogUtil.logW("TelConfInterfaceImpl", "intoConfStartByCode isOnPostTokenByCode is true");
            return;
        }
        // The token request starts only if CheckCertifyUtil's permission check runs this runnable.
        // The guard is set inside it, not before.
        CheckCertifyUtil.checkConfPermission(context, new Runnable() {
            @Override
            public void run() {

                onPostTokenByCode = true;

                MeetingConfMgrAPIImpl.getTokenByCode(code, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
                    @Override
                    public void onOperFailed(String code, String reason, Throwable e) {
                        // Both callbacks clear the guard first, so a failure or a null result
                        // allows the next attempt.
                        onPostTokenByCode = false;
                        LogUtil.logW("TelConfInterfaceImpl", "getTokenByCode onOperFailed code = " + code + " reason = " + reason);
                        CheckCertifyUtil.showTipCheckConfPermission(code, reason);
                    }

                    @Override
                    public void onOperSuccess(MultiVideoConferenceInfoModel confInfoModel) {
                        onPostTokenByCode = false;
                        LogUtil.logW("TelConfInterfaceImpl", "getTokenByCode onOperSuccess");

                        if (confInfoModel == null) {
                            return;
                        }
                        LogUtil.logD("TelConfInterfaceImpl", "intoConfStartByCode getTokenByCode success confId = " + confInfoModel.conferenceId);
                        // A missing status converts to -1, which is not treated as ended. Statuses
                        // 2 and 3 get the terminated toast, the reservation broadcast on the
                        // application context and a list refresh.
                        if (2 == ConvertVoUtil.convertInteger(confInfoModel.confStatus, -1) || 3 == ConvertVoUtil.convertInteger(confInfoModel.confStatus, -1)) {
                            LogUtil.logD("TelConfInterfaceImpl", "intoConfStartByCode getTokenByCode confId = " + confInfoModel.conferenceId + " is end!");
                            AndTools.showToast(R.string.conf_txt_terminated);

                            Intent intent = new Intent("com.workapp.teleconf.control.reservation");
                            intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
                            intent.putExtra("conf_reservation_action", 1001);
                            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
                            TeleConfListManager.getInstance().notifyListChange();
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("message", "conf_caller:conf_calling");
                        VideoConfInviteObject inviteObject = VideoConfInviteObject.fromIDL(confInfoModel);
                        // The code-join page receives the invite object built from the returned
                        // conference info.
                        Navigation.gotoIntoConfStartFromCode(context, inviteObject);
                    }
                });
            }
        });
    }

    @Override
    public void showConfCreatingToastTip() {
        TeleVideoConfDataCenter.getInstance().showCreatingTipToast();
    }

    @Override
    public void showConfOnGoingToastTip() {
        TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
    }

    @Override
    public void navToConfStartByCode(final Context context, final String code) {
        // Order: live session, arguments, then a running or still-creating conference, each with
        // its own toast. The code-join flow starts only when none of these applies.
        if (TeleConfTools.isLiveActive()) {
            LogUtil.logW("TelConfInterfaceImpl", "navToConfStartByCode isLiveActive");
            AndTools.showToast(R.string.dt_live_audio_in_focused);
            return;
        }

        if (TextUtils.isEmpty(code) || context == null) {
            LogUtil.logW("TelConfInterfaceImpl", "navToConfStartByCode code isEmpty or context == null");
            TeleConfListManager.getInstance().notifyListChange();
            return;
        }

        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            LogUtil.logD("TelConfInterfaceImpl", "navToConfStartByCode isConfRunning");
            TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
        } else if (TeleVideoConfDataCenter.getInstance().isSessionCreating()) {
            LogUtil.logD("TelConfInterfaceImpl", "navToConfStartByCode isSessionCreating");
            TeleVideoConfDataCenter.getInstance().showCreatingTipToast();
        } else {
            LogUtil.logD("TelConfInterfaceImpl", "navToConfStartByCode intoConfStartByCode");
            intoConfStartByCode(context, code);
        }
    }

    // ---- calls asked for by the web app jsapis (retail / biz Telephone plugins) ----

    /**
     * Calls a member of an organisation: a DingTalk (VoIP) call to uid. Calling oneself only shows
     * the prompt.
     */
    @Override
    public void makeCall(Activity activity, String corpId, long uid) {
        if (activity == null || uid <= 0) {
            return;
        }
        if (uid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            AndTools.showToast(DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_call_myself_prompt));
            return;
        }
        // Goes through createAVoIPCall with no bundle, so no conversation id is attached.
        List<Long> uids = new ArrayList<Long>();
        uids.add(uid);
        createAVoIPCall(activity, uids);
    }

    /**
     * Asks the server to place a business call from info's number to mobile (the server rings
     * both ends); a failure shows the call-failed toast.
     */
    @Override
    public void createBizCall(Context context, String mobile, TelBizNumInfo info) {
        // Calls with no callee uid and no agent id. placeBizCall fails with code 3 when info is
        // null or not valid, and that failure lands in the toast below.
        placeBizCall(null, mobile, info, null, new unnamed.DataCallback<String>() {
            @Override
            public void onDataReceived(String businessId) {
                TraceUtils.trace("tele_conf", "TelConfInterfaceImpl", "biz call placed " + businessId);
            }

            @Override
            public void onException(String code, String reason) {
                AndTools.showToast(R.string.ding_call_fail_tip);
            }
        });
    }

    @Override
    public void isOpenBizCall(String corpId, final unnamed.DataCallback<Boolean> callback) {
        // Answers true only when the fetched number info is valid. Fetch errors, such as a missing
        // corpId or service (code 3), are passed through unchanged.
        fetchBizNumInfo(corpId, new unnamed.DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo info) {
                if (callback != null) {
                    callback.onDataReceived(info != null && info.mBeValid);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /**
     * The business number of the organisation the user currently works in.
     */
    @Override
    public void getBizNumInfo(unnamed.DataCallback<TelBizNumInfo> callback) {
        // corpId stays null when there is no current employee or its orgId is not positive.
        // fetchBizNumInfo then fails with code 3.
        String corpId = null;
        com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject employee =
                ContactInterface.getInterfaceImpl().getCurrentOrgEmployee();
        if (employee != null && employee.orgId > 0) {
            corpId = ContactInterface.getInterfaceImpl().getCorpIdByOrgId(employee.orgId);
        }
        fetchBizNumInfo(corpId, callback);
    }

    /**
     * Offers the ways to call phoneNumber (system call, business call when the organisation has a
     * business number, DingTalk call) and answers the chosen call type (CallTypeEnum value).
     */
    @Override
    public void quickCall(final Activity activity, final String phoneNumber, final unnamed.DataCallback<Integer> callback) {
        // Error code 2 means the activity or number is missing. The three requested types are
        // system, business and VoIP; the menu later drops any that cannot reach this number. The
        // callback receives only the chosen call type, not the full QuickCallResult.
        if (activity == null || TextUtils.isEmpty(phoneNumber)) {
            if (callback != null) {
                callback.onException("2", "activity or phoneNumber null");
            }
            return;
        }
        List<Integer> types = new ArrayList<Integer>();
        types.add(CallTypeEnum.TYPE_SYS.valueOf());
        types.add(CallTypeEnum.TYPE_BIZ_CALL.valueOf());
        types.add(CallTypeEnum.TYPE_VOIP.valueOf());
        showQuickCallChooser(activity, phoneNumber, null, null, null, null, types, new unnamed.DataCallback<QuickCallResult>() {
            @Override
            public void onDataReceived(QuickCallResult result) {
                if (callback != null) {
                    callback.onDataReceived(result.callType);
                }
            }

            @Override
            public void onException(String code, String reason) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    @Override
    public void quickCallList(Activity activity, String phoneNumber, Long uid, String title, String content,
                              String agentId, String corpId, List<Integer> typeList,
                              unnamed.DataCallback<QuickCallResult> callback) {
        // Needs a non-empty type list and at least a number or a positive uid; otherwise the
        // callback gets code 2.
        if (activity == null || typeList == null || typeList.isEmpty()
                || (TextUtils.isEmpty(phoneNumber) && (uid == null || uid <= 0))) {
            if (callback != null) {
                callback.onException("2", "activity, typeList or callee null");
            }
            return;
        }
        showQuickCallChooser(activity, phoneNumber, uid, title, content, agentId, typeList, callback);
    }

    /**
     * Shows the call types of typeList that can reach the callee (VoIP and video need a uid, system
     * call a number, business call a valid business number), places the chosen one and answers it.
     */
    private void showQuickCallChooser(final Activity activity, final String phoneNumber, final Long uid,
                                      final String title, final String content, final String agentId,
                                      final List<Integer> typeList,
                                      final unnamed.DataCallback<QuickCallResult> callback) {
        // Business-number info is fetched first so the menu knows whether to offer a business
        // call. If the fetch fails, the menu is still shown, without the business option.
        getBizNumInfo(new unnamed.DataCallback<TelBizNumInfo>() {
            @Override
            public void onDataReceived(TelBizNumInfo info) {
                showQuickCallMenu(activity, phoneNumber, uid, title, content, agentId, typeList, info, callback);
            }

            @Override
            public void onException(String code, String reason) {
                showQuickCallMenu(activity, phoneNumber, uid, title, content, agentId, typeList, null, callback);
            }
        });
    }

    private void showQuickCallMenu(final Activity activity, final String phoneNumber, final Long uid,
                                   final String title, final String content, final String agentId,
                                   final List<Integer> typeList, final TelBizNumInfo bizInfo,
                                   final unnamed.DataCallback<QuickCallResult> callback) {
        // The callee uid counts only when it is positive and not the current user's, so a
        // self-call gets no option that needs a uid.
        final boolean hasUid = uid != null && uid > 0 && uid != DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        final boolean hasNumber = !TextUtils.isEmpty(phoneNumber);
        final List<Integer> offered = new ArrayList<Integer>();
        final List<String> labels = new ArrayList<String>();
        // Types keep their typeList order, and null or repeated entries are skipped. A type
        // without a way to reach the callee gets no label. For example, SYS, BIZ, VOIP, SYS with a
        // number, no uid and no valid business number offers SYS, then VOIP.
        for (Integer type : typeList) {
            if (type == null || offered.contains(type)) {
                continue;
            }
            int label = 0;
            if (type == CallTypeEnum.TYPE_SYS.valueOf() && hasNumber) {
                label = R.string.dt_conference_single_normalcall;
            } else if (type == CallTypeEnum.TYPE_BIZ_CALL.valueOf() && bizInfo != null && bizInfo.mBeValid
                    && (hasNumber || hasUid)) {
                label = R.string.dt_smart_bizcall;
            } else if (type == CallTypeEnum.TYPE_VOIP.valueOf() && (hasUid || hasNumber)) {
                label = R.string.dt_conference_business_call;
            } else if (type == CallTypeEnum.TYPE_VIDEO_P2P.valueOf() && hasUid) {
                label = R.string.and_conference_video_call;
            }
            if (label != 0) {
                offered.add(type);
                labels.add(activity.getString(label));
            }
        }
        // Code 9 means nothing in typeList can reach the callee; no dialog is shown.
        if (offered.isEmpty()) {
            if (callback != null) {
                callback.onException("9", "no call type can reach the callee");
            }
            return;
        }
        // The dialog is built on the UI thread, because this can run from the business-number
        // request's callback. It is skipped if the activity is already finishing.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
                // The header is title and content on two lines when both are set, otherwise
                // whichever one is non-empty. With neither, the dialog has no title.
                String header = TextUtils.isEmpty(content) ? title
                        : (TextUtils.isEmpty(title) ? content : title + "\n" + content);
                if (!TextUtils.isEmpty(header)) {
                    builder.setTitle(header);
                }
                // labels and offered are parallel lists, so the clicked position indexes the
                // chosen type directly. uid is passed only when it passed the hasUid test.
                builder.setItems(labels.toArray(new String[labels.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        placeQuickCall(activity, offered.get(which), phoneNumber, hasUid ? uid : null,
                                agentId, bizInfo, offered, callback);
                    }
                });
                // Cancelling the dialog answers code -1.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onException("-1", "canceled");
                        }
                    }
                });
                builder.show();
            }
        });
    }

    private void placeQuickCall(final Activity activity, final int type, final String phoneNumber, final Long uid,
                                String agentId, TelBizNumInfo bizInfo, final List<Integer> offered,
                                final unnamed.DataCallback<QuickCallResult> callback) {
        // The server places business calls. The answer carries the returned business id as callId,
        // and a failure shows the call-failed toast before passing the error on.
        if (type == CallTypeEnum.TYPE_BIZ_CALL.valueOf()) {
            placeBizCall(uid, phoneNumber, bizInfo, agentId, new unnamed.DataCallback<String>() {
                @Override
                public void onDataReceived(String businessId) {
                    answerQuickCall(type, businessId, offered, callback);
                }

                @Override
                public void onException(String code, String reason) {
                    AndTools.showToast(R.string.ding_call_fail_tip);
                    if (callback != null) {
                        callback.onException(code, reason);
                    }
                }
            });
            return;
        }
        if (type == CallTypeEnum.TYPE_SYS.valueOf()) {
            // ACTION_DIAL only opens the dialer with the number filled in. The answer is sent
            // right away, before any call is made.
            Intent intent = new Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:" + encodeDialNumber(phoneNumber)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            answerQuickCall(type, null, offered, callback);
            return;
        }
        // With a uid, a one-to-one video or VoIP call is started through the public entry points
        // without a conversation id. The answer does not wait for the call to be set up.
        if (uid != null) {
            List<Long> uids = new ArrayList<Long>();
            uids.add(uid);
            if (type == CallTypeEnum.TYPE_VIDEO_P2P.valueOf()) {
                createAVideoCall(activity, uids);
            } else {
                createAVoIPCall(activity, uids);
            }
            answerQuickCall(type, null, offered, callback);
            return;
        }
        // A DingTalk call to a bare number: find the user who owns it first.
        ContactInterface.getInterfaceImpl().getUserProfileExtensionByMobile(phoneNumber,
                new ApiEventListener<UserProfileExtensionObject>() {
                    @Override
                    public void onDataReceived(UserProfileExtensionObject profile) {
                        // A missing profile or non-positive uid is routed into onException with
                        // code 8, so it gets the same toast and error answer as a failed lookup.
                        if (profile == null || profile.uid <= 0) {
                            onException("8", "no user owns this number");
                            return;
                        }
                        List<Long> uids = new ArrayList<Long>();
                        uids.add(profile.uid);
                        // The number's owner is always called by VoIP here, since video is offered
                        // only when a uid was given.
                        createAVoIPCall(activity, uids);
                        answerQuickCall(type, null, offered, callback);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        AndTools.showToast(R.string.ding_call_fail_tip);
                        if (callback != null) {
                            callback.onException(code, reason);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
    }

    /**
     * Removes spaces and then percent-encodes the rest for the tel: URI, so "+86 10" becomes
     * "%2B8610". number must not be null.
     */
    private static String encodeDialNumber(String number) {
        return android.net.Uri.encode(number.replace(" ", ""));
    }

    /**
     * Builds a success result with code 0, the chosen type, the call id (the business id or null)
     * and a copy of the offered types. A null callback makes this a no-op.
     */
    private static void answerQuickCall(int type, String callId, List<Integer> offered,
                                        unnamed.DataCallback<QuickCallResult> callback) {
        if (callback == null) {
            return;
        }
        QuickCallResult result = new QuickCallResult();
        result.succeeded = true;
        result.success = true;
        result.resultCode = 0;
        result.callType = type;
        result.callId = callId;
        result.callTypeList = new ArrayList<Integer>(offered);
        callback.onDataReceived(result);
    }

    /**
     * Asks the server whether corpId supports business calls and for its first business number.
     */
    private void fetchBizNumInfo(String corpId, final unnamed.DataCallback<TelBizNumInfo> callback) {
        com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService service =
                com.selrovel.idl.client.ServiceFactory.get(com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService.class);
        // A missing service or corpId fails with code 3 without sending a request; the reason text
        // tells the two apart.
        if (service == null || TextUtils.isEmpty(corpId)) {
            if (callback != null) {
                callback.onException("3", service == null ? "service not ready" : "no current organisation");
            }
            return;
        }
        com.alibaba.android.teleconf.sdk.idl.model.BizCallReqModel request =
                new com.alibaba.android.teleconf.sdk.idl.model.BizCallReqModel();
        request.corpId = corpId;
        service.getBizCallNum(request, new com.alibaba.android.dingtalkbase.rpc.RequestCallback<com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel>() {
            @Override
            public void onLoadSuccess(com.alibaba.android.teleconf.sdk.idl.model.BizCallNumModel model) {
                TelBizNumInfo info = new TelBizNumInfo();
                if (model != null && model.numInfoList != null) {
                    // Only the first entry with a non-empty number list is used, and only its
                    // first number. The number type comes from ispMap for that number, else from
                    // the response's callType, else 0.
                    for (com.alibaba.android.teleconf.sdk.idl.model.CallNumInfo numInfo : model.numInfoList) {
                        if (numInfo != null && numInfo.numList != null && !numInfo.numList.isEmpty()) {
                            info.mNumber = numInfo.numList.get(0);
                            info.mOrgId = numInfo.orgId;
                            Integer isp = numInfo.ispMap == null ? null : numInfo.ispMap.get(info.mNumber);
                            info.mNumType = isp != null ? isp : (model.callType == null ? 0 : model.callType);
                            break;
                        }
                    }
                }
                // Valid only when the server reports isSupport as TRUE and a number was found. A
                // response without numbers gives an invalid info rather than an error.
                info.mBeValid = model != null && Boolean.TRUE.equals(model.isSupport) && !TextUtils.isEmpty(info.mNumber);
                if (callback != null) {
                    callback.onDataReceived(info);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }
        });
    }

    /**
     * Asks the server to place a business call to calleeUid / calleeMobile from info's number;
     * answers the call's business id.
     */
    private void placeBizCall(Long calleeUid, String calleeMobile, TelBizNumInfo info, String agentId,
                              final unnamed.DataCallback<String> callback) {
        // callback must be non-null, since every path calls it without a check.
        com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService service =
                com.selrovel.idl.client.ServiceFactory.get(com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService.class);
        // Fails with code 3 before any request when the service is missing, the business info is
        // absent or invalid, or there is neither a mobile nor a positive uid.
        if (service == null || info == null || !info.mBeValid
                || (TextUtils.isEmpty(calleeMobile) && (calleeUid == null || calleeUid <= 0))) {
            callback.onException("3", "no business number or callee");
            return;
        }
        com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel request =
                new com.alibaba.android.teleconf.sdk.idl.model.BizCallCreateModel();
        request.calleeUid = calleeUid;
        request.calleeMobile = calleeMobile;
        request.bizCallNum = info.mNumber;
        request.orgId = info.mOrgId;
        // source is 1 when a mobile is given and 0 when calling by uid only.
        request.source = TextUtils.isEmpty(calleeMobile) ? 0 : 1;
        request.agentId = agentId;
        service.createBizCall(request, new com.alibaba.android.dingtalkbase.rpc.RequestCallback<com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel>() {
            @Override
            public void onLoadSuccess(com.alibaba.android.teleconf.sdk.idl.model.BizCallResultModel model) {
                // A missing result, a missing result code or code 0 counts as success and answers
                // the business id. Otherwise the server's code and cause are passed on, or 9 and
                // "empty result" when the model itself is null.
                if (model != null && (model.result == null || model.result.code == null || model.result.code == 0)) {
                    callback.onDataReceived(model.businessId);
                } else {
                    callback.onException(model == null || model.result == null ? "9" : String.valueOf(model.result.code),
                            model == null || model.result == null ? "empty result" : model.result.cause);
                }
            }

            @Override
            public void onException(String code, String reason, Throwable t) {
                callback.onException(code, reason);
            }
        });
    }
}
