package com.alibaba.dingtalk.telebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.teleconf.listeners.OnRefreshListListener;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.dingtalk.telebase.models.DingSimCardBaseSetting;
import com.alibaba.dingtalk.telebase.models.PhoneNumberInfo;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;
import com.alibaba.dingtalk.telebase.models.TelQuickStartSource;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

import unnamed.DataCallback;
import unnamed.QuickCallResult;

/**
 * Every method has a no-op or fixed-value default, so an implementation overrides only what it
 * supports and callers must cope with these defaults.
 */
public abstract class TelConfInterface extends BaseInterface {
    /**
     * 业务预约会议页面路径
     */
    public static final String CONFERENCE_BUSINESS_PATH = "/page/businessConference";
    /**
     * Same values as CONFERENCE_BUSINESS_PATH and KEY_BUSINESS_RESERVATION_ID in
     * TeleConfCommonConsts; change both places together.
     */
    public static final String KEY_BUSINESS_RESERVATION_ID = "appointId";

    /**
     * 获取接口实现类
     */
    public static TelConfInterface getInterfaceImpl() {
        // Returns whatever the factory registered for this class. A registration of any other type
        // throws ClassCastException on this cast.
        return InterfaceFactory.getInstance().getInterface(TelConfInterface.class);
    }

    /**
     * Same as getInterfaceImpl(): the implementation registered for this interface.
     */
    public static TelConfInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * 获取本机电话号码信息
     */
    public PhoneNumberInfo getLocalPhoneNumber(Context context) {
        // The default yields an empty object rather than null.
        return new PhoneNumberInfo();
    }

    /**
     * 从通讯录多选人员
     *
     * @param context
     * @param selectedUserList
     * 已选人员
     * @param paramsBundle
     * 业务方自行定义
     */
    public void chooseMemberForTelConf(Activity context, List<UserIdentityObject> selectedUserList,
                                       Bundle paramsBundle) {
    }

    public void createACall(Context context, long uid, String toNumber) {
    }

    /** Opens the system page of this app's permissions (for example to grant contacts access). */
    public void openPermissionSetting() {
        Context context = com.alibaba.android.dingtalkbase.DingtalkBase.getInstance().getApplication();
        android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void createACall(Context context, UserIdentityObject user) {
    }

    public void createSystemPhoneCall(Activity context, long uid) {
    }

    public void createSystemPhoneCall(Activity context, long uid, String number, String simKey) {

    }

    public void createSystemPhoneCall(Activity context, String number, String simKey) {

    }

    /**
     * The default reports success (true) without placing any call. The async variants return a
     * boolean, while the synchronous ones return nothing.
     */
    public boolean createSystemPhoneCallAsync(Activity context, long uid, String number, String simKey) {
        return true;
    }

    public boolean createSystemPhoneCallAsync(Activity context, String number, String simKey) {
        return true;
    }

    /**
     * 从聊天会话中发起会议
     *
     * @param context
     */
    public void createCallFromConversation(Activity context, Conversation conversation) {
    }

    public void createCallFromConversation(Activity context, String conversationId) {
    }

    /**
     * 创建电话会议
     *
     * @param context
     * @param activeUser
     */
    public void createCall(Context context, List<UserIdentityObject> activeUser) {
    }

    public void createCall(Context context, List<Long> confList, String bizId) {
    }

    public void createAVoIPCall(Context context, List<Long> confList, Bundle extParams) {
    }

    public void createAVoIPCall(Context context, List<Long> confList) {
    }

    public void createAVideoCall(Context context, List<Long> confList) {
    }

    public void createAVideoCall(Context context, List<Long> confList, Bundle extParams) {
    }

    /**
     * 创建一个视频会议
     *
     * @param context
     * @param confList
     */
    public void createVideoConf(Context context, List<UserIdentityObject> confList, Bundle params) {
    }

    public void createVoipConf(Context context, List<UserIdentityObject> confList, Bundle params) {
    }

    public void navToVideoConf(Context context, List<Long> confList) {
    }

    public void navToVideoConf(Context context, String confCode) {
    }

    public void navToVideoConf(Context context, String confCode, boolean fromUser) {
    }

    public void joinVideoConf(Context context, String confCode) {
    }

    public void joinVideoConf(Context context, String confCode, boolean audioOnly) {
    }

    /**
     * Json方式调起一个拨号页面
     *
     * @param activity
     * @param json
     * @param listener
     */
    public void nav2QuickStartCallDialogForJs(Activity activity, String json, ApiEventListener<Integer> listener) {
    }

    /**
     * 调起一个拨号页面
     *
     * @param uid 对方用户
     */
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject uid) {
    }

    /**
     * 调起一个拨号页面
     *
     * @param uid 对方用户
     * @param source 用户来源 {@link TelQuickStartSource}
     */
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject uid,
                                         final TelQuickStartSource source) {
    }

    /**
     * 调起一个拨号页面
     *
     * @param uid 对方用户
     * @param source 用户来源 {@link TelQuickStartSource}
     */
    public void nav2QuickStartCallDialog(final Activity activity, final UserIdentityObject uid,
                                         final TelQuickStartSource source, boolean isDisQuickLogin) {
    }

    /**
     * 进入会议记录页面
     *
     * @param context
     */
    public void navToConfRecords(Context context) {
    }

    /**
     * 会议记录页面的uri
     */
    public String getTelConfRecordPageUri() {
        // The default is null, so callers must check it before using it as a page address.
        return null;
    }

    public void reset() {
    }

    /**
     * 拉取会议配置
     */
    public void pullConfConfig() {
    }

    @Deprecated
    public void switchToOngoing() {
    }

    @Deprecated
    public boolean isConfOnGoing() {
        return false;
    }

    @Deprecated
    public void startShowFloating() {
    }

    public void switchToTerminated() {
    }

    /**
     * 更新电话会议相关配置
     */
    public void updateConfConfig(String jsonObjectStr, String category) {
    }

    public String getConfCid() {
        return null;
    }

    /**
     * 会议相关通知注册
     */
    public void registerNotificationListeners() {
    }

    public void unregisterNotificationListeners() {
    }

    public String getConferenceCallTitle() {
        return null;
    }

    public int getConfTitleShowVersion() {
        // The default is CONF_TITLE_SHOW_DEFAULT (1); CONF_TITLE_SHOW_NEW_VERSION (2) is the only
        // other defined value.
        return TeleConfCommonConsts.CONF_TITLE_SHOW_DEFAULT;
    }

    public String getConfDisplayNick(UserProfileObject object) {
        return null;
    }

    public void showConfOnGoingToastTip() {
    }

    public void showConfCreatingToastTip() {
    }

    public boolean isConfConversation(String cid) {
        return false;
    }

    public void navToConfStartByCode(Context context, String code) {
    }

    /**
     * 处理用户组织变更
     *
     * @param request
     */
    public void handleUserOrgChanged(UserProfileExtensionObject request) {
    }

    /**
     * 电话会议支持的最大人数
     */
    public int getTelConfSupportNumber() {
        // This limit and the two below all default to 0 until an implementation overrides them.
        return 0;
    }

    /**
     * 电话会议的最小人数
     */
    public int getTelConfMinimumNumber() {
        return 0;
    }

    /**
     * 视频会议支持的最大人数
     */
    public int getVideoConfSupportNumber() {
        return 0;
    }

    /**
     * The defaults here and below report no video conference as being created or in progress.
     */
    public boolean isVideoConfCreating() {
        return false;
    }

    public boolean isVideoConfOnGoing() {
        return false;
    }

    public void showConfIntroDialogIfNeeded(Activity activity, boolean manual) {
    }

    public void nav2SystemPermissionSetting(Context context) {
    }

    public void videoConfNotificationRoute(Intent intent) {
    }

    public List<VideoConferenceInfoModel> getRunningVideoConfList() {
        // The default is null, not an empty list, so check it before iterating.
        return null;
    }

    public void pullRunningVideoConfList(ApiEventListener<List<VideoConferenceInfoModel>> listener) {
    }

    public void registerRunningVideoConfListChangeListenerWeak(final OnRefreshListListener listener) {
    }

    public void navToVideoConfList(Context context) {
    }

    public void createBoxDeviceVideoConf(Context context, List<Long> userIds, Bundle extParams) {
    }

    public void navToSelectorForVideoConfByConversation(Activity activity, String conversationId) {
    }

    public void navToSelectorForVideoConfByConversation(Activity activity, Conversation conversation) {
    }

    public void pullConfById(long conferenceId, boolean isVideoMeeting) {
    }

    /**
     * The Ding card setting currently in force (the one broadcast with "dingCardSettingUpdated").
     * The default is null, meaning no card entry; the implementation overrides it.
     */
    public DingSimCardBaseSetting getDingCardSetting() {
        return null;
    }

    /** Cloud setting holding the contact names the call pages leave out (JSON array or comma list). */
    public static final String SETTING_MODULE_TELE_CONF = "tele_conf";
    public static final String SETTING_KEY_CONTACT_FILTER_NAMES = "contact_filter_names";

    /**
     * Names of local contacts the call pages leave out of their contact lists, as configured in
     * the cloud setting above; empty when none are set.
     */
    public List<String> getFilteredContactNames() {
        List<String> names = new java.util.ArrayList<String>();
        String value = unnamed.SettingManager.getInstance().getString(SETTING_MODULE_TELE_CONF, SETTING_KEY_CONTACT_FILTER_NAMES);
        if (value == null || value.trim().length() == 0) {
            return names;
        }
        value = value.trim();
        if (value.startsWith("[")) {
            try {
                org.json.JSONArray array = new org.json.JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    String name = array.optString(i, null);
                    if (name != null && name.length() > 0) {
                        names.add(name);
                    }
                }
            } catch (org.json.JSONException e) {
                // malformed value: nothing is filtered
            }
            return names;
        }
        for (String name : value.split(",")) {
            if (name.trim().length() > 0) {
                names.add(name.trim());
            }
        }
        return names;
    }

    /**
     * Calls the member uid of the organisation corpId (the retail jsapi's call). The default
     * does nothing.
     */
    public void makeCall(Activity activity, String corpId, long uid) {
    }

    /**
     * Places a business call to mobile from the organisation's business number info. The default
     * does nothing.
     */
    public void createBizCall(Context context, String mobile, TelBizNumInfo info) {
    }

    /**
     * Whether the organisation corpId has business calling open. The default answers false.
     */
    public void isOpenBizCall(String corpId, DataCallback<Boolean> callback) {
        if (callback != null) {
            callback.onDataReceived(false);
        }
    }

    /**
     * The business number of the current organisation. The default answers null (no business number).
     */
    public void getBizNumInfo(DataCallback<TelBizNumInfo> callback) {
        if (callback != null) {
            callback.onDataReceived(null);
        }
    }

    /**
     * Offers the ways to call phoneNumber and answers the call type the user chose. The default
     * fails with "unsupported".
     */
    public void quickCall(Activity activity, String phoneNumber, DataCallback<Integer> callback) {
        if (callback != null) {
            callback.onException("unsupported", "quick call not supported");
        }
    }

    /**
     * Offers the call types of typeList for the user uid / phoneNumber and answers what was placed.
     * The default fails with "unsupported".
     */
    public void quickCallList(Activity activity, String phoneNumber, Long uid, String title, String content,
                              String agentId, String corpId, List<Integer> typeList,
                              DataCallback<QuickCallResult> callback) {
        if (callback != null) {
            callback.onException("unsupported", "quick call not supported");
        }
    }
}
