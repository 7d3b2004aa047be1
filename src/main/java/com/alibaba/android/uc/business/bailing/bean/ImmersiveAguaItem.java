/*
 * Holds settings for the immersive large-window player that Gson fills from JSON, using the key
 * given on each field. A field whose key is missing keeps its initializer, which Gson runs through
 * the implicit no-argument constructor. Float and int fields without an initializer start at zero,
 * and their getters replace zero or out-of-range values with fixed defaults. getAnimationEnable
 * turns the integer mode into a boolean, using the caller's switch value where the mode asks for
 * it.
 */
package com.alibaba.android.uc.business.bailing.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

// 沉浸式大窗相关的配置项

public class ImmersiveAguaItem {
    /**
     * When AndroidInstantRuntime reports support for a method's key, the getter's result comes
     * from $ipChange instead of the code below it.
     */
    private static transient IpChange $ipChange;

    //预加载的前后视频个数
    @SerializedName("preRequestCount")
    public int preRequestCount = 2;

    // 播放完成，支持循环播放模式：0 播放下一个，1 播放本身
    @SerializedName("loopMode")
    public int loopMode = LoopState.PLAY_NEXT;

    // 负反馈接口, 处理后的列表刷新，是否需要实时后请求
    @SerializedName("immersive_positive_realtime_request_enable")
    public boolean enablePositiveRealTimeReq = true;

    // 负反馈接口, 处理后的列表刷新，是否需要ToastLoading
    @SerializedName("report_negative_feedback_enable")
    public boolean enableReportNegativeFeedBack = true;

    // 负反馈 Toast Loading显示时机
    @SerializedName("negative_feedback_delay_show_loading_time")
    public long loadingShowTime = 1000L;

    // 播放器软硬解配置
    @SerializedName("hard_decode")
    public boolean hardDecode = false;

    // android播放器跳帧配置
    @SerializedName("accurate")
    public boolean accurate = false;

    // 播放器3s加载配置
    @SerializedName("high_buffer_duration")
    public int highBufferDuration = 3000;

    // ali播放器seekTo卡顿上报时间
    @SerializedName("loading_fired_duration")
    public long loadingFiredDuration = 300L;

    // ali播放器seekTo非准确定位控件上报时间
    @SerializedName("inaccurate_fired_duration")
    public int inaccurateFiredDuration = 20;

    // 喜欢按钮是否展示
    @SerializedName("show_fav")
    public boolean showFav = true;

    // 是否支持刷新种子文章
    @SerializedName("support_refresh_seed_article")
    public boolean supportRefreshSeedArticle = true;

    // 播放器竖屏下展开全屏按钮是否展示
    @SerializedName("show_enter_full")
    public boolean showEnterFull = true;

    // Fragment不可见时是否停止播放
    @SerializedName("need_stop_player")
    public boolean needStopPlayer = true;

    // 是否使用截图处理弹窗
    @SerializedName("enable_dialog_snapshot")
    public boolean enableBottomSheetDialogSnapshot = true;

    // 切深色时，是否规避半透通知区域
    @SerializedName("enable_window_content_height")
    public boolean enableWindowContentHeight = true;

    // 是否适用视频敏感词检测后重试
    @SerializedName("enable_retry_new_request")
    public boolean enableRetryNewRequest = true;

    // 弹窗体高度卡片比例
    @SerializedName("bottom_sheet_dialog_ratio")
    public float bottomSheetDialogRatio;

    // 是否开启停止播放检查
    @SerializedName("enable_stop_video_check")
    public boolean enableStopVideoCheck = true;

    // 进入全屏按钮容错范围
    @SerializedName("enter_full_btn_tolarence")
    public float enterFullBtnTolerance;

    // 横视频时，进入大窗后，展示“进入全屏”按钮的视频大小比例阈值
    @SerializedName("enter_full_btn_video_scale")
    public float enterFullBtnVideoScale;

    // 横视频时，是否开启检查，大窗首次渲染时，进度遮挡的VideoHelper的问题。
    @SerializedName("enable_first_render_check")
    public boolean enableFirstRenderingCheck = true;

    // 是否开启重播检查
    @SerializedName("enable_check_replay")
    public boolean enableCheckReplay = true;

    // 沉浸式大窗，上拉刷新
    @SerializedName("immersive_pull_page_enable")
    public boolean pullPageEnable = true;

    // 折叠屏展开时，判断是否进入全屏的阈值
    @SerializedName("fold_screen_expand_threshold")
    public float foldScreenExpandThreshold;

    // 1，取sw的值。2，取sw的反值。3，开启。其他值关闭
    @SerializedName("layout_animation_enable")
    public int animationEnable = 3;

    // 保持原来的只有换的下一个或者上一个视频时，才会自动滚动
    @SerializedName("auto_scroll_by_position")
    public boolean autoScrollByPosition = true;

    // LIVE 卡片中间按钮文案
    @SerializedName("live_card_center_btn_text")
    public String liveCardCenterBtnText;

    // LIVE 是否监听新app的生命周期
    @SerializedName("open_new_app_life_monitor")
    public boolean openNewAppLifeMonitor = true;

    // LIVE 自动切屏提示展示时长
    @SerializedName("live_auto_switch_tips_show_time")
    public int liveAutoSwitchTipsShowTime = 3;

    // LIVE 模糊背景蒙层透明度
    @SerializedName("live_blur_bg_mask_alpha")
    public float liveBlurBgMaskAlpha = -1f;

    // LIVE 自动关屏(房间状态: 结束)提示文案
    @SerializedName("live_auto_pack_up_end_tips")
    public String liveAutoPackUpEndTips;

    // LIVE 自动关屏(房间状态: 下播)提示文案
    @SerializedName("live_auto_pack_up_offline_tips")
    public String liveAutoPackUpOfflineTips;

    // LIVE 自动跳过屏(房间状态: 禁止访问)提示文案
    @SerializedName("live_auto_pack_up_cancel_tips")
    public String liveAutoPackUpCancelTips;

    // LIVE 自动切屏(直播自动切屏其他直播间)提示文案
    @SerializedName("live_auto_deal_enter_room_tips")
    public String liveAutoDealEnterRoomTips;

    // LIVE 自动跳屏(直播自动切屏其他视频)提示文案
    @SerializedName("auto_deal_next_tips")
    public String autoDealNextTips;

    // LIVE 自动关屏(房间状态: 预约)提示文案
    @SerializedName("live_auto_pack_up_preview_tips")
    public String liveAutoPackUpPreviewTips;

    // LIVE 大窗网络错误提示文案
    @SerializedName("network_error_tips")
    public String networkErrorTips;

    // LIVE 单屏时是否支持ExpandView的发布时间展示，默认true
    @SerializedName("publish_time_show_enable")
    public boolean publishTimeShowEnable = true;

    // LIVE 沉浸式视频折叠扩展: 展开按钮提示文案
    @SerializedName("title_expand_hint")
    public String titleExpandHint;

    // 信息流顶部蒙层透明度
    @SerializedName("feeds_top_mask_alpha")
    public float feedsTopMaskAlpha = -1.0F;

    // 0--播放下一个 1--重新播放
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoopState{

        // 播放下一个
        int PLAY_NEXT = 0;
        // 播放本身
        int PLAY_BACK = 1;
    }

    /**
     * Maps the animationEnable mode to a boolean: 1 returns sw, 2 returns its negation, 3 always
     * returns true, and any other value returns false. For example, mode 2 with sw true gives
     * false, and mode 0 gives false whatever sw is.
     */
    public boolean getAnimationEnable(boolean sw) {
        if (AndroidInstantRuntime.support($ipChange, "60460")) {
            return (Boolean) $ipChange.ipc$dispatch("60460", new Object[]{this, sw});
        }

        switch (animationEnable) {
            case 1:
                return sw;
            case 2:
                return !sw;
            case 3:
                return true;
        }
        // Any mode other than 1, 2 or 3 falls through to here and disables the animation.
        return false;
    }

    public float getBottomSheetDialogRatio() {
        if (AndroidInstantRuntime.support($ipChange, "60465")) {
            return (Float) $ipChange.ipc$dispatch("60465", new Object[]{this});
        }

        // Zero or a negative value, including an absent key, falls back to 0.55; any positive
        // value, such as 0.6, is returned unchanged.
        return bottomSheetDialogRatio > 0 ? bottomSheetDialogRatio : 0.55f;
    }

    public float getEnterFullBtnTolerance() {
        if (AndroidInstantRuntime.support($ipChange, "60470")) {
            return (Float) $ipChange.ipc$dispatch("60470", new Object[]{this});
        }

        // Only an exact zero is replaced, by -0.01; a negative value taken from the config, such
        // as -0.05, is returned as it is.
        return enterFullBtnTolerance == 0 ? -0.01f : enterFullBtnTolerance;
    }

    public float getEnterFullBtnVideoScale() {
        if (AndroidInstantRuntime.support($ipChange, "60475")) {
            return (Float) $ipChange.ipc$dispatch("60475", new Object[]{this});
        }

        // Zero or a negative value falls back to 1; a positive value is returned unchanged.
        return enterFullBtnVideoScale > 0 ? enterFullBtnVideoScale : 1f;
    }

    public float getFoldScreenExpandThreshold() {
        if (AndroidInstantRuntime.support($ipChange, "60478")) {
            return (Float) $ipChange.ipc$dispatch("60478", new Object[]{this});
        }

        // The value must be strictly above 0.6 to be used. For example, 0.65 is kept, while 0.6,
        // 0.5 or an absent key all give 0.7.
        return foldScreenExpandThreshold > 0.6f ? foldScreenExpandThreshold : 0.7f;
    }

    public boolean getPullPageEnable() {
        if (AndroidInstantRuntime.support($ipChange, "60483")) {
            return (Boolean) $ipChange.ipc$dispatch("60483", new Object[]{this});
        }

        // Returns the field as it is, which is true when the key is absent.
        return pullPageEnable;
    }

    // 视频弹窗比例
    @SerializedName("video_helper_video_scale")
    public float videoHelperVideoScale;

    // 视频向上移动偏移量
    @SerializedName("video_move_up_distance")
    public int videoMoveUpDistance;

    /**
     * Zero or a negative value falls back to 16/9, about 1.78; a positive value is returned
     * unchanged.
     */
    public float getVideoHelperVideoScale() {
        if (AndroidInstantRuntime.support($ipChange, "60486")) {
            return (Float) $ipChange.ipc$dispatch("60486", new Object[]{this});
        }

        return videoHelperVideoScale > 0 ? videoHelperVideoScale : (16f / 9f);
    }

    /**
     * Zero or a negative value falls back to 140; a positive value is returned unchanged.
     */
    public int getVideoMoveUpDistance() {
        if (AndroidInstantRuntime.support($ipChange, "60491")) {
            return (Integer) $ipChange.ipc$dispatch("60491", new Object[]{this});
        }

        return videoMoveUpDistance <= 0 ? 140 : videoMoveUpDistance;
    }
}
