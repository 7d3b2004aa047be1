/*
 * Static helpers for the contacts module, all reading the current user profile from UserEngine,
 * user-scoped preferences and Agua switches, with no instance state. Organization queries walk the
 * profile's orgEmployees list to find an org by id or the main org, and parseAppStartData copies
 * the user's nick, avatar and main-org data into a separate preference file. The password-init
 * helpers keep a V1 and a V2 flag, and clearing V1 also clears V2. The rest builds the contact
 * chooser request, fills avatar and name views through avatarUserNameListener, shows a tip dialog
 * or falls back to a toast, and reports share events to the Seer tracker.
 */
package com.alibaba.android.user.contact.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.AuthOrgObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityUtils;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.utils.UrlMatcher;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.android.dingtalkim.base.util.ShareForwardUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人业务相关的工具类
 */
public class UserUtils {

    /**
     * Element id for the confirm click; seerSendOrCancel sends it together with ELEMENT_CANCEL as
     * the click event element.
     */
    public static final String ELEMENT_SEND = "im_send_confirm_btn";
    public static final String ELEMENT_CANCEL = "im_send_cancel_btn";

    /**
     * Uses moTwHkUnit=false, so only a nation of exactly "CN" counts as domestic; HK, MO and TW
     * count as foreign.
     */
    public static boolean isOrgNationCN(long orgId) {
        return isOrgNationCN(orgId, false);
    }

    /**
     * Same rule as the long overload, applied to an employee record that is already known.
     */
    public static boolean isOrgNationCN(OrgEmployeeExtensionObject orgEmployeeExtensionObject) {
        return isOrgNationCN(orgEmployeeExtensionObject, false);
    }

    /**
     * 看某个orgId是不是国内企业
     *
     * @param moTwHkUnit 是否是要将此标志 港澳台 City 作为 境内
     */
    public static boolean isOrgNationCN(long orgId, boolean moTwHkUnit) {
        // Finds the org among the current user's memberships. If there is no profile, the list is
        // empty or no entry has this orgId, the method falls through to true, so unknown orgs are
        // treated as domestic.
        UserProfileExtensionObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (user != null && user.orgEmployees != null && user.orgEmployees.size() > 0) {
            for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : user.orgEmployees) {
                if (orgEmployeeExtensionObject != null && orgEmployeeExtensionObject.orgId == orgId) {
                    return isOrgNationCN(orgEmployeeExtensionObject, moTwHkUnit);
                }
            }
        }
        return true;
    }

    /**
     * 看某个orgEmployee所在的企业是不是国内企业
     */
    public static boolean isOrgNationCN(OrgEmployeeExtensionObject orgEmployeeExtensionObject, boolean moTwHkUnit) {
        // A null record also counts as domestic, and the trace marks that the lookup had nothing
        // to check.
        if (orgEmployeeExtensionObject == null) {
            UserTraceUtil.traceGlobal("orgEmployeeExtensionObject is null");
            return true;
        }

        // When this switch is off, cn keeps its initial true and the org's nation is never read.
        // With the switch on and a null orgDetail, the result is still true.
        boolean configSwitch = AguaEntry.getInstance().getDictValue("cs_gray_function", "blk_fr", true);
        boolean cn = true;
        String nation = null;
        if (configSwitch) {
            if (orgEmployeeExtensionObject.orgDetail != null) {
                nation = orgEmployeeExtensionObject.orgDetail.getNation();
                cn = "CN".equals(nation);
                // Example: nation "HK" gives false with moTwHkUnit=false and true with
                // moTwHkUnit=true, because the three extra codes are OR-ed into cn.
                if (moTwHkUnit) {
                    cn |= "HK".equals(nation);
                    cn |= "MO".equals(nation);
                    cn |= "TW".equals(nation);
                }
            }
        }
        UserTraceUtil.traceGlobal("configSwitch=%b, nation=%s,cn=%b", configSwitch, nation, cn);
        return cn;
    }

    /**
     * 是否是同一个用户
     */
    public static boolean isSameUser(List<UserIdentityObject> selectedUserList, UserIdentityObject userIdentityObject) {
        // A null list or a null target returns false. Null items in the list are skipped.
        if (selectedUserList != null && userIdentityObject != null) {
            for (UserIdentityObject item : selectedUserList) {
                if (item == null) {
                    continue;
                }
                // A positive uid matches by uid only. A negative uid never matches either branch.
                if (userIdentityObject.uid > 0 && item.uid == userIdentityObject.uid) {
                    return true;
                }

                // With uid 0 the check falls back to the list's own contains (equals), so such
                // identities match only through their equals method.
                if (userIdentityObject.uid == 0 && selectedUserList.contains(userIdentityObject)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测是否需要初始化密码
     * 由Agua配置决定检查V2版本还是旧版本的标记
     */
    public static boolean checkNeedInitPwd() {
        // The first switch defaults to true and then reads only the V2 flag, whose stored default
        // is false. If it is off, the old switch (default false) must be on before the V1 flag is
        // read, and that flag defaults to true. With both switches off the answer is always false.
        if (AguaEntry.getInstance().getDictValue("st_login_config", "check_pwd_in_home", Boolean.valueOf(true)).booleanValue()) {
            boolean isNeedInitPwdV2 = UserUtils.isNeedInitPwdV2();
            UserLogUtil.logD("UserUtils", "checkNeedInitPwd isNeedInitPwdV2:" + isNeedInitPwdV2);
            return isNeedInitPwdV2;
        } else if (!AguaEntry.getInstance().getDictValue("st_login_config", "check_pwd_in_home_old", Boolean.valueOf(false)).booleanValue()) {
            return false;
        } else {
            boolean isNeedInitPwd = UserUtils.isNeedInitPwd();
            UserLogUtil.logD("UserUtils", "checkNeedInitPwd isNeedInitPwd:" + isNeedInitPwd);
            return isNeedInitPwd;
        }
    }

    /**
     * 设置是否需要初始化密码，V1版本设置为false的时候同时设置V2为false
     *
     * @param isNeed
     */
    public static void setNeedInitPwd(boolean isNeed) {
        PreferenceUtils.setUserBoolean("pref_key_need_init_pwd", isNeed);
        // Clearing V1 also clears V2, so checkNeedInitPwd returns false under both switches.
        // Setting V1 to true leaves V2 unchanged.
        if (!isNeed) {
            setNeedInitPwdV2(false);
        }
    }

    /**
     * 设置是否需要初始化密码的V2版本
     *
     * @param isNeed
     */
    public static void setNeedInitPwdV2(boolean isNeed) {
        UserLogUtil.logD("UserUtils", "setNeedInitPwdV2 isNeed:" + isNeed);
        PreferenceUtils.setUserBoolean("pref_key_need_init_pwd_v2", isNeed);
    }

    /**
     * 是否需要初始化密码
     */
    public static boolean isNeedInitPwd() {
        // Defaults to true when nothing is stored, so a user who never had the V1 flag written
        // counts as needing a password.
        return PreferenceUtils.getUserBoolean("pref_key_need_init_pwd", true);
    }

    /**
     * 是否需要初始化密码的V2版本
     */
    public static boolean isNeedInitPwdV2() {
        return PreferenceUtils.getUserBoolean("pref_key_need_init_pwd_v2", false);
    }

    /**
     * 该用户是否有机构管理权限
     */
    public static boolean canManageOrganization(long orgId) {
        // Non-positive ids are rejected without reading the profile.
        if (orgId <= 0) {
            return false;
        }

        UserProfileExtensionObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (user == null) {
            return false;
        }

        List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjectList = user.orgEmployees;
        if (orgEmployeeExtensionObjectList != null && !orgEmployeeExtensionObjectList.isEmpty()) {
            // Every membership entry with a matching orgId is checked, not just the first. One
            // entry with managePermission is enough to return true.
            for (OrgEmployeeExtensionObject item : orgEmployeeExtensionObjectList) {
                if (item == null || item.orgId != orgId) {
                    continue;
                }

                OrgInfoObject orgInfo = item.orgDetail;
                if (orgInfo != null && orgInfo.managePermission) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否通过第三方账号登录
     */
    public static boolean isThirdLoginWay(boolean isThirdLogin) {
        // The argument is only the default, returned when no value is stored for this user. It is
        // not written back.
        return PreferenceUtils.getUserBoolean("pref_key_is_third_login_way", isThirdLogin);
    }

    /**
     * 设置是用哪种方式登录的，是否是通过第三方账号登录的
     */
    public static void setThirdLoginWay(boolean isThirdLogin) {
        PreferenceUtils.setUserBoolean("pref_key_is_third_login_way", isThirdLogin);
    }

    /**
     * 返回当前用户的第一个主组织，没有时返回null
     */
    public static OrgEmployeeExtensionObject getCurrentUserMainOrg() {
        UserProfileExtensionObject user = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (user != null && user.orgEmployees != null && user.orgEmployees.size() > 0) {
            // Returns the first entry flagged isMainOrg in list order. If several are flagged, the
            // later ones are ignored.
            for (OrgEmployeeExtensionObject employee : user.orgEmployees) {
                if (employee != null && employee.isMainOrg) {
                    return employee;
                }
            }
        }
        return null;
    }

    /**
     * 联系人选择逻辑
     */
    public static void nav2SelectPeoplePage(Activity activity, String requestCode, String title, List<UserIdentityObject> requestUserIdentities,
                                            boolean isCheckUserNeedExistRegistration, int selectLimit, boolean filterMyself,
                                            boolean canChooseCurrentUser, boolean isFilterExternalContact, boolean demandCreation) {
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
        // Any list passed in here must really be an ArrayList, because the casts below throw
        // ClassCastException for other List types.
        builder.setChooseMode(0);
//添加请求标识
        builder.setIdentifyFlag(requestCode);
//设置页面的标题
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        if (requestUserIdentities != null && requestUserIdentities.size() > 0) {
            // The requested users are marked pre-selected only when registration does not need to
            // be checked. They are always passed on as the request list.
            if (!isCheckUserNeedExistRegistration) {
                ArrayList<UserIdentityObject> selectedUsers = (ArrayList) requestUserIdentities;
                builder.setSelectedUserList(selectedUsers);
            }

            ArrayList<UserIdentityObject> requestUsers = (ArrayList) requestUserIdentities;
            builder.setRequestUserList(requestUsers);
        }

//可选择包括自己
        builder.setCanChooseCurrentUser(true);
//不需要过滤自己
        builder.setFilterMyself(false);

//设置相关配置的参数
        builder.setShowFriends(filterMyself);
        builder.setShowCommonFriends(canChooseCurrentUser);
        builder.setHideExternalContact(isFilterExternalContact);
        builder.setShowOnlyLocalContact(demandCreation);

        // A limit of zero or less leaves the builder's own count limit in place.
        if (selectLimit > 0) {
//设置最大可以选择的人的数量
            builder.setChooseCountLimit(selectLimit);
        }

//设置在无法创建UserIdentity的情况下，是否弹出Toast提示
        builder.setPromptUserIdentityCreationError(false);
//执行跳转
        Bundle args = new Bundle();
        // The chooser page reads the built request back from this bundle key, so the key must
        // match on both sides.
        args.putSerializable("intent_key_contact_choose_request", builder.build());
        ContactInterface.getInterfaceImpl().navToChoosePage(activity, args);
    }

    /**
     * 根据授权组织信息跳转组织主页
     */
    public static void nav2OrgHome(Activity activity, AuthOrgObject orgObj, String urlToLoad) {
        // A null org object returns without navigating.
        if (orgObj == null) {
            return;
        }
        nav2OrgHome(activity, orgObj.corpId, orgObj.token, urlToLoad);
    }

    /**
     * 已停用，调用时断言失败
     */
    public static void nav2OrgHome(Activity activity, String corpId, String token, String urlToLoad) {
        AssertUtil.fail("disable invoked");
    }

    public static void parseAppStartData() {
        // With no current profile nothing is written, and the previous values in the app-start
        // file stay as they are.
        UserProfileExtensionObject current = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (current == null) {
            return;
        }

        // Writes go to the separate "PreferenceForAppStart" file. Each key is passed through
        // getUserPreferenceKey, so values are stored per user. The nick and avatar puts take
        // effect only through the apply() call in whichever branch runs below.
        SharedPreferences appStartPreferences = PreferenceUtilsV2.getSharedPreferences("PreferenceForAppStart");
        SharedPreferences.Editor editor = appStartPreferences.edit();
        editor.putString(PreferenceUtilsV2.getUserPreferenceKey("pref_key_user_nick"), current.nick);
        editor.putString(PreferenceUtilsV2.getUserPreferenceKey("pref_key_user_avatar_media_id"), current.avatarMediaId);

        long orgId = 0;
        String orgLogoUrl = null;
        boolean isAliStaff = false;
        List<OrgEmployeeExtensionObject> orgEmployeeExtensionObjectList = current.orgEmployees;
        if (orgEmployeeExtensionObjectList != null && orgEmployeeExtensionObjectList.size() > 0) {
            for (OrgEmployeeExtensionObject item : current.orgEmployees) {
                if (item == null) {
                    continue;
                }
                //找到主组织
                if (item.isMainOrg) {
                    orgId = item.orgId;
                    OrgInfoObject infoObject = item.orgDetail;
                    if (infoObject != null && !TextUtils.isEmpty(infoObject.logoMediaId)) {
                        // The logo media id is converted to an http URL only when it is non-empty.
                        // Otherwise an empty string is stored below instead of null.
                        orgLogoUrl = UrlMatcher.transferToHttpUrl(item.orgDetail.logoMediaId);
                    }
                    // The isAliStaff flag is set only when the main org's id equals 21001.
                    if (item.orgId == 21001) {
                        isAliStaff = true;
                    }
                    break;
                }
            }

            editor.putLong(PreferenceUtilsV2.getUserPreferenceKey("pref_key_main_org_id"), orgId);
            editor.putString(PreferenceUtilsV2.getUserPreferenceKey("pref_key_main_org_logo_url"), orgLogoUrl != null ? orgLogoUrl : "");
            editor.putBoolean(PreferenceUtilsV2.getUserPreferenceKey("pref_key_is_ali_staff"), isAliStaff);
            editor.apply();
        } else {
            // With no memberships the org keys are still overwritten with 0, "" and false, so
            // values saved for this user earlier are reset.
            editor.putLong(PreferenceUtilsV2.getUserPreferenceKey("pref_key_main_org_id"), 0);
            editor.putString(PreferenceUtilsV2.getUserPreferenceKey("pref_key_main_org_logo_url"), "");
            editor.putBoolean(PreferenceUtilsV2.getUserPreferenceKey("pref_key_is_ali_staff"), false);
            editor.apply();
        }
    }

    /**
     * 接收client配置下发
     *
     * @param key
     */
    public static boolean parseCloudSetting(String spaceId, String key, String value) {
        // An empty spaceId or key is ignored and reports false.
        if (TextUtils.isEmpty(spaceId) || TextUtils.isEmpty(key)) {
            return false;
        }

        // A return of true means the setting was consumed here. It is true for this key even when
        // value is empty and nothing is stored. Boolean.parseBoolean yields true only for "true",
        // ignoring case.
        if ("dt_user".equals(spaceId) && "close_notification_setting_clicked".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                PreferenceUtils.setUserBoolean("pref_key_close_notification_setting_clicked", Boolean.parseBoolean(value));
            }
            return true;
        }

        // registerIdentity is stored when present, but the method still returns false for it.
        if ("dt_user".equals(spaceId) && "registerIdentity".equals(key) && !TextUtils.isEmpty(value)) {
            PreferenceUtils.setUserInt("registerIdentity", ConvertVoUtil.toInteger(value));
        }

        return false;
    }

    /**
     * Shared listener used by ShareForwardUtils. Each callback unwraps the recipient into a
     * UserIdentityObject and delegates to the static fill methods. If the recipient does not carry
     * one, the fill methods get null and leave the view unchanged.
     */
    public static ShareForwardUtils.AvatarUserNameListener avatarUserNameListener = new ShareForwardUtils.AvatarUserNameListener() {
        @Override
        public void fillAvatarImageView(AvatarImageView avatarView, MessageRecipientDataObject msgRecipient) {
            UserIdentityObject userIdentity = messageRecipientDataObject2UserIdentityObject(msgRecipient);
            UserUtils.fillAvatarImageView(avatarView, userIdentity);
        }

        @Override
        public void fillUserName(TextView txtName, MessageRecipientDataObject msgRecipient) {
            UserIdentityObject userIdentity = messageRecipientDataObject2UserIdentityObject(msgRecipient);
            UserUtils.fillUserName(txtName, userIdentity);
        }

    };

    /**
     * 上报分享到IM的状态埋点
     */
    public static void soloAnswer(String id, String type, String bizType, String url, String stateResult) {
        // Sends one state event named "share_toim_state". The conversation id, share type, encoded
        // URL and biz type go in bizArgs, and the caller's result goes in eventArgs.
        Map<String, String> bizArgs = new HashMap<>(8);
        bizArgs.put("conversation_id", id);
        bizArgs.put("share_type", type);

        String shareUrl = url;
        // Example: "a b" is encoded as "a+b". If encoding throws, for example on a null url,
        // shareUrl keeps the raw value and the event is still sent.
        try {
            shareUrl = URLEncoder.encode(url, "utf-8");
        } catch (Throwable e) {
            e.printStackTrace();
            TraceUtils.trace("user", "UserUtils", "throwable=" + e.toString());
        }

        bizArgs.put("share_url", shareUrl);
        bizArgs.put("biz_type", bizType);
        Map<String, String> eventArgs = new HashMap<>(8);
        eventArgs.put("state_name", "share_toim_state");
        eventArgs.put("state_result", stateResult);
        StateEvent stateEvent = new StateEvent();
        stateEvent.setBizArgs(bizArgs);
        stateEvent.setEventArgs(eventArgs);
        Seer.getTracker().state(stateEvent);
    }

    /**
     * The conversation id is always empty and the share type always "friend". Only the element
     * varies.
     */
    public static void seerSendOrCancel(String element) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setElement(element);
        Map<String, String> map = new HashMap<>(4);
        map.put("conversation_id", "");
        map.put("share_type", "friend");
        clickEvent.setBizArgs(map);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * 公共类弹窗提示，找不到Activity时降级为toast
     */
    public static void showCommonTipDialogDelay(final String titleStr, final String msgStr) {

        // Looks for a usable Activity asynchronously through the finder. When none is found the
        // message is shown as a toast and the title is dropped.
        ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
            @Override
            public void onFind(@NonNull Activity activity) {
                showCommonTipDialog(activity, titleStr, msgStr);
            }

            @Override
            public void onNonFind() {
                AndTools.showToast(msgStr);
                TraceUtils.trace("user", "UserUtils", "onNonFind:未获取到Activity实例，Dialog降级Toast");
            }
        });
    }

    /**
     * 公共类弹窗提示
     */
    public static void showCommonTipDialog(Activity activity, String titleStr, String msgStr) {
        // A null activity does nothing, so no dialog or toast is shown from this path.
        if (activity == null) {
            return;
        }
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        View viewDialog = LayoutInflater.from(activity).inflate(R.layout.box_common_dialog, null);
        builder.setView(viewDialog);
        TextView titleTextView = (TextView) viewDialog.findViewById(R.id.tvTitle);
        TextView messageTextView = (TextView) viewDialog.findViewById(R.id.tvContent);
        TextView okTextView = (TextView) viewDialog.findViewById(R.id.tvSure);
        // An empty title or message hides its TextView, so a dialog with neither shows only the OK
        // button.
        if (TextUtils.isEmpty(titleStr)) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setText(titleStr);
        }

        if (TextUtils.isEmpty(msgStr)) {
            messageTextView.setVisibility(View.GONE);
        } else {
            messageTextView.setText(msgStr);
        }
        okTextView.setText(activity.getResources().getString(R.string.st_invite_accept_ok));
        // The builder is captured and also serves as the dialog handle. The isShowing check keeps
        // dismiss from running on a dialog that is already closed.
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.isShowing()) {
                    builder.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 填充用户头像
     */
    public static void fillAvatarImageView(AvatarImageView avatarImageView, UserIdentityObject user) {
        if (avatarImageView == null || user == null) {
            return;
        }

        // The name falls back from displayName to nick. Example: displayName "" with nick "Lee"
        // gives "Lee". The name is passed with mediaId, presumably for when there is no image.
        String userName = user.displayName;
        if (TextUtils.isEmpty(userName)) {
            userName = user.nick;
        }
        avatarImageView.setAvatar(userName, user.mediaId);
    }

    /**
     * 填充用户名
     */
    public static void fillUserName(TextView txtName, UserIdentityObject user) {
        if (txtName == null || user == null) {
            return;
        }

        // Same fallback as the avatar: displayName if non-empty, otherwise nick, which may itself
        // be null.
        String userName = user.displayName;
        if (TextUtils.isEmpty(userName)) {
            userName = user.nick;
        }
        txtName.setText(userName);
    }

    /**
     * MessageRecipientDataObject to UserIdentityObject
     *
     * @return UserIdentityObject，数据不是UserIdentityObject时返回null
     */
    public static UserIdentityObject messageRecipientDataObject2UserIdentityObject(MessageRecipientDataObject msgRecipient) {
        // The instanceof test also covers null data, so anything other than a UserIdentityObject
        // maps to null.
        if (msgRecipient != null && msgRecipient.getData() instanceof UserIdentityObject) {
            return (UserIdentityObject) msgRecipient.getData();
        }
        return null;
    }

    /**
     * 填充转发xx条消息 文案
     */
    public static final void fillForwardTip(TextView forwardTipText, String senderName) {
        if (forwardTipText == null) {
            return;
        }
        // senderName is put into the resource's format string. If the formatted text is empty the
        // view is hidden, otherwise it is shown again, because a reused view may have been hidden
        // before.
        String title = DingtalkBase.getInstance().getApplication().getString(R.string.st_trans_to_multiple_link_message_tip, senderName);
        if (TextUtils.isEmpty(title)) {
            forwardTipText.setVisibility(View.GONE);
        } else {
            forwardTipText.setVisibility(View.VISIBLE);
            forwardTipText.setText(title);
        }
    }

    /**
     * 获取发送个人的号码列表，以分号进行分割
     */
    public static String getShareInfoMapSMSAddress(List<String> mobileList) {
        // Returns null for a null or empty list.
        String mobile = null;
        if (mobileList != null && mobileList.size() > 0) {
            DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
            boolean first = true;
            for (int i = 0; i < mobileList.size(); i++) {
                String num = mobileList.get(i);
                if (!TextUtils.isEmpty(num)) {
                    // Empty entries are skipped without adding separators. Example: ["138", "",
                    // "139"] gives "138;139". A list whose entries are all empty gives an empty
                    // string, not null.
                    if (!first) {
                        builder.append(";");
                    }
                    builder.append(num);
                    first = false;
                }
            }
            mobile = builder.toString();
        }
        return mobile;
    }

    /**
     * 用户邮件账号状态下发，当前为空实现
     */
    public static void changeEmployeeMailAccountStatus(String tmpData) {
    }

}
