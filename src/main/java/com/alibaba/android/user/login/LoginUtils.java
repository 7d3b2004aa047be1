/*
 * Handles the user module's login session and the helpers around it. handleLoginStatus installs a
 * profile in UserEngine, saves the uid and a per-phone registration flag, and starts device-list,
 * profile and list syncs. clearLocalCache may save a last-login summary before it clears the
 * current user. That summary is JSON kept under one ContactInterface key: saveLastLoginUserInfo
 * writes it and loadLastLoginUserInfo reads it, each on a worker thread. Privacy consent takes a
 * round trip: showPrivacyPage passes a "__"-joined from value to a web page, and
 * parsePrivacyAgreement splits that value back apart.
 */
package com.alibaba.android.user.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.NewRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.PrivacySourceManager;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.service.ConcernService;
import com.alibaba.android.user.settings.model.DeviceCache;
import com.alibaba.android.user.settings.model.DeviceListObject;
import com.alibaba.android.user.settings.rpc.DeviceSettingRPC;
import com.alibaba.android.user.settings.service.BlacklistBizService;
import com.alibaba.android.user.settings.utils.LoginRegisterTracker;
import com.alibaba.android.user.utils.JsonUtil;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.selrovel.protocol.android.LWP;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.simulatordetect.ISimulatorDetectComponent;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    /**
     * Used as the log tag and as the name of the worker threads started from the device-list and
     * login paths.
     */
    static final String TAG = "LoginUtils";

    /**
     * The "__" separator is the one parsePrivacyAgreement splits on, so the two must stay the
     * same. If either part itself contains "__", the split yields more than two pieces and parsing
     * returns null.
     */
    private static String joinPrivacyFromParts(String from, String to) {
        return StringUtils.getAppendString(from, "__", to);
    }

    /**
     * The profile is read first because the end of this method nulls it and resets the uid to -1.
     * The uid-suffixed password error key can only be built before that.
     */
    public static void clearLocalCache() {
        final Application context = DingtalkBase.getInstance().getApplication();
        final UserProfileObject profile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (profile != null) {
            boolean shouldSavePhoneNumber = PreferenceUtils.getBoolean(context, "pref_logout_is_save_phone_number", true);
            // The summary is saved only when mobile, nick and stateCode are all non-empty and the
            // save preference (default true) is on. Otherwise the preference is reset to true and
            // the stored summary is overwritten with an empty string on a worker thread.
            if (!TextUtils.isEmpty(profile.mobile) && !TextUtils.isEmpty(profile.nick) && !TextUtils.isEmpty(profile.stateCode) && shouldSavePhoneNumber) {
                UserLoginInfoModel infoModel = new UserLoginInfoModel();
                infoModel.mobile = profile.mobile;
                infoModel.name = profile.nick;
                infoModel.avatarMediaId = profile.avatarMediaId;
                infoModel.stateCode = profile.stateCode;
                infoModel.uid = profile.uid;
                saveLastLoginUserInfo(infoModel);
                markEverLoginFlag();
            } else {
                PreferenceUtils.setBoolean(context, "pref_logout_is_save_phone_number", true);
                AndTools.createThread(LoginUtils.class.getSimpleName()).start(new Runnable() {
                    public void run() {
                        ContactInterface.getInterfaceImpl().insertOrReplaceJson("key_last_login_user_info", "");
                    }
                });
            }
            PreferenceUtils.removeData(context, "pref_pwd_error_count_" + profile.uid);
            PreferenceUtils.removeUserData("key_sp_xuexi_score");
        }
        // Runs even when there is no profile, so the legacy keys and the current user are always
        // cleared.
        removeLegacyLoginUserInfo();
        UserEngine.getInstance().setCurrentUserProfileExtensionObject(null);
        UserEngine.getInstance().setCurrentUid(-1);
        PreferenceUtils.removeData(context, "pref_user_id");
    }

    /**
     * Builds the timestamp followed by the flag digit, so server time 1234 on a simulator gives
     * "12341". Server time that is zero or negative falls back to the local clock. If the encrypt
     * component is null or throws, the unencrypted concatenation is returned.
     */
    public static String encryptedSimulator(Context context, boolean isSimulator) {
        String simulatorFlag = isSimulator ? "1" : "0";
        long timestamp = LWP.currentServerTime();
        if (timestamp <= 0) {
            timestamp = System.currentTimeMillis();
        }
        simulatorFlag = StringUtils.getAppendString(String.valueOf(timestamp), simulatorFlag);
        try {
            IStaticDataEncryptComponent staticDataEncryptComp = SecurityGuardManager.getInstance(new ContextWrapper(context))
                    .getStaticDataEncryptComp();
            if (staticDataEncryptComp != null) {
                simulatorFlag = staticDataEncryptComp.staticSafeEncrypt(16, "000111", simulatorFlag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return simulatorFlag;
    }

    /**
     * Reports false when SecurityGuard gives no detection component or throws, so a failure reads
     * as "not a simulator".
     */
    public static boolean isSimulator(Context context) {
        boolean isSimulator = false;
        try {
            ISimulatorDetectComponent simulatorDetectComp = SecurityGuardManager.getInstance(new ContextWrapper(context))
                    .getSimulatorDetectComp();
            if (simulatorDetectComp != null) {
                isSimulator = simulatorDetectComp.isSimulator();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSimulator;
    }

    public static String jointAreaAndPhone(String stateCode, String phone) {
        return StringUtils.getAppendString(stateCode, "-", phone);
    }

    /**
     * Adds a leading "+" when it is missing: "86" becomes "+86" and "+1" is unchanged. It returns
     * "" when there is no profile or no state code.
     */
    public static String getAreaCode() {
        String stateCode = "";
        if (UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null) {
            stateCode = UserEngine.getInstance().getCurrentUserProfileExtentionObject().stateCode;
        }
        if (TextUtils.isEmpty(stateCode)) {
            return "";
        } else {
            return !stateCode.startsWith("+") ? "+" + stateCode : stateCode;
        }
    }

    public static String getDefaultStateCode() {
        String currentLanguage = AndTools.getCurrentLanguage();
        String countryCode = "";
        if (!TextUtils.isEmpty(currentLanguage) && currentLanguage.length() > 5) {
            countryCode = currentLanguage.substring(0, 5);
        }
        countryCode = "+86";
        return countryCode;
    }

    /**
     * Fire-and-forget RPC. A null list, an exception or a progress callback changes nothing. The
     * cache write is moved to its own thread, off the callback thread.
     */
    private static void fetchAndCacheDeviceList() {
        DeviceSettingRPC.getInstance().getDeviceSetting(new ApiEventListener<DeviceListObject>() {

            public void onDataReceived(final DeviceListObject deviceList) {
                String tag = LoginUtils.TAG;
                UserLogUtil.d(tag, "getDeviceInfo " + deviceList);
                if (deviceList == null)
                    return;
                AndTools.createThread(tag).start(new Runnable() {
                    public void run() {
                        DeviceCache.getInstance().saveDeviceEntityToCache(deviceList);
                    }
                });
            }

            public void onException(String errorCode, String reason) {
            }

            public void onProgress(Object object, int progress) {
            }
        });
    }

    public static void removeLegacyLoginUserInfo() {
        Application context = DingtalkBase.getInstance().getApplication();
        PreferenceUtils.removeData(context, "pref_logout_phone_number");
        PreferenceUtils.removeData(context, "pref_logout_avatar");
        PreferenceUtils.removeData(context, "pref_logout_nick");
        PreferenceUtils.removeData(context, "pref_logout_state_code");
    }

    /**
     * True when more than 1000 ms have passed, or when the timestamp is in the future. With a
     * stamp of 5000: now 5800 gives 800, so false; now 6001 gives 1001, so true; now 4900 gives
     * -100, so true.
     */
    public static boolean checkTimeHasPassedOneSecond(long tiemStamp) {
        long millisDiff = System.currentTimeMillis() - tiemStamp;
        if (millisDiff > 1000L || millisDiff < 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty number yields the bare key. Any other number yields the key plus "_" plus its MD5,
     * giving one flag per number without putting the raw number in the key.
     */
    public static String getPrefKeyPhoneRegist(String phoneFullNum) {
        if (TextUtils.isEmpty(phoneFullNum)) {
            return "pref_key_phone_has_regist";
        } else {
            return "pref_key_phone_has_regist" + "_" + Md5Utils.getMD5(phoneFullNum);
        }
    }

    /**
     * profile must be non-null, because profile.uid is read straight after the log line. The uid
     * is set before the quota center update and the profile is set before loginSuccess, so both
     * see the new user.
     */
    public static void handleLoginStatus(final UserProfileExtensionObject profile) {

        String tag = LoginUtils.TAG;
        UserLogUtil.d(tag, "handleLoginStatus " + profile);
        Application context = DingtalkBase.getInstance().getApplication();
        UserEngine.getInstance().setCurrentUid(profile.uid);
        DingtalkBase.getInstance().getBaseDDContext().updateQuotaCenter(profile.uid);
        UserEngine.getInstance().setCurrentUserProfileExtensionObject(profile);
        SearchInterface.getInterfaceImpl().initOldSearchEngine();
        DingtalkBase.getInstance().getBaseDDContext().loginSuccess();
        PreferenceUtils.setLong(context, "pref_user_id", profile.uid);
        PreferenceUtils.setUserBoolean("sp_video_conf_list_status_changed", true);

        // This has to come after the profile is set above, because getFullPhone reads stateCode
        // from it. With no phone or state code it returns "", and the bare registration key is
        // flagged.
        String fullPhone = getFullPhone();
        UserLogUtil.d(tag, "fullPhone " + fullPhone);
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), getPrefKeyPhoneRegist(fullPhone), true);
        fetchAndCacheDeviceList();
        // Saving the profile and the concern and blacklist syncs run on a worker thread, so they
        // may not have finished when this method returns.
        AndTools.createThread(tag, 1).start(new Runnable() {

            public void run() {
                UserEngine.getInstance().saveUserProfileExtentionObject(profile, profile.uid);
                ConcernService.getInstance().syncData();
                BlacklistBizService.getInstance().syncData();

            }
        });

    }

    public static boolean hasAgreeWithProtocol() {
        return !PrivacySourceManager.getInstance().needShowPrivacyDialog();
    }

    /**
     * The flag is set only by markEverLoginFlag, which runs when logout keeps a last-login
     * summary.
     */
    public static boolean isEverLogin() {
        return PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pre_key_ever_login_flag");
    }

    private static void markEverLoginFlag() {
        PreferenceUtils.setBoolean(DingtalkBase.getInstance().getApplication(), "pre_key_ever_login_flag", true);
    }

    public static boolean isPrivacyAgreed(Activity activity, String from) {
        // In monkey mode consent counts as given, so the privacy dialog is never needed there.
        if (Foundation.isMonkey()) {
            return true;
        }
        return !PrivacySourceManager.getInstance().needShowPrivacyDialog();
    }

    /**
     * Formats the number as "+86-13800000000", or only the mobile when stateCode is empty. It
     * returns "" when the request, its profile or the mobile is missing. The other two overloads
     * follow the same rules.
     */
    public static String getInternationalPhoneNumber(NewRequestObject request) {
        DDStringBuilder mobile = DDStringBuilderProxy.getDDStringBuilder();
        if (request != null && request.userProfileObject != null && !TextUtils.isEmpty(request.userProfileObject.mobile)) {
            if (!TextUtils.isEmpty(request.userProfileObject.stateCode)) {
                mobile.append("+").append(request.userProfileObject.stateCode).append("-");
            }
            mobile.append(request.userProfileObject.mobile);
        }
        return mobile.toString();
    }

    public static String getInternationalPhoneNumber(FriendRequestObject request) {

        DDStringBuilder mobile = DDStringBuilderProxy.getDDStringBuilder();
        if (request != null && request.userProfileObject != null && !TextUtils.isEmpty(request.userProfileObject.mobile)) {
            if (!TextUtils.isEmpty(request.userProfileObject.stateCode))
                mobile.append("+").append(request.userProfileObject.stateCode).append("-");
            mobile.append(request.userProfileObject.mobile);
        }
        return mobile.toString();
    }

    /**
     * Unlike getInternationalPhoneNumber, this returns "" when either part is missing instead of
     * falling back to the mobile alone. The mobile comes from UserEngine and the state code from
     * the current profile.
     */
    public static String getFullPhone() {
        String mobileNumber = UserEngine.getInstance().getCurrentMobile();
        String stateCode = "";
        if (UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null) {
            stateCode = UserEngine.getInstance().getCurrentUserProfileExtentionObject().stateCode;
        }
        if (TextUtils.isEmpty(mobileNumber) || TextUtils.isEmpty(stateCode))
            return "";
        return StringUtils.getAppendString(!stateCode.startsWith("+") ? "+" + stateCode : stateCode, "-", mobileNumber);
    }

    /**
     * Counts as agreed only when the value read equals exactly 1. parsePrivacyAgreement, by
     * contrast, treats any non-zero click_action as agreement.
     */
    public static boolean parsePrivacyAgreeStatus(String status) {
        return JsonUtil.getJsonValue(status, "click_action", 1) == 1;
    }

    /**
     * Returns null for invalid JSON, for a cancel (click_action missing or 0), or for a from value
     * that does not split into exactly two parts. An absent from becomes "", which splits into one
     * part and also gives null.
     */
    public static String parsePrivacyAgreement(final Context context, String data) {
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (dataJson == null) {
            UserTraceUtil.traceLoginPrivacy("dataJson is null");
            return null;
        }
        String path = null;
        if (dataJson.optInt("click_action") != 0) {
            UserTraceUtil.traceLoginPrivacy("click agree");
            String from = dataJson.optString("from");
            String[] fromParts = from.split("__");
            if (fromParts == null || fromParts.length != 2) {
                return null;
            }
            // For "login__home", "home" is non-empty and forces the privacy dialog, and "login" is
            // what gets returned.
            final String fLastFrom = fromParts[1];
            path = fromParts[0];
            if (!TextUtils.isEmpty(fLastFrom) && context != null) {
                PrivacySourceManager.getInstance().setNeedForceShowPrivacyDialog(true);
            }

            LoginRegisterTracker.trackSeerClick("register_privacy_confirm_btn");
        } else {
            LoginRegisterTracker.trackSeerClick("register_privacy_cancel_btn");
        }
        return path;
    }

    /**
     * Does nothing once consent is given or when activity is null. The page URL carries from and
     * path joined with "__", which is the value parsePrivacyAgreement later splits.
     */
    public static void showPrivacyPage(final Activity activity, String path, final String from, final boolean prohibitExit) {
        if (!hasAgreeWithProtocol() && activity != null) {
            final String url = "file:///android_asset/privacy_policy/zh.html?showBtn=1" + "&from=" + joinPrivacyFromParts(from, path);
            DoraemonTools.getNavigator(activity).to("https://webview.example/no_login_webview.html", new IntentRewriter() {

                public Intent onIntentRewrite(Intent intent) {
                    intent.putExtra("url", url);
                    intent.putExtra("title", activity.getResources().getString(R.string.dt_login_signin_privacy_policy));
                    intent.putExtra("key_prohibit_exit", prohibitExit);
                    return intent;
                }
            });
        }
    }

    /**
     * The true result means only that a write was scheduled. The JSON is written later on a worker
     * thread and replaces any earlier summary, and an empty serialization is skipped.
     */
    public static boolean saveLastLoginUserInfo(final UserLoginInfoModel info) {
        if (PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_logout_is_save_phone_number", true)) {
            AndTools.createThread(LoginUtils.class.getSimpleName()).start(new Runnable() {
                public void run() {
                    String json = FastJsonProxy.toJSONString(info);
                    if (!TextUtils.isEmpty(json)) {
                        ContactInterface.getInterfaceImpl().insertOrReplaceJson("key_last_login_user_info", json);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The callback runs on the worker thread, not the main thread. It receives null when nothing
     * is stored or parsing throws.
     */
    public static void loadLastLoginUserInfo(final LoginUserInfoLoadCallback listener) {
        AndTools.createThread(LoginUtils.class.getSimpleName()).start(new Runnable() {

            public void run() {
                UserLoginInfoModel lastLoginInfo = null;
                try {
                    lastLoginInfo = FastJsonProxy.parseObject(ContactInterface.getInterfaceImpl().getJsonContentByKey("key_last_login_user_info"), UserLoginInfoModel.class);
                } catch (Exception e) {
                    UserTraceUtil.traceLogin(LoginUtils.class.getSimpleName(), "loadLastLoginUserInfo failed");
                }
                if (listener != null) {
                    listener.onUserInfoLoaded(lastLoginInfo);
                }

            }
        });
    }

    /**
     * Passes the parsed summary, or null, from loadLastLoginUserInfo. Callers that touch views
     * must switch threads themselves.
     */
    public interface LoginUserInfoLoadCallback {
        void onUserInfoLoaded(UserLoginInfoModel userInfo);
    }

    public static String getInternationalPhoneNumber(OrgApplyObject request) {

        DDStringBuilder mobile = DDStringBuilderProxy.getDDStringBuilder();
        if (request != null && request.userProfileObject != null) {
            if (!TextUtils.isEmpty(request.userProfileObject.mobile)) {
                if (!TextUtils.isEmpty(request.userProfileObject.stateCode)) {
                    mobile.append("+").append(request.userProfileObject.stateCode).append("-");
                }
                mobile.append(request.userProfileObject.mobile);
            }
        }
        return mobile.toString();
    }
}
