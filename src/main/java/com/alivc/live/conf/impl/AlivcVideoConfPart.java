/*
 * Base for conference modules that share one RTC engine and config, handed in by bind and
 * withdrawn by unBind. Subclasses check mIsBind and a non-null mAliRtcEngine before using the
 * engine. They react to the lifecycle through onBind and onUnBind.
 */
package com.alivc.live.conf.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alivc.live.conf.core.AlivcVideoConf;
import com.alivc.live.conf.data.AlivcVideoConfConfig;
import com.alivc.live.conf.impl.agent.IAliRtcEngine;

/**
 * 会议内部模块的抽象类，提供Bind和UnBind方法
 */
public abstract class AlivcVideoConfPart {

    @NonNull
    protected final AlivcVideoConf mAlivcVideoConf;

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Nullable
    IAliRtcEngine mAliRtcEngine;

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    @Nullable
    AlivcVideoConfConfig mConfConfig;

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    volatile boolean mIsBind = false;

    public AlivcVideoConfPart(@NonNull AlivcVideoConf alivcVideoConf) {
        this.mAlivcVideoConf = alivcVideoConf;
    }

    /**
     * package private
     */
    final void bind(@NonNull IAliRtcEngine aliRTCEngine,
                    @NonNull AlivcVideoConfConfig confConfig) {
        // The engine and config are stored before the volatile mIsBind becomes true, so a thread
        // that sees the flag set also sees them assigned.
        this.mAliRtcEngine = aliRTCEngine;
        this.mConfConfig = confConfig;
        mIsBind = true;
        onBind(aliRTCEngine, confConfig);
    }

    protected abstract void onBind(@NonNull IAliRtcEngine aliRTCEngine,
                                   @NonNull AlivcVideoConfConfig confConfig);


    /**
     * package private
     */
    final void unBind() {
        // The flag is cleared first so new calls stop. onUnBind then runs while the engine and
        // config are still set, before they are nulled.
        mIsBind = false;
        onUnBind();
        this.mAliRtcEngine = null;
        this.mConfConfig = null;
    }

    protected abstract void onUnBind();

    /**
     * 生命周期回调，默认空实现
     */
    public void onResume() {
    }

    /**
     * 生命周期回调，默认空实现
     */
    public void onPause() {
    }
}
