/*
 * Exposes mini app switches and values from the remote "mini_app_config" entry through one shared
 * instance. The constructor loads the current value, then registers a listener that swaps in each
 * update. A null result at either point falls back to MiniAppConfig.createDefault(), so getters
 * never see a null config. A few getters let a local preference in the same-named store override
 * the remote value.
 */
package com.alibaba.lightapp.config;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.lightapp.runtime.R;
import com.mpaas.framework.adapter.api.MPFramework;

import java.util.List;

public class MiniAppAguaConfigHelper {
    /**
     * Volatile so a config replaced on the listener's thread is visible to callers on other
     * threads; each getter reads the reference once.
     */
    private volatile MiniAppConfig config;

    private MiniAppAguaConfigHelper() {
        config = resolveConfig(AguaEntry.getInstance().getValue("mini_app_config", MiniAppConfig.class));

        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                // A null AguaInfo and null parsed data both resolve to the defaults.
                config = resolveConfig(aguaInfo == null ? null : aguaInfo.getData(MiniAppConfig.class));
            }
        }, "mini_app_config");
    }

    private MiniAppConfig resolveConfig(MiniAppConfig config) {
        return config == null ? MiniAppConfig.createDefault() : config;
    }

    public static MiniAppAguaConfigHelper instance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean checkStatus() {
        return config.checkStatus > 0;
    }

    public boolean closeEncryptDB() {
        return config.closeEncryptDb;
    }

    public boolean enable() {
        return config.enable > 0;
    }

    public boolean enableAppX2() {
        // A locally stored "appx2" flag wins; the remote value is used only when that key is
        // absent. enableMriver follows the same rule with "mriver".
        return PreferenceUtilsV2.getSharedPreferences("mini_app_config").getBoolean("appx2", config.enableAppX2);
    }

    public boolean enableCustomShare() {
        return config.enableCustomShare;
    }

    public boolean enableExoPlayer() {
        return config.enableExoPlayer;
    }

    public boolean enableMriver() {
        return PreferenceUtilsV2.getSharedPreferences("mini_app_config").getBoolean("mriver", config.enableMriver);
    }

    public boolean filterLog() {
        return config.filterLog > 0;
    }

    public String getFeedbackId() {
        String id = PreferenceUtilsV2.getSharedPreferences("mini_app_config").getString("feedback_id", null);
        // A missing or empty stored id falls back to the remote one.
        return TextUtils.isEmpty(id) ? config.feedbackId : id;
    }

    public List<String> getFilterLogList() {
        return config.filterLogKeys;
    }

    public String getJump2NativeUrlWhiteList() {
        return config.jump2NativeUrlWhiteList;
    }

    public int getRemidTime() {
        // Converts seconds to milliseconds, so the default "1800" yields 1800000.
        return StringUtils.parseInt(config.remidTime) * 1000;
    }

    public String getShareImg() {
        return config.shareImg;
    }

    public String getShareLogo() {
        return config.shareLogo;
    }

    public String getShareTitle() {
        // The local copy makes the check and the return use the same object even if the listener
        // swaps config in between. The resource string is written into that object, so later calls
        // reuse it until a new config arrives.
        MiniAppConfig current = config;
        if (TextUtils.isEmpty(current.shareTitle)) {
            current.shareTitle = MPFramework.getApplicationContext().getResources().getString(R.string.st_tinyapp_share_content_text);
        }
        return current.shareTitle;
    }

    public int getVideoSpeedSecond() {
        return config.videoSpeedSecond;
    }

    public boolean multiAppEnable() {
        return config.multiApp > 0;
    }

    /**
     * Holder idiom: INSTANCE is implicitly static final and is built on the first instance() call,
     * and class initialization runs the constructor once.
     */
    private interface InstanceHolder {
        MiniAppAguaConfigHelper INSTANCE = new MiniAppAguaConfigHelper();
    }
}
