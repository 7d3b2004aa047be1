/*
 * Holds one mutable set of video-player options: mostly boolean switches for full-screen,
 * mini-screen, floating, multi-screen, share, collect and playback features, plus a few integers
 * and a HEVC downgrade config object. Every getter and setter first asks
 * AndroidInstantRuntime.support whether the static $ipChange hook takes the method's key string.
 * If it does, the call goes through ipc$dispatch with this (and the boxed argument) and the field
 * is neither read nor written; otherwise the field is used directly. Setters store whatever they
 * receive without checks, and no method ties one option to another, so callers keep any combined
 * rules themselves.
 */
package com.calteno.open.video.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 播放设置
 */
public class PlayerSetting {

    /**
     * Static, so one hook serves all instances; each accessor copies it into a local and passes it
     * to AndroidInstantRuntime.support before touching its own field. Replacing it changes the
     * behaviour of every PlayerSetting at once, and being transient it is skipped by Java
     * serialization.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Starts false, like every boolean here without an initializer; only isIgnoreTipViewClick and
     * setIgnoreTipViewClick touch it in this class.
     */
    private boolean ignoreTipViewClick;
    /**
     * Starts true, so isShowMultiScreen returns true until setShowMultiScreen(false) runs. It is
     * kept apart from disableMultiScreen, and both can be true at once because nothing here
     * reconciles them.
     */
    private boolean showMultiScreen = true;
    /**
     * Starts true and is read through isNeedRestorePlayedWhenExitFullScreen; a fresh instance
     * therefore reports that restore is wanted.
     */
    private boolean needRestorePlayedWhenExitFullScreen = true;
    private boolean enableShowFloating;
    /**
     * Integer code with default 0; setPlayerType stores any int, and this class gives its values
     * no meaning.
     */
    private int playerType;
    /**
     * Stored and read separately from enableShowFloating. Any rule that this flag only matters
     * when floating is enabled lives in the callers, not here.
     */
    private boolean onlyClickFloatingBtnShowFloatingWhenActivityDestroy;// 仅当activity被销毁的时候点击小窗按钮才开始执行小窗逻辑

    /**
     * supportCollect and supportShare both start true, so a fresh instance reports collect and
     * share as available.
     */
    private boolean supportCollect = true; // 是否支持收藏
    /**
     * The explicit false equals the Java default; true means hardware decoding is switched off.
     */
    private boolean disableHardCode = false; // 是否禁用硬解码
    private boolean supportShare = true; // 是否支持分享
    private boolean moreShowAble; // 底部更多是否显示

    private boolean onlyFullScreen;//是否仅仅显示全屏模式
    private boolean disableLockView; // 是否禁用锁屏操作

    /**
     * Package-private rather than private, so code in com.calteno.open.video.bean can read or
     * write it directly, skipping isNeedShowLoadingView and the $ipChange check. It starts true.
     */
    boolean needShowLoadingView = true;// 是否需要显示加载的动画
    private boolean disableMultiScreen; // 是否禁用多屏操作
    /**
     * Also package-private and starting true, so the same direct access as for needShowLoadingView
     * is possible.
     */
    boolean multiScreenDisconnectAutoPlay = true;// 当多屏连接断开的时候，是否需要继续播放
    /**
     * The explicit false equals the default; only setNeedStopPlayer changes it within this class.
     */
    private boolean needStopPlayer = false;// 是否需要停止播放器
    private boolean fullScreenBtnEnable = true;// 全屏按钮是否可用
    private boolean miniScreenClick = true;// 小屏的时候是否可以点击（显示其他View）

    private boolean miniShowMute = true;// 在小屏幕的时候是否需要显示静音按钮

    private boolean fullScreenGesture = true;// 全屏的时候是否支持手势（包含滑动操作）
    /**
     * The explicit 0 equals the int default, so getReusePlayerContextCode returns 0 until a code
     * is set.
     */
    private int reusePlayerContextCode = 0;// 播放器的上文ID
    /**
     * Kept apart from miniScreenGesture; for example this true with miniScreenGesture false is
     * stored exactly so, and callers decide what the pair means.
     */
    private boolean onlySupportProgressOnMini;// 仅仅设置小屏幕是否支持进度操作
    private boolean miniScreenGesture;// 在小屏幕的状态是否支持手势
    private boolean miniScreenShowTopBar;// 在小屏的时候是否需要显示顶部的控制界面
    /**
     * screenRotateEnable and fullScreenScreenRotateAble are separate flags with no fallback
     * between them, so one can be true while the other stays false.
     */
    private boolean screenRotateEnable;// 是否支持手机旋转功能
    private boolean fullScreenScreenRotateAble;// 在全屏的时候是否支持手机旋转功能
    private boolean playRateEnable;// 是否支持倍速播放
    private boolean supportFloatModelGesture;// 是否支持悬浮窗模式的手势操作
    private boolean miniScreenShowTitle;// 在小屏的时候是否需要显示顶部的标题
    /**
     * Null until setDowngradeConfig is called, so getDowngradeConfig returns null on a fresh
     * instance and readers must allow for that.
     */
    private VideoHevcConfigData downgradeConfig;

    /**
     * The name is negative: true means the tip is hidden, while the default false leaves it shown.
     */
    private boolean notShowNetTips; // 不显示网络流量播放提示

    private boolean supportVideoDefinition; // 是否支持多清晰度
    private boolean supportVideoLine; // 是否支持多线路
    private boolean supportVideoProportion; // 是否支持多比例
    private boolean supportVps;

    /**
     * networkTimeout and networkRetryCount both start at 0 and are stored unchecked, so 0 or
     * negative values reach whoever reads them; this class fixes no unit for the timeout.
     */
    private int networkTimeout; // 网络请求超时时间
    private int networkRetryCount; // 网络请求重试次数

    /**
     * Protected, so subclasses and classes in this package can change it without setPlayerCoreId;
     * it starts at 0.
     */
    protected int playerCoreId;

    /**
     * When the hook takes the call, its result is cast to VideoHevcConfigData, so a result of
     * another type throws ClassCastException. Otherwise the stored reference comes back, null if
     * it was never set.
     */
    public VideoHevcConfigData getDowngradeConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17226")) {
            return (VideoHevcConfigData) ipChange.ipc$dispatch("17226", new Object[]{this});
        }
        return this.downgradeConfig;
    }

    /**
     * The hook's result is unboxed with intValue, so a null from ipc$dispatch would throw
     * NullPointerException. Without the hook it returns the stored count, 0 by default.
     */
    public int getNetworkRetryCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17235")) {
            return ((Integer) ipChange.ipc$dispatch("17235", new Object[]{this})).intValue();
        }
        return this.networkRetryCount;
    }

    /**
     * Returns the stored timeout, 0 unless setNetworkTimeout has run while the hook was not
     * engaged.
     */
    public int getNetworkTimeout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17266")) {
            return ((Integer) ipChange.ipc$dispatch("17266", new Object[]{this})).intValue();
        }
        return this.networkTimeout;
    }

    /**
     * Returns the play-rate flag, false on a fresh instance; unlike the other boolean getters
     * here, it is named with get.
     */
    public boolean getPlayRateEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17324")) {
            return ((Boolean) ipChange.ipc$dispatch("17324", new Object[]{this})).booleanValue();
        }
        return this.playRateEnable;
    }

    /**
     * Because the field is protected, the value read here may have been written by a subclass
     * directly rather than through setPlayerCoreId.
     */
    public int getPlayerCoreId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17403")) {
            return ((Integer) ipChange.ipc$dispatch("17403", new Object[]{this})).intValue();
        }
        return this.playerCoreId;
    }

    /**
     * Returns the raw int code given to setPlayerType, 0 if none was given.
     */
    public int getPlayerType() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17412")) {
            return ((Integer) ipChange.ipc$dispatch("17412", new Object[]{this})).intValue();
        }
        return this.playerType;
    }

    public int getReusePlayerContextCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17448")) {
            return ((Integer) ipChange.ipc$dispatch("17448", new Object[]{this})).intValue();
        }
        return this.reusePlayerContextCode;
    }

    /**
     * true means hardware decoding is disabled; a fresh instance returns false.
     */
    public boolean isDisableHardCode() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17482")) {
            return ((Boolean) ipChange.ipc$dispatch("17482", new Object[]{this})).booleanValue();
        }
        return this.disableHardCode;
    }

    public boolean isDisableLockView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17508")) {
            return ((Boolean) ipChange.ipc$dispatch("17508", new Object[]{this})).booleanValue();
        }
        return this.disableLockView;
    }

    public boolean isDisableMultiScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17539")) {
            return ((Boolean) ipChange.ipc$dispatch("17539", new Object[]{this})).booleanValue();
        }
        return this.disableMultiScreen;
    }

    /**
     * false on a fresh instance; it is read independently of
     * onlyClickFloatingBtnShowFloatingWhenActivityDestroy.
     */
    public boolean isEnableShowFloating() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17547")) {
            return ((Boolean) ipChange.ipc$dispatch("17547", new Object[]{this})).booleanValue();
        }
        return this.enableShowFloating;
    }

    /**
     * true by default, and it can stay true even when onlyFullScreen is set, since neither flag
     * checks the other.
     */
    public boolean isFullScreenBtnEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17552")) {
            return ((Boolean) ipChange.ipc$dispatch("17552", new Object[]{this})).booleanValue();
        }
        return this.fullScreenBtnEnable;
    }

    public boolean isFullScreenGesture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17556")) {
            return ((Boolean) ipChange.ipc$dispatch("17556", new Object[]{this})).booleanValue();
        }
        return this.fullScreenGesture;
    }

    public boolean isFullScreenScreenRotateAble() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17586")) {
            return ((Boolean) ipChange.ipc$dispatch("17586", new Object[]{this})).booleanValue();
        }
        return this.fullScreenScreenRotateAble;
    }

    /**
     * Returns false unless setIgnoreTipViewClick(true) has run.
     */
    public boolean isIgnoreTipViewClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17646")) {
            return ((Boolean) ipChange.ipc$dispatch("17646", new Object[]{this})).booleanValue();
        }
        return this.ignoreTipViewClick;
    }

    /**
     * Starts true, unlike miniScreenGesture and miniScreenShowTopBar, which start false.
     */
    public boolean isMiniScreenClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17671")) {
            return ((Boolean) ipChange.ipc$dispatch("17671", new Object[]{this})).booleanValue();
        }
        return this.miniScreenClick;
    }

    public boolean isMiniScreenGesture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17676")) {
            return ((Boolean) ipChange.ipc$dispatch("17676", new Object[]{this})).booleanValue();
        }
        return this.miniScreenGesture;
    }

    public boolean isMiniScreenShowTitle() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17697")) {
            return ((Boolean) ipChange.ipc$dispatch("17697", new Object[]{this})).booleanValue();
        }
        return this.miniScreenShowTitle;
    }

    public boolean isMiniScreenShowTopBar() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17720")) {
            return ((Boolean) ipChange.ipc$dispatch("17720", new Object[]{this})).booleanValue();
        }
        return this.miniScreenShowTopBar;
    }

    /**
     * Starts true, so the mute control is reported as wanted on the mini screen by default.
     */
    public boolean isMiniShowMute() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17729")) {
            return ((Boolean) ipChange.ipc$dispatch("17729", new Object[]{this})).booleanValue();
        }
        return this.miniShowMute;
    }

    public boolean isMoreShowAble() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17747")) {
            return ((Boolean) ipChange.ipc$dispatch("17747", new Object[]{this})).booleanValue();
        }
        return this.moreShowAble;
    }

    /**
     * Without the hook this gives the same value as reading the package-private field directly;
     * with the hook engaged, the two can differ.
     */
    public boolean isMultiScreenDisconnectAutoPlay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17761")) {
            return ((Boolean) ipChange.ipc$dispatch("17761", new Object[]{this})).booleanValue();
        }
        return this.multiScreenDisconnectAutoPlay;
    }

    public boolean isNeedRestorePlayedWhenExitFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17796")) {
            return ((Boolean) ipChange.ipc$dispatch("17796", new Object[]{this})).booleanValue();
        }
        return this.needRestorePlayedWhenExitFullScreen;
    }

    /**
     * Same as for isMultiScreenDisconnectAutoPlay: direct field access in this package bypasses
     * this getter and the hook.
     */
    public boolean isNeedShowLoadingView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17807")) {
            return ((Boolean) ipChange.ipc$dispatch("17807", new Object[]{this})).booleanValue();
        }
        return this.needShowLoadingView;
    }

    public boolean isNeedStopPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17890")) {
            return ((Boolean) ipChange.ipc$dispatch("17890", new Object[]{this})).booleanValue();
        }
        return this.needStopPlayer;
    }

    /**
     * Returns true only after setNotShowNetTips(true), meaning the tip is to be suppressed.
     */
    public boolean isNotShowNetTips() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17896")) {
            return ((Boolean) ipChange.ipc$dispatch("17896", new Object[]{this})).booleanValue();
        }
        return this.notShowNetTips;
    }

    public boolean isOnlyClickFloatingBtnShowFloatingWhenActivityDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17904")) {
            return ((Boolean) ipChange.ipc$dispatch("17904", new Object[]{this})).booleanValue();
        }
        return this.onlyClickFloatingBtnShowFloatingWhenActivityDestroy;
    }

    /**
     * Independent of fullScreenBtnEnable and the mini-screen flags; this class does not turn those
     * off when full-screen-only is set.
     */
    public boolean isOnlyFullScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17960")) {
            return ((Boolean) ipChange.ipc$dispatch("17960", new Object[]{this})).booleanValue();
        }
        return this.onlyFullScreen;
    }

    public boolean isOnlySupportProgressOnMini() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17968")) {
            return ((Boolean) ipChange.ipc$dispatch("17968", new Object[]{this})).booleanValue();
        }
        return this.onlySupportProgressOnMini;
    }

    /**
     * Reports general rotation support only; the full-screen case is read separately through
     * isFullScreenScreenRotateAble.
     */
    public boolean isScreenRotateEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17976")) {
            return ((Boolean) ipChange.ipc$dispatch("17976", new Object[]{this})).booleanValue();
        }
        return this.screenRotateEnable;
    }

    /**
     * true by default even when isDisableMultiScreen also returns true, because the two fields are
     * stored separately.
     */
    public boolean isShowMultiScreen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17985")) {
            return ((Boolean) ipChange.ipc$dispatch("17985", new Object[]{this})).booleanValue();
        }
        return this.showMultiScreen;
    }

    public boolean isSupportCollect() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17992")) {
            return ((Boolean) ipChange.ipc$dispatch("17992", new Object[]{this})).booleanValue();
        }
        return this.supportCollect;
    }

    public boolean isSupportFloatModelGesture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17999")) {
            return ((Boolean) ipChange.ipc$dispatch("17999", new Object[]{this})).booleanValue();
        }
        return this.supportFloatModelGesture;
    }

    public boolean isSupportShare() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18031")) {
            return ((Boolean) ipChange.ipc$dispatch("18031", new Object[]{this})).booleanValue();
        }
        return this.supportShare;
    }

    /**
     * The definition, line and proportion switches all start false, so a fresh instance reports
     * none of these choices as supported.
     */
    public boolean isSupportVideoDefinition() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18099")) {
            return ((Boolean) ipChange.ipc$dispatch("18099", new Object[]{this})).booleanValue();
        }
        return this.supportVideoDefinition;
    }

    public boolean isSupportVideoLine() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18196")) {
            return ((Boolean) ipChange.ipc$dispatch("18196", new Object[]{this})).booleanValue();
        }
        return this.supportVideoLine;
    }

    public boolean isSupportVideoProportion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18264")) {
            return ((Boolean) ipChange.ipc$dispatch("18264", new Object[]{this})).booleanValue();
        }
        return this.supportVideoProportion;
    }

    /**
     * false on a fresh instance; set only through setSupportVps.
     */
    public boolean isSupportVps() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "18274")) {
            return ((Boolean) ipChange.ipc$dispatch("18274", new Object[]{this})).booleanValue();
        }
        return this.supportVps;
    }

    /**
     * The test is negated compared with the getters: when support reports that the hook takes the
     * key, the argument is boxed with Boolean.valueOf, passed on with this, and disableHardCode
     * stays unchanged. Otherwise the value is assigned directly, and repeating a call with the
     * same value changes nothing further.
     */
    public void setDisableHardCode(boolean disableHardCode2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18279")) {
            this.disableHardCode = disableHardCode2;
        } else {
            ipChange.ipc$dispatch("18279", new Object[]{this, Boolean.valueOf(disableHardCode2)});
        }
    }

    public void setDisableLockView(boolean disableLockView2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18290")) {
            this.disableLockView = disableLockView2;
        } else {
            ipChange.ipc$dispatch("18290", new Object[]{this, Boolean.valueOf(disableLockView2)});
        }
    }

    /**
     * Does not touch showMultiScreen, so disabling here leaves isShowMultiScreen as it was.
     */
    public void setDisableMultiScreen(boolean disableMultiScreen2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18295")) {
            this.disableMultiScreen = disableMultiScreen2;
        } else {
            ipChange.ipc$dispatch("18295", new Object[]{this, Boolean.valueOf(disableMultiScreen2)});
        }
    }

    /**
     * Stores the caller's object reference itself, so later changes the caller makes to that
     * object show through getDowngradeConfig. Passing null returns the setting to its initial
     * state.
     */
    public void setDowngradeConfig(VideoHevcConfigData downgradeConfig2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18372")) {
            this.downgradeConfig = downgradeConfig2;
        } else {
            ipChange.ipc$dispatch("18372", new Object[]{this, downgradeConfig2});
        }
    }

    public void setEnableShowFloating(boolean enableShowFloating2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18380")) {
            this.enableShowFloating = enableShowFloating2;
        } else {
            ipChange.ipc$dispatch("18380", new Object[]{this, Boolean.valueOf(enableShowFloating2)});
        }
    }

    /**
     * Takes effect only in this object; nothing here re-reads it or notifies anyone, so readers
     * see the change on their next call to isFullScreenBtnEnable.
     */
    public void setFullScreenBtnEnable(boolean fullScreenBtnEnable2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18429")) {
            this.fullScreenBtnEnable = fullScreenBtnEnable2;
        } else {
            ipChange.ipc$dispatch("18429", new Object[]{this, Boolean.valueOf(fullScreenBtnEnable2)});
        }
    }

    public void setFullScreenGesture(boolean fullScreenGesture2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18438")) {
            this.fullScreenGesture = fullScreenGesture2;
        } else {
            ipChange.ipc$dispatch("18438", new Object[]{this, Boolean.valueOf(fullScreenGesture2)});
        }
    }

    public void setFullScreenScreenRotateAble(boolean fullScreenScreenRotateAble2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18446")) {
            this.fullScreenScreenRotateAble = fullScreenScreenRotateAble2;
        } else {
            ipChange.ipc$dispatch("18446", new Object[]{this, Boolean.valueOf(fullScreenScreenRotateAble2)});
        }
    }

    public void setIgnoreTipViewClick(boolean ignoreTipViewClick2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18454")) {
            this.ignoreTipViewClick = ignoreTipViewClick2;
        } else {
            ipChange.ipc$dispatch("18454", new Object[]{this, Boolean.valueOf(ignoreTipViewClick2)});
        }
    }

    /**
     * Writes the same field that starts true, so setMiniScreenClick(false) is the only way within
     * this class to turn it off.
     */
    public void setMiniScreenClick(boolean miniScreenClick2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18458")) {
            this.miniScreenClick = miniScreenClick2;
        } else {
            ipChange.ipc$dispatch("18458", new Object[]{this, Boolean.valueOf(miniScreenClick2)});
        }
    }

    public void setMiniScreenGesture(boolean miniScreenGesture2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18462")) {
            this.miniScreenGesture = miniScreenGesture2;
        } else {
            ipChange.ipc$dispatch("18462", new Object[]{this, Boolean.valueOf(miniScreenGesture2)});
        }
    }

    public void setMiniScreenShowTitle(boolean miniScreenShowTitle2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18466")) {
            this.miniScreenShowTitle = miniScreenShowTitle2;
        } else {
            ipChange.ipc$dispatch("18466", new Object[]{this, Boolean.valueOf(miniScreenShowTitle2)});
        }
    }

    public void setMiniScreenShowTopBar(boolean miniScreenShowTopBar2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18509")) {
            this.miniScreenShowTopBar = miniScreenShowTopBar2;
        } else {
            ipChange.ipc$dispatch("18509", new Object[]{this, Boolean.valueOf(miniScreenShowTopBar2)});
        }
    }

    public void setMiniShowMute(boolean miniShowMute2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18519")) {
            this.miniShowMute = miniShowMute2;
        } else {
            ipChange.ipc$dispatch("18519", new Object[]{this, Boolean.valueOf(miniShowMute2)});
        }
    }

    public void setMoreShowAble(boolean moreShowAble2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18528")) {
            this.moreShowAble = moreShowAble2;
        } else {
            ipChange.ipc$dispatch("18528", new Object[]{this, Boolean.valueOf(moreShowAble2)});
        }
    }

    /**
     * With the hook not engaged this is the same as assigning the package-private field directly.
     */
    public void setMultiScreenDisconnectAutoPlay(boolean multiScreenDisconnectAutoPlay2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18550")) {
            this.multiScreenDisconnectAutoPlay = multiScreenDisconnectAutoPlay2;
        } else {
            ipChange.ipc$dispatch("18550", new Object[]{this, Boolean.valueOf(multiScreenDisconnectAutoPlay2)});
        }
    }

    public void setNeedRestorePlayedWhenExitFullScreen(boolean needRestorePlayedWhenExitFullScreen2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18587")) {
            this.needRestorePlayedWhenExitFullScreen = needRestorePlayedWhenExitFullScreen2;
        } else {
            ipChange.ipc$dispatch("18587", new Object[]{this, Boolean.valueOf(needRestorePlayedWhenExitFullScreen2)});
        }
    }

    /**
     * Only stores the flag; no player is stopped by this method itself.
     */
    public void setNeedStopPlayer(boolean needStopPlayer2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18693")) {
            this.needStopPlayer = needStopPlayer2;
        } else {
            ipChange.ipc$dispatch("18693", new Object[]{this, Boolean.valueOf(needStopPlayer2)});
        }
    }

    /**
     * Any int is accepted, including 0 or negative counts, and the value is boxed with
     * Integer.valueOf only when forwarded to the hook.
     */
    public void setNetworkRetryCount(int networkRetryCount2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18712")) {
            this.networkRetryCount = networkRetryCount2;
        } else {
            ipChange.ipc$dispatch("18712", new Object[]{this, Integer.valueOf(networkRetryCount2)});
        }
    }

    /**
     * Stores the timeout without a range check; for example setNetworkTimeout(-1) makes
     * getNetworkTimeout return -1.
     */
    public void setNetworkTimeout(int networkTimeout2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18766")) {
            this.networkTimeout = networkTimeout2;
        } else {
            ipChange.ipc$dispatch("18766", new Object[]{this, Integer.valueOf(networkTimeout2)});
        }
    }

    public void setNotShowNetTips(boolean notShowNetTips2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18874")) {
            this.notShowNetTips = notShowNetTips2;
        } else {
            ipChange.ipc$dispatch("18874", new Object[]{this, Boolean.valueOf(notShowNetTips2)});
        }
    }

    public void setOnlyClickFloatingBtnShowFloatingWhenActivityDestroy(boolean onlyClickFloatingBtnShowFloatingWhenActivityDestroy2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "18953")) {
            this.onlyClickFloatingBtnShowFloatingWhenActivityDestroy = onlyClickFloatingBtnShowFloatingWhenActivityDestroy2;
        } else {
            ipChange.ipc$dispatch("18953", new Object[]{this, Boolean.valueOf(onlyClickFloatingBtnShowFloatingWhenActivityDestroy2)});
        }
    }

    /**
     * Changes no other flag, so fullScreenBtnEnable and the mini-screen options keep their values.
     */
    public void setOnlyFullScreen(boolean onlyFullScreen2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19039")) {
            this.onlyFullScreen = onlyFullScreen2;
        } else {
            ipChange.ipc$dispatch("19039", new Object[]{this, Boolean.valueOf(onlyFullScreen2)});
        }
    }

    public void setOnlySupportProgressOnMini(boolean onlySupportProgressOnMini2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19044")) {
            this.onlySupportProgressOnMini = onlySupportProgressOnMini2;
        } else {
            ipChange.ipc$dispatch("19044", new Object[]{this, Boolean.valueOf(onlySupportProgressOnMini2)});
        }
    }

    public void setPlayRateEnable(boolean playRateEnable2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19148")) {
            this.playRateEnable = playRateEnable2;
        } else {
            ipChange.ipc$dispatch("19148", new Object[]{this, Boolean.valueOf(playRateEnable2)});
        }
    }

    /**
     * Writes the protected field that subclasses can also write, so the last writer wins.
     */
    public void setPlayerCoreId(int playerCoreId2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19402")) {
            this.playerCoreId = playerCoreId2;
        } else {
            ipChange.ipc$dispatch("19402", new Object[]{this, Integer.valueOf(playerCoreId2)});
        }
    }

    /**
     * No check against known types; whatever int is passed is what getPlayerType returns.
     */
    public void setPlayerType(int playerType2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19411")) {
            this.playerType = playerType2;
        } else {
            ipChange.ipc$dispatch("19411", new Object[]{this, Integer.valueOf(playerType2)});
        }
    }

    /**
     * Replaces the default 0; passing 0 again makes the value indistinguishable from never having
     * been set.
     */
    public void setReusePlayerContextCode(int reusePlayerContextCode2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19420")) {
            this.reusePlayerContextCode = reusePlayerContextCode2;
        } else {
            ipChange.ipc$dispatch("19420", new Object[]{this, Integer.valueOf(reusePlayerContextCode2)});
        }
    }

    /**
     * Affects only screenRotateEnable; fullScreenScreenRotateAble must be set separately.
     */
    public void setScreenRotateEnable(boolean screenRotateEnable2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19449")) {
            this.screenRotateEnable = screenRotateEnable2;
        } else {
            ipChange.ipc$dispatch("19449", new Object[]{this, Boolean.valueOf(screenRotateEnable2)});
        }
    }

    /**
     * Passing false here is the only in-class way to clear the true default.
     */
    public void setShowMultiScreen(boolean showMultiScreen2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19457")) {
            this.showMultiScreen = showMultiScreen2;
        } else {
            ipChange.ipc$dispatch("19457", new Object[]{this, Boolean.valueOf(showMultiScreen2)});
        }
    }

    public void setSupportCollect(boolean supportCollect2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19464")) {
            this.supportCollect = supportCollect2;
        } else {
            ipChange.ipc$dispatch("19464", new Object[]{this, Boolean.valueOf(supportCollect2)});
        }
    }

    public void setSupportFloatModelGesture(boolean supportFloatModelGesture2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19478")) {
            this.supportFloatModelGesture = supportFloatModelGesture2;
        } else {
            ipChange.ipc$dispatch("19478", new Object[]{this, Boolean.valueOf(supportFloatModelGesture2)});
        }
    }

    public void setSupportShare(boolean supportShare2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19524")) {
            this.supportShare = supportShare2;
        } else {
            ipChange.ipc$dispatch("19524", new Object[]{this, Boolean.valueOf(supportShare2)});
        }
    }

    public void setSupportVideoDefinition(boolean supportVideoDefinition2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19528")) {
            this.supportVideoDefinition = supportVideoDefinition2;
        } else {
            ipChange.ipc$dispatch("19528", new Object[]{this, Boolean.valueOf(supportVideoDefinition2)});
        }
    }

    public void setSupportVideoLine(boolean supportVideoLine2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19538")) {
            this.supportVideoLine = supportVideoLine2;
        } else {
            ipChange.ipc$dispatch("19538", new Object[]{this, Boolean.valueOf(supportVideoLine2)});
        }
    }

    public void setSupportVideoProportion(boolean supportVideoProportion2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19544")) {
            this.supportVideoProportion = supportVideoProportion2;
        } else {
            ipChange.ipc$dispatch("19544", new Object[]{this, Boolean.valueOf(supportVideoProportion2)});
        }
    }

    /**
     * Like every setter here, it writes the field only when the hook does not take the call.
     */
    public void setSupportVps(boolean supportVps2) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "19555")) {
            this.supportVps = supportVps2;
        } else {
            ipChange.ipc$dispatch("19555", new Object[]{this, Boolean.valueOf(supportVps2)});
        }
    }
}
