/*
 * Keeps one login session as separate keys in a preferences file and answers ISession from them.
 * getInstance builds the single instance lazily, from the first caller's Context. setSession
 * overwrites every key and clearSession wipes them all. Each getter reads its key on every call,
 * so nothing is cached in fields. Missing string keys read as empty strings, missing numbers as
 * zero.
 */
package com.ali.user.enterprise.base.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ali.user.enterprise.base.data.SessionModel;

/**
 * 登录态的持有者，保存在私有 SharedPreferences 中；sid 非空且未过期时有效。
 */
public class SessionManager implements ISession {

    /**
     * This is the preferences file name; changing it orphans sessions already saved under the old
     * name.
     */
    private static final String PREFS = "enterprise_login_session";
    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile SessionManager sInstance;

    private final SharedPreferences prefs;

    private SessionManager(Context context) {
        // The application context is kept rather than the caller's, so holding the singleton does
        // not pin an Activity; contexts passed on later calls are ignored.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SessionManager.class) {
                if (sInstance == null) {
                    sInstance = new SessionManager(context);
                }
            }
        }
        return sInstance;
    }

    /** Replaces the stored session with the given one. */
    public void setSession(SessionModel model) {
        // model must be non-null. apply() updates the in-memory values at once and writes to disk
        // in the background, so getters see the new session as soon as this returns.
        prefs.edit()
                .putString("sid", model.sid)
                .putString("userId", model.userId)
                .putString("oldUserId", model.oldUserId)
                .putString("nick", model.nick)
                .putString("displayNick", model.displayNick)
                .putString("ecode", model.ecode)
                .putString("email", model.email)
                .putString("headPicLink", model.headPicLink)
                .putString("loginToken", model.loginToken)
                .putString("oneTimeToken", model.oneTimeToken)
                .putString("corpId", model.corpId)
                .putString("bizType", model.bizType)
                .putString("loginPhone", model.loginPhone)
                .putString("extJson", model.extJson)
                .putInt("loginSite", model.loginSite)
                .putLong("expireTime", model.expireTime)
                .apply();
    }

    public void clearSession() {
        // Removes every key in the file, so checkSessionValid turns false because sid then reads
        // as empty.
        prefs.edit().clear().apply();
    }

    @Override
    public boolean checkSessionValid() {
        long expire = getExpireTime();
        // Example: sid "abc" with expire 0 is valid, since 0 means no expiry; with expire one
        // second in the past it is invalid; an empty sid is invalid whatever the expiry.
        return !TextUtils.isEmpty(getSid()) && (expire <= 0 || expire > System.currentTimeMillis());
    }

    private String str(String key) {
        String v = prefs.getString(key, "");
        // The null check guarantees that string getters never return null.
        return v == null ? "" : v;
    }

    @Override
    public String getSid() {
        return str("sid");
    }

    @Override
    public String getNick() {
        return str("nick");
    }

    @Override
    public String getEcode() {
        return str("ecode");
    }

    @Override
    public String getUserId() {
        return str("userId");
    }

    @Override
    public String getOldUserId() {
        return str("oldUserId");
    }

    @Override
    public String getEmail() {
        return str("email");
    }

    @Override
    public int getLoginSite() {
        return prefs.getInt("loginSite", 0);
    }

    @Override
    public String getHeadPicLink() {
        return str("headPicLink");
    }

    @Override
    public String getLoginToken() {
        return str("loginToken");
    }

    @Override
    public String getDisplayNick() {
        return str("displayNick");
    }

    @Override
    public String getOneTimeToken() {
        return str("oneTimeToken");
    }

    @Override
    public String getExtJson() {
        return str("extJson");
    }

    @Override
    public String getCorpId() {
        return str("corpId");
    }

    @Override
    public String getBizType() {
        return str("bizType");
    }

    @Override
    public String getLoginPhone() {
        return str("loginPhone");
    }

    @Override
    public long getExpireTime() {
        return prefs.getLong("expireTime", 0L);
    }
}
