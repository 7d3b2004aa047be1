package com.alibaba.android.rimet.init.startup.tasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.ContentMap;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.util.Locale;

/**
 * Keeps the user's language in the cloud settings ("user_settings"/"locale", written like
 * Locale.toString(), e.g. zh_CN) so the server sends texts and pushes in it. It syncs once the IM
 * engine is up and again on message 8, which carries the Locale itself or a ContentMap with
 * "local" (the Locale) and "force" (write even when the stored value is the same). It also starts
 * the settings cache's push listener.
 */
public class CloudSettingTask extends STInitTask {
    private static final String MODULE = "user_settings";
    private static final String KEY_LOCALE = "locale";

    public CloudSettingTask() {
        super("cloud_setting");
        observer(this);
    }

    @Override
    public void runTask() {
        // the settings cache (CloudSettingMemCache) takes the server's pushes from here on
        if (IMEngine.getIMService(CloudSettingService.class) != null) {
            CloudSettingMemCache.getInstance().init();
        }
        syncLocale(Locale.getDefault(), false);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        if (message.command() != 8) {
            return;
        }
        Object content = message.getContent();
        if (content instanceof Locale) {
            syncLocale((Locale) content, false);
        } else if (content instanceof ContentMap) {
            ContentMap map = (ContentMap) content;
            Locale locale = map.get("local", Locale.getDefault());
            Boolean force = map.get("force", Boolean.FALSE);
            syncLocale(locale, force);
        }
    }

    private void syncLocale(final Locale locale, boolean force) {
        // Cloud settings belong to a signed-in user.
        if (locale == null || !LaunchService.isLogin()) {
            return;
        }
        final String value = locale.toString();
        final CloudSettingService service = IMEngine.getIMService(CloudSettingService.class);
        if (service == null) {
            return;
        }
        if (force) {
            update(service, value);
            return;
        }
        service.getString(MODULE, KEY_LOCALE, new Callback<String>() {
            @Override
            public void onSuccess(String stored) {
                if (!TextUtils.equals(stored, value)) {
                    update(service, value);
                }
            }

            @Override
            public void onException(String code, String reason) {
                LaunchService.trace("cloud_setting", "read locale failed:" + code + " " + reason);
            }

            @Override
            public void onProgress(String data, int progress) {
            }
        });
    }

    private void update(CloudSettingService service, final String value) {
        service.updateString(MODULE, KEY_LOCALE, value, CloudSetting.EffectScopeType.ALL, new Callback<CloudSetting>() {
            @Override
            public void onSuccess(CloudSetting setting) {
                LaunchService.trace("cloud_setting", "locale synced:" + value);
            }

            @Override
            public void onException(String code, String reason) {
                LaunchService.trace("cloud_setting", "sync locale failed:" + code + " " + reason);
            }

            @Override
            public void onProgress(CloudSetting setting, int progress) {
            }
        });
    }
}
