/*
 * Holds the sport settings as a plain bean whose fields are tied to JSON keys by @JsonField names,
 * with field initializers giving the values in place until something sets them. The older switches
 * are ints compared against OPEN (1) and CLOSE (0), while the newer flags are booleans. Nested
 * UserTips, MarqueeConfig, LessStepWarn and ToastContent group related settings. toString is the
 * only method and prints most of the scalar fields.
 */
package com.alibaba.android.qgsport.utils.agua;

import androidx.annotation.Keep;

import com.alibaba.android.eason.JsonField;
import com.alibaba.android.qgsport.bean.BroadcastBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class SportConfig {
    private static transient IpChange $ipChange;
    public static final int OPEN = 1;
    public static final int CLOSE = 0;
    @JsonField(name = "log_open")
    public int logOpen = OPEN;
    @JsonField(name = "upload_interval")
    public long uploadInterval = 10 * 60 * 1000;
    @JsonField(name = "bg_upload_interval")
    public long bgUploadInterval = 10 * 60 * 1000;
    @JsonField(name = "upload_min_step_interval")
    public long uploadMinStepInterval = 50;
    /**
     * 60 * 60 * 2 * 1000 = 7200000, still within int range before widening.
     */
    @JsonField(name = "upload_interval_max")
    public long uploadIntervalMax = 60 * 60 * 2 * 1000;
    /**
     * sport_enable
     */
    @JsonField(name = "sport_enable")
    public int sportEnable = OPEN;
    /**
     * sport score enable
     */
    @JsonField(name = "sport_score_enable")
    public int sportScoreEable = CLOSE;

    @JsonField(name = "sport_service_start_when_boot")
    public int sportServiceStartWhenBoot = OPEN;

    @JsonField(name = "step_background_enable")
    public int stepBackgroundEnable = OPEN;

    @JsonField(name = "unavailable_sdk_list")
    public String unavailableSdkList = "";

    @JsonField(name = "trace_alipay_seer_enable")
    public int traceAlipaySeerEnable = OPEN;
    @JsonField(name = "permission_extra_toast_enable")
    public int permissionExtraToastEnable = OPEN;

    @JsonField(name = "alipay_config")
    public String alipayConfig = "{\"step_sensor_offset\":\"0\",\"step_enable_hihealth_compat\":\"true\",\"step_disable_pedometer\":\"s-health\"}";

    /**
     * 没有步感是否也打开支付宝步数开关
     */
    @JsonField(name = "open_without_sensor")
    public boolean open_without_sensor = false;

    @JsonField(name = "show_permission_gap_hour")
    public double show_permission_gap_hour = 24 * 3d;

    @JsonField(name = "enable_async_check_permission")
    public boolean enable_async_check_permission = true;

    @Override
    public String toString() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38004")) {
            return (String) ipChange.ipc$dispatch("38004", new Object[]{this});
        }
        // Stops at open_without_sensor: show_permission_gap_hour, enable_async_check_permission
        // and the fields declared after this method are not printed.
        return "SportConfig{" +
                "logOpen=" + logOpen +
                ", uploadInterval=" + uploadInterval +
                ", bgUploadInterval=" + bgUploadInterval +
                ", uploadMinStepInterval=" + uploadMinStepInterval +
                ", uploadIntervalMax=" + uploadIntervalMax +
                ", sportEnable=" + sportEnable +
                ", sportScoreEable=" + sportScoreEable +
                ", sportServiceStartWhenBoot=" + sportServiceStartWhenBoot +
                ", stepBackgroundEnable=" + stepBackgroundEnable +
                ", unavailableSdkList='" + unavailableSdkList + '\'' +
                ", traceAlipaySeerEnable=" + traceAlipaySeerEnable +
                ", permissionExtraToastEnable=" + permissionExtraToastEnable +
                ", alipayConfig='" + alipayConfig + '\'' +
                ", open_without_sensor=" + open_without_sensor +
                '}';
    }

    @JsonField(name = "authorize_operation_manual_url")
    public String guideUrl;

    @JsonField(name = "marquee_run_config")
    public MarqueeConfig mMarqueeConfig;

    @JsonField(name = "user_tips")
    public UserTips mUserTips;

    @JsonField(name = "warn_config")
    public LessStepWarn mLessStepWarn;

    public List<BroadcastBean> mBroadcastList;

    //用于处理文案替换
    public List<ToastContent> mToastContentList;


    public static class UserTips {
        @JsonField(name = "user_tips_enable")
        public boolean user_tips_enable = false;
        @JsonField(name = "user_tips_content")
        public String user_tips_content = "";
        @JsonField(name = "user_tips_content_no_permission")
        public String user_tips_content_no_permission = "";
        public String user_tips_content_show = "";
        /**
         * Defaults to 72, the same figure as show_permission_gap_hour above.
         */
        @JsonField(name = "user_tips_show_interval")
        public double user_tips_show_interval = 72;
        @JsonField(name = "user_tips_link_url")
        public String user_tips_link_url = "";
    }

    public static class MarqueeConfig {
        /**
         * 跑马灯第一条滚动停留多久（ms）
         */
        @JsonField(name = "first_run_stop_interval")
        public long first_run_stop_interval = 800;

        /**
         * 跑马灯上下滚动间隔（ms）
         */
        @JsonField(name = "vertical_shift_interval")
        public long vertical_shift_interval = 4500;
    }

    @Keep
    public static class LessStepWarn {
        @JsonField(name = "enable")
        public boolean enable = true;

        @JsonField(name = "less_step_show")
        public int less_step_show = 0;

        @JsonField(name = "show_gap_hour")
        public long show_gap_hour = 0;

        @JsonField(name = "open_link")
        public String open_link = "";
    }

    @Keep
    public static class ToastContent {
        @JsonField(name = "code")
        public String code = "";
        @JsonField(name = "content")
        public String content = "";
    }

}
