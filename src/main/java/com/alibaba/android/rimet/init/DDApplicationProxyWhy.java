/*
 * Serves as the base application context. It answers some queries directly and turns most
 * lifecycle and account events into messages on the StartupDataFlow singleton. Each message is
 * either an InitMessage with a numeric code and optional content, or a bare integer code. The
 * AudioManager and Gson instances are created on first request and reused after that. Both locale
 * queries report Locale.CHINA, and the login state and user agent string come from LaunchService.
 * Subclasses supply the rest of the behaviour, and STApplicationProxy is one such subclass.
 */
package com.alibaba.android.rimet.init;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.BaseDDContext;
import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.doraemon.Doraemon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

public abstract class DDApplicationProxyWhy extends BaseDDContext {


    private Gson gson;


    private AudioManager audioManager;

    public DDApplicationProxyWhy(DDApplication application) {
        super(application);
    }

    @Override
    public boolean isDebugBuild() {
        return Doraemon.isDebugMode();
    }

    @Override
    public boolean isLogin() {
        return LaunchService.isLogin();
    }

    @Override
    public void clearLocalCache() {
        StartupDataFlow.instance().sendMessage(InitMessage.init(16));

    }

    @Override
    public AudioManager genAudioManager() {
        // The service is looked up from the application once and cached in the field, so later
        // calls return the same instance.
        if( audioManager == null ) {
            audioManager = (AudioManager) getApplication().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    @Override
    public long getCurrentUid() {
        UserEngine engine = UserEngine.getInstance();
        // 0 is returned as the uid when no UserEngine instance exists.
        if(engine != null) {
            return engine.getCurrentUid();
        }
        return 0;
    }

    //懒加载，第一次getGson时才创建
    @Override
    public Gson getGson() {
        if( gson == null ) {
            // This Gson writes null fields, leaves characters such as < and > unescaped, and
            // handles only fields marked with @Expose, so unannotated fields are skipped both when
            // writing and when reading.
            gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();
        }
        return gson;
    }

    @Override
    public Locale getLocale() {
        return Locale.CHINA;
    }

    @Override
    public Locale getSystemLocale() {
        return Locale.CHINA;
    }

    @Override
    public String getWKUserAgent() {
        return LaunchService.getWKUserAgent();
    }

    @Override
    public void loginSuccess() {
        StartupDataFlow.instance().sendMessage(InitMessage.init(21).setContent("state_login"));
    }

    @Override
    public void logout(final Activity toActivity) {
        // The target activity is carried as the message content for whoever handles this code.
        StartupDataFlow.instance().sendMessage(InitMessage.init(18).setContent(toActivity));

    }
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sends the same bare code 1 as setLocale, so receivers cannot tell a configuration change
        // from an explicit locale set by code alone.
        StartupDataFlow.instance().sendMessage(1);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        StartupDataFlow.instance().sendMessage(InitMessage.init(21).setContent("state_on_terminate"));
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        StartupDataFlow.instance().sendMessage(InitMessage.init(23).setContent(level));
    }

    @Override
    public void updateQuotaCenter(long quota) {

        // Zero and negative quotas are dropped and no message is sent.
        if (quota > 0) {
            StartupDataFlow.instance().sendMessage(InitMessage.init(17).setContent(quota));
        }
    }

    @Override
    public void setLocale() {
        StartupDataFlow.instance().sendMessage(1);
    }

    @Override
    public void registerAccountReceiver() {
        StartupDataFlow.instance().sendMessage(11);
    }

    @Override
    public void unRegisterAccountReceiver() {
        StartupDataFlow.instance().sendMessage(12);
    }

    @Override
    public void setAppFront() {
        StartupDataFlow.instance().sendMessage(10);

    }

    @Override
    public void setAppBack() {
        StartupDataFlow.instance().sendMessage(14);
    }
}
