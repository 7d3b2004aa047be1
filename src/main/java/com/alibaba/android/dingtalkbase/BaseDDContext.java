package com.alibaba.android.dingtalkbase;

import android.app.Activity;
import android.media.AudioManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.google.gson.Gson;

import java.util.Locale;

/**
 * The application delegate every module reaches through DingtalkBase.getBaseDDContext(). On top of
 * the process and boot handling of SkiDDContext it offers the session state (current uid, login,
 * logout), the shared Gson and AudioManager, the locale and the account hooks; the launcher's
 * subclass decides how each is done.
 */
public abstract class BaseDDContext extends SkiDDContext {

    public BaseDDContext(DDApplication application) {
        super(application);
    }

    /**
     * True when the device routes HTTP through a proxy (the Wi-Fi or global proxy, which the
     * platform publishes as the http.proxyHost property). Network code then skips HTTP DNS and
     * direct IP connections.
     */
    public boolean hasProxy() {
        return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
    }

    public abstract long getCurrentUid();

    public abstract boolean isLogin();

    public abstract void loginSuccess();

    public abstract void logout(Activity toActivity);

    public abstract void clearLocalCache();

    public abstract void updateQuotaCenter(long quota);

    public abstract Gson getGson();

    public abstract AudioManager genAudioManager();

    public abstract Locale getLocale();

    public abstract Locale getSystemLocale();

    public abstract void setLocale();

    public abstract String getWKUserAgent();

    public abstract void registerAccountReceiver();

    public abstract void unRegisterAccountReceiver();

    public abstract void setAppFront();

    public abstract void setAppBack();
}
