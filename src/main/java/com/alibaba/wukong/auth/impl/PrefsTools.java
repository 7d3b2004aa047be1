/*
 * Keeps the signed-in user's credentials (open id, nickname, access and refresh tokens), a
 * temporary token with a kick message, and a login status in two stores. One store is the private
 * SharedPreferences file opened by init, whose string values go through
 * SecurityUtils.staticEncrypt and staticDecrypt. The other is the store behind SecurityUtils.get,
 * put and remove, under different key names. Writers such as storeAuthInfo, storeToken and
 * updateNick update both stores; getAuthInfo reads SharedPreferences first and falls back to
 * SecurityUtils, while getTempTokenInfo tries SecurityUtils first. One shared instance comes from
 * getInstance, and init must run before any SharedPreferences step; until then those steps are
 * skipped and readers return null, 0 or the UNKNOWN status.
 */
package com.alibaba.wukong.auth.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.wukong.utils.SecurityUtils;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class PrefsTools {
    /**
     * Every method checks this against its own string id first; when AndroidInstantRuntime.support
     * says yes, the call goes to ipc$dispatch with this and the arguments, and the body is
     * skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Name of the file that init opens with MODE_PRIVATE.
     */
    public static final String AUTH_FILE_NAME = "au_preferences";
    public static final String IS_LOGIN = "lgst";
    public static final String KEY_CS_IDX_VER = "CS_IDX_VER";

    /**
     * Keys in the SecurityUtils store, where values are passed as they are, without staticEncrypt.
     */
    public static final String KEY_ACCESS_TOKEN =      "WK_ATOKEN";
    public static final String KEY_REFRESH_TOKEN =     "WK_RTOKEN";
    public static final String KEY_OPENID =            "WK_OPENID";
    public static final String KEY_NICKNAME =          "WK_NICK";

    /**
     * Matching keys in the SharedPreferences file; values under them are always written through
     * staticEncrypt and read through staticDecrypt.
     */
    public static final String KEY_SP_ACCESS_TOKEN =      "DD_CS_ANDROID_A";
    public static final String KEY_SP_REFRESH_TOKEN =     "DD_CS_ANDROID_B";
    public static final String KEY_SP_OPENID =            "DD_CS_ANDROID_C";
    public static final String KEY_SP_NICKNAME =          "DD_CS_ANDROID_D";

    /**
     * Stays null until init; every method that touches it checks for null first and then does
     * nothing or returns a default.
     */
    public SharedPreferences mSharedPrefs;

    public static PrefsTools sInstance;

    /**
     * Removes only the four credential entries; the login status and the temp token entries stay.
     */
    private void clearPrefsAuthData() {
        if (AndroidInstantRuntime.support($ipChange, "13391")) {
            $ipChange.ipc$dispatch("13391", new Object[]{this});
            return;
        }
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.remove(KEY_SP_OPENID);
        edit.remove(KEY_SP_NICKNAME);
        edit.remove(KEY_SP_ACCESS_TOKEN);
        edit.remove(KEY_SP_REFRESH_TOKEN);
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // read right after in the same process already sees the removal.
        edit.apply();
    }

    /**
     * Rebuilds credentials from the SharedPreferences copy only; the open id decides whether a
     * user is stored at all.
     */
    private AuthInfoImpl loadPrefsAuthInfo() {
        if (AndroidInstantRuntime.support($ipChange, "13444")) {
            return (AuthInfoImpl) $ipChange.ipc$dispatch("13444", new Object[]{this});
        }
        if (null == mSharedPrefs) {
            return null;
        }
        final long openId = Utils.toLong(SecurityUtils.staticDecrypt(mSharedPrefs.getString(KEY_SP_OPENID, null)));
        // An open id of 0 counts as no stored user, so the other three entries are not read.
        if (0 == openId) {
            return null;
        }
        final AuthInfoImpl authInfo = new AuthInfoImpl();
        authInfo.mOpenId = openId;
        // The domain is not stored in either store; it is set to the same literal on every load.
        authInfo.mDomain = "dingding";
        authInfo.mNickname = SecurityUtils.staticDecrypt(mSharedPrefs.getString(KEY_SP_NICKNAME, null));
        authInfo.mAToken = SecurityUtils.staticDecrypt(mSharedPrefs.getString(KEY_SP_ACCESS_TOKEN, null));
        authInfo.mRToken = SecurityUtils.staticDecrypt(mSharedPrefs.getString(KEY_SP_REFRESH_TOKEN, null));
        return authInfo;
    }

    private void savePrefsAuthInfo(AuthInfoImpl authInfo) {
        if (AndroidInstantRuntime.support($ipChange, "13781")) {
            $ipChange.ipc$dispatch("13781", new Object[]{this, authInfo});
            return;
        }
        if (null == mSharedPrefs || null == authInfo) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        // The open id is saved as its decimal text, e.g. 12345 becomes "12345", and is turned back
        // into a long by Utils.toLong when loaded.
        edit.putString(KEY_SP_OPENID, SecurityUtils.staticEncrypt(String.valueOf(authInfo.mOpenId)));
        edit.putString(KEY_SP_NICKNAME, SecurityUtils.staticEncrypt(authInfo.mNickname));
        edit.putString(KEY_SP_ACCESS_TOKEN, SecurityUtils.staticEncrypt(authInfo.mAToken));
        edit.putString(KEY_SP_REFRESH_TOKEN, SecurityUtils.staticEncrypt(authInfo.mRToken));
        edit.apply();
    }

    /**
     * Stores the int of SUCCESS or FAILED under IS_LOGIN; getLoginStatus reads it back and falls
     * back to UNKNOWN when no value exists.
     */
    private void setPrefsLoginStatus(boolean isLoggedIn) {
        if (AndroidInstantRuntime.support($ipChange, "13803")) {
            $ipChange.ipc$dispatch("13803", new Object[]{this, isLoggedIn});
            return;
        }
        if (null == mSharedPrefs) {
            return;
        }
        CommonAuthProvider.LoginStatus status = isLoggedIn ? CommonAuthProvider.LoginStatus.SUCCESS :
                CommonAuthProvider.LoginStatus.FAILED;
        SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.putInt(IS_LOGIN, status.getStatus());
        edit.apply();
    }

    /**
     * Synchronized so that concurrent first calls share one instance; it does not call init, so
     * the caller must call init(context) before the SharedPreferences steps take effect.
     */
    public static synchronized PrefsTools getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "13497")) {
            return (PrefsTools) $ipChange.ipc$dispatch("13497", new Object[0]);
        }
        if (sInstance == null) {
            sInstance = new PrefsTools();
        }
        return sInstance;
    }

    /**
     * Removes the four plain keys from SecurityUtils in one call, marks the status FAILED, then
     * removes the encrypted copies; the temp token and kick message are left for
     * clearTempTokenInfo.
     */
    public void clearAuthData() {
        if (AndroidInstantRuntime.support($ipChange, "13383")) {
            $ipChange.ipc$dispatch("13383", new Object[]{this});
            return;
        }
        final HashSet<String> keys = new HashSet<String>();
        keys.add(KEY_OPENID);
        keys.add(KEY_NICKNAME);
        keys.add(KEY_ACCESS_TOKEN);
        keys.add(KEY_REFRESH_TOKEN);
        SecurityUtils.remove(keys);
        setPrefsLoginStatus(false);
        clearPrefsAuthData();
    }

    public void clearTempTokenInfo() {
        if (AndroidInstantRuntime.support($ipChange, "13402")) {
            $ipChange.ipc$dispatch("13402", new Object[]{this});
            return;
        }
        // Temp entries use the same literal keys in both stores, unlike the credentials.
        SecurityUtils.remove("tempToken");
        SecurityUtils.remove("kickMsg");
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.remove("tempToken");
        edit.remove("kickMsg");
        edit.apply();
    }

    public AuthInfoImpl getAuthInfo() {
        // 优先读取 SharedPreferences 中的加密数据，若没有取到数据则读取 SecurityUtils 中的数据
        if (AndroidInstantRuntime.support($ipChange, "13413")) {
            return (AuthInfoImpl) $ipChange.ipc$dispatch("13413", new Object[]{this});
        }

        // SharedPreferences 中的数据
        final AuthInfoImpl infoImpl = loadPrefsAuthInfo();
        if (null != infoImpl && 0 != infoImpl.mOpenId) {
            return infoImpl;
        }

        // SecurityUtils 中的数据
        final long openId = Utils.toLong(SecurityUtils.get(KEY_OPENID));
        if (0 == openId) {
            return null;
        }
        AuthInfoImpl authInfo = new AuthInfoImpl();
        authInfo.mOpenId = openId;
        authInfo.mDomain = "dingding";
        authInfo.mNickname = SecurityUtils.get(KEY_NICKNAME);
        authInfo.mAToken = SecurityUtils.get(KEY_ACCESS_TOKEN);
        authInfo.mRToken = SecurityUtils.get(KEY_REFRESH_TOKEN);
        return authInfo;
    }

    /**
     * Returns the raw int; before init, or if nothing was written yet, this is UNKNOWN's value.
     */
    public int getLoginStatus() {
        if (AndroidInstantRuntime.support($ipChange, "13537")) {
            return (Integer) $ipChange.ipc$dispatch("13537", new Object[]{this});
        }
        if (null == mSharedPrefs) {
            return CommonAuthProvider.LoginStatus.UNKNOWN.getStatus();
        }
        return mSharedPrefs.getInt(IS_LOGIN, CommonAuthProvider.LoginStatus.UNKNOWN.getStatus());
    }

    /**
     * Reads only the SharedPreferences copy, with no SecurityUtils fallback as in getAuthInfo, so
     * this gives 0 before init and after clearAuthData.
     */
    public long getOpenId() {
        if (AndroidInstantRuntime.support($ipChange, "13587")) {
            return (Long) $ipChange.ipc$dispatch("13587", new Object[]{this});
        }
        if (null == mSharedPrefs) {
            return 0L;
        }
        return Utils.toLong(SecurityUtils.staticDecrypt(mSharedPrefs.getString(KEY_SP_OPENID, null)));
    }

    /**
     * Returns the raw stored string without staticDecrypt; it pairs with putString, which also
     * stores plain text.
     */
    public String getString(String key) {
        if (AndroidInstantRuntime.support($ipChange, "13622")) {
            return (String) $ipChange.ipc$dispatch("13622", new Object[]{this, key});
        }
        if (null == mSharedPrefs) {
            return null;
        }
        return mSharedPrefs.getString(key, null);
    }

    public String getTempTokenInfo(String key) {
        // 优先读取 SecurityUtils 中的数据，若未取到数据，再尝试读取 SharedPreferences 中的加密数据
        if (AndroidInstantRuntime.support($ipChange, "13689")) {
            return (String) $ipChange.ipc$dispatch("13689", new Object[]{this, key});
        }
        // SecurityUtils 中的数据
        String value = SecurityUtils.get(key);
        if (TextUtils.isEmpty(value)) {
            // SharedPreferences 中的数据
            if (null == mSharedPrefs) {
                return null;
            }
            // This copy was written by saveTempTokenInfo through staticEncrypt, so it is decrypted
            // here; an empty string from SecurityUtils also leads to this branch.
            return SecurityUtils.staticDecrypt(mSharedPrefs.getString(key, null));
        }
        return value;
    }

    public void init(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "13705")) {
            $ipChange.ipc$dispatch("13705", new Object[]{this, context});
            return;
        }
        // Calling init again just opens the same file again.
        mSharedPrefs = context.getSharedPreferences(AUTH_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value unencrypted, unlike the credential writers; Editor.apply exists from API
     * level 9, which the annotation marks.
     */
    @TargetApi(9)
    public void putString(String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "13744")) {
            $ipChange.ipc$dispatch("13744", new Object[]{this, key, value});
            return;
        }
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * Drops only the access token from both stores; the refresh token and the login status stay.
     */
    public void removeAccessToken() {
        if (AndroidInstantRuntime.support($ipChange, "13769")) {
            $ipChange.ipc$dispatch("13769", new Object[]{this});
            return;
        }

        SecurityUtils.remove(KEY_ACCESS_TOKEN);
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.remove(KEY_SP_ACCESS_TOKEN);
        edit.apply();
    }

    public void saveTempTokenInfo(String tempToken, String kickMsg) {
        if (AndroidInstantRuntime.support($ipChange, "13880")) {
            $ipChange.ipc$dispatch("13880", new Object[]{this, tempToken, kickMsg});
            return;
        }
        // Written to SecurityUtils even when init has not run; only the SharedPreferences copy
        // depends on mSharedPrefs.
        SecurityUtils.put("tempToken", tempToken);
        SecurityUtils.put("kickMsg", kickMsg);
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.putString("tempToken", SecurityUtils.staticEncrypt(tempToken));
        edit.putString("kickMsg", SecurityUtils.staticEncrypt(kickMsg));
        edit.apply();
    }

    /**
     * A null authInfo changes nothing; otherwise the encrypted copy is written, the status set to
     * SUCCESS, and then all four plain entries go to SecurityUtils in one put.
     */
    public void storeAuthInfo(AuthInfoImpl authInfo) {
        if (AndroidInstantRuntime.support($ipChange, "13923")) {
            $ipChange.ipc$dispatch("13923", new Object[]{this, authInfo});
            return;
        }
        if (null == authInfo) {
            return;
        }
        savePrefsAuthInfo(authInfo);
        setPrefsLoginStatus(true);

        Map<String, String> items = new HashMap<String, String>();
        items.put(KEY_OPENID, String.valueOf(authInfo.mOpenId));
        items.put(KEY_NICKNAME, authInfo.mNickname);
        items.put(KEY_ACCESS_TOKEN, authInfo.mAToken);
        items.put(KEY_REFRESH_TOKEN, authInfo.mRToken);
        SecurityUtils.put(items);
    }

    /**
     * Replaces only the two tokens; open id and nickname are left as they are, and the status is
     * set to SUCCESS.
     */
    public void storeToken(String accessToken, String refreshToken) {
        if (AndroidInstantRuntime.support($ipChange, "13966")) {
            $ipChange.ipc$dispatch("13966", new Object[]{this, accessToken, refreshToken});
            return;
        }

        SecurityUtils.put(KEY_ACCESS_TOKEN, accessToken);
        SecurityUtils.put(KEY_REFRESH_TOKEN, refreshToken);

        setPrefsLoginStatus(true);

        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.putString(KEY_SP_ACCESS_TOKEN, SecurityUtils.staticEncrypt(accessToken));
        edit.putString(KEY_SP_REFRESH_TOKEN, SecurityUtils.staticEncrypt(refreshToken));
        edit.apply();
    }

    public void updateNick(String nickname) {
        if (AndroidInstantRuntime.support($ipChange, "14027")) {
            $ipChange.ipc$dispatch("14027", new Object[]{this, nickname});
            return;
        }

        // A null or empty nickname is ignored, so this cannot clear a stored nickname.
        if (TextUtils.isEmpty(nickname)) {
            return;
        }
        SecurityUtils.put(KEY_NICKNAME, nickname);
        if (null == mSharedPrefs) {
            return;
        }
        final SharedPreferences.Editor edit = mSharedPrefs.edit();
        edit.putString(KEY_SP_NICKNAME, SecurityUtils.staticEncrypt(nickname));
        edit.apply();
    }
}
