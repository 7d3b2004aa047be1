/*
 * Carries mini app settings mapped from JSON keys by the JsonField annotations. Int flags count as
 * on when greater than zero. Field initializers give a new instance its values, while
 * createDefault builds the instance used when no remote config is available.
 */
package com.alibaba.lightapp.config;

import com.alibaba.android.eason.JsonField;

import java.util.ArrayList;
import java.util.List;

public class MiniAppConfig {
    @JsonField(name = "enable")
    public int enable = 1;
    @JsonField(name = "upload_all_log")
    public int filterLog = 1;
    @JsonField(name = "check_status")
    public int checkStatus = 1;
    @JsonField(name = "multi_app")
    public int multiApp = 1;
    @JsonField(name = "default_share_title")
    public String shareTitle;
    @JsonField(name = "default_icon_url")
    public String shareLogo = "https://assets.example/pcsync/user-center/lightapp.png";
    @JsonField(name = "default_share_img")
    public String shareImg = "https://images.example/m/images/defaultShareImg.png";
    @JsonField(name = "feedback_id")
    public String feedbackId = "YOUR_FEEDBACK_ID";
    @JsonField(name = "log_filter_k")
    public List<String> filterLogKeys;
    @JsonField(name = "max_time_difference_seconds")
    public String remidTime = String.valueOf(1800);
    @JsonField(name = "jump_native_urls")
    public String jump2NativeUrlWhiteList;
    @JsonField(name = "mriver")
    public boolean enableMriver = true;
    @JsonField(name = "appx2")
    public boolean enableAppX2 = false;
    @JsonField(name = "closeEDB")
    public boolean closeEncryptDb = true;
    @JsonField(name = "v_speed_s")
    public int videoSpeedSecond = 1;
    @JsonField(name = "v_exo_p")
    public boolean enableExoPlayer = true; //视频组件使用exoPlayer
    @JsonField(name = "e_custom_share")
    public boolean enableCustomShare = true;

    //默认配置
    static MiniAppConfig createDefault() {
        MiniAppConfig miniAppConfig = new MiniAppConfig();
        miniAppConfig.enable = 1;
        // Unlike the field initializer of 1, the fallback turns filterLog off. It is also the only
        // place that fills filterLogKeys, which stays null on a plain new instance.
        miniAppConfig.filterLog = 0;
        miniAppConfig.checkStatus = 1;
        miniAppConfig.multiApp = 1;
        miniAppConfig.shareImg = "https://images.example/m/images/defaultShareImg.png";
        miniAppConfig.shareLogo = "https://assets.example/pcsync/user-center/lightapp.png";
        miniAppConfig.feedbackId = "YOUR_FEEDBACK_ID";
        miniAppConfig.remidTime = String.valueOf(1800);
        miniAppConfig.filterLogKeys = new ArrayList<>();
        miniAppConfig.filterLogKeys.add("Push");
        miniAppConfig.filterLogKeys.add("applog");
        miniAppConfig.filterLogKeys.add("mpaasLaunch");
        return miniAppConfig;
    }
}
