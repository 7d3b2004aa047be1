/*
 * Chooses the extra information controller for a web page from its business config. A single
 * instance is created lazily through a holder class. Only an extra content config whose type is
 * "video" gives a VideoLandingController, built with the caller's context, gravity and parent
 * observer. Any other config, including a null or partial one, gives null.
 */
package com.alibaba.android.uc.service.web.extrabiz;

import android.content.Context;

import com.alibaba.android.uc.service.web.extrabiz.videolanding.VideoLandingController;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.IWebViewLayout;

public class ExtraInfoControllerFactory {
    private static transient IpChange $ipChange;

    public static ExtraInfoControllerFactory getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "99376")) {
            return (ExtraInfoControllerFactory) $ipChange.ipc$dispatch("99376", new Object[0]);
        }
        // The instance is built the first time InstanceHolder is accessed, which the JVM makes
        // thread-safe without locking.
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        static ExtraInfoControllerFactory instance = new ExtraInfoControllerFactory();
    }

    private ExtraInfoControllerFactory() {

    }

    public AbsExtraInfoController produceExtraInfoController(Context context,
                                                             BizParamConfig bizParamConfig,
                                                             IWebViewLayout.ExtraInfoGravity gravity,
                                                             IObserver parentObserver) {
        if (AndroidInstantRuntime.support($ipChange, "99377")) {
            return (AbsExtraInfoController) $ipChange.ipc$dispatch("99377", new Object[]{this, context, bizParamConfig, gravity, parentObserver});
        }

        // Every link of the config chain is checked for null before the type is compared, so a
        // missing config falls through to null instead of throwing.
        if (bizParamConfig != null
                && bizParamConfig.getCustomConfig() != null
                && bizParamConfig.getCustomConfig().getExtraContentConfig() != null
                && StringUtil.equals(bizParamConfig.getCustomConfig().getExtraContentConfig().getType(), "video")) {
            // 视频落地页
            return new VideoLandingController(context, gravity, parentObserver);
        }

        // Null means this page has no extra information layer; callers must check for it.
        return null;
    }
}
