/*
 * Builds the context object that the player library queries for host services, as an anonymous
 * IDependentContext bound to one Activity and an optional business type. Most service proxies are
 * created with that object and handed back unchanged on every call, while the app-event proxy is
 * built on first request. getFullAnchor picks the full-screen anchor, reusing one from the
 * MediaProvider or an earlier call when its class suits the business type and otherwise building
 * one through createFullAnchor. release tears down the external-setting proxy, the latest web
 * adapter and the app-event proxy, and a later getAppEvent call then builds a fresh proxy.
 */
package com.alibaba.android.uc.service.video;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.service.video.proxy.AppEventProxy;
import com.alibaba.android.uc.service.video.proxy.AuthUrlProxy;
import com.alibaba.android.uc.service.video.proxy.DataCacheProxy;
import com.alibaba.android.uc.service.video.proxy.DialogProxy;
import com.alibaba.android.uc.service.video.proxy.ExternalSettingProxy;
import com.alibaba.android.uc.service.video.proxy.LogUploadProxy;
import com.alibaba.android.uc.service.video.proxy.MultiScreenWebViewProxy;
import com.alibaba.android.uc.service.video.proxy.ResourceConfigProxy;
import com.alibaba.android.uc.service.video.proxy.VideoFullPortraitScreenView;
import com.alibaba.android.uc.service.video.proxy.VideoFullScreenWindow;
import com.alibaba.android.uc.service.video.proxy.VideoLandscapeProxy;
import com.alibaba.android.uc.service.video.proxy.VideoMonitorProxy;
import com.alibaba.android.uc.service.video.util.MultiScreenUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.IDataCache;
import com.calteno.open.video.interfaces.IDialog;
import com.calteno.open.video.interfaces.IExternalSetting;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IResourceConfig;
import com.calteno.open.video.interfaces.IVideoMonitor;
import com.calteno.open.video.interfaces.IWebAdapter;

public class VideoProxyFactory {
    /**
     * When this holds a handler that supports a method's key string, every method here forwards
     * its receiver and arguments to it and returns that result instead of running its own body;
     * the same applies to the anonymous class's own field.
     */
    private static transient IpChange $ipChange;

    public static IDependentContext create(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "97102")) {
            return (IDependentContext) ipChange.ipc$dispatch("97102", new Object[]{activity});
        }
        // Passing a null business type means createFullAnchor matches neither branch and always
        // yields a VideoFullScreenWindow.
        return create(activity, null);
    }

    public static IDependentContext create(final Activity activity, final VideoSource.BizType bizType) {
        IpChange ipChange = $ipChange;
        // activity and bizType are captured, so each returned context keeps its own proxy
        // instances and its own cached anchor.
        return AndroidInstantRuntime.support(ipChange, "97103") ? (IDependentContext) ipChange.ipc$dispatch("97103", new Object[]{activity, bizType}) : new IDependentContext() {
            private static transient IpChange $ipChange;
            AppEventProxy appEventProxy;
            // Holds the anchor returned by the last getFullAnchor call, so a later call can reuse
            // it when its class still fits.
            IFullAnchor fullAnchor;
            MultiScreenWebViewProxy webViewProxy;
            AuthUrlProxy authUrlProxy = new AuthUrlProxy();
            // Only this eagerly built proxy receives the business type, and it is the only one of
            // them that release tears down.
            ExternalSettingProxy externalSettingProxy = new ExternalSettingProxy(bizType);
            DataCacheProxy dataCacheProxy = new DataCacheProxy();
            LogUploadProxy logUploadProxy = new LogUploadProxy();
            VideoMonitorProxy videoMonitorProxy = new VideoMonitorProxy();
            ResourceConfigProxy resourceConfigProxy = new ResourceConfigProxy();
            DialogProxy dialogProxy = new DialogProxy();

            // Three outcomes: UGC short video gets VideoFullPortraitScreenView, BAILING with the
            // immersive landscape switch on gets VideoLandscapeProxy, and every other value,
            // including null or BAILING with the switch off, gets VideoFullScreenWindow.
            private IFullAnchor createFullAnchor(@Nullable VideoSource.BizType bizType, Context context, MediaProvider mediaProvider) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97088")) {
                    return (IFullAnchor) ipChange.ipc$dispatch("97088", new Object[]{this, bizType, context, mediaProvider});
                } else if (VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO == bizType) {
                    return new VideoFullPortraitScreenView(context, mediaProvider);
                } else {
                    if (VideoSource.BizType.BIZ_TYPE_BAILING != bizType || !ImmersiveAguaSwitcher.getImmersiveLandscapeEnable()) {
                        return new VideoFullScreenWindow(context, mediaProvider);
                    }
                    return new VideoLandscapeProxy(context, mediaProvider);
                }
            }

            @Override // com.calteno.open.video.IDependentContext
            public IAppEvent getAppEvent() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97089")) {
                    return (IAppEvent) ipChange.ipc$dispatch("97089", new Object[]{this});
                }
                // Built on first request; release sets the field back to null, so a call after
                // release builds a new proxy.
                if (this.appEventProxy == null) {
                    this.appEventProxy = new AppEventProxy();
                }
                return this.appEventProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IAuthUrl getAuthUrl() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97090")) {
                    return (IAuthUrl) ipChange.ipc$dispatch("97090", new Object[]{this});
                }
                return this.authUrlProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IDataCache getDataCache() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97092")) {
                    return (IDataCache) ipChange.ipc$dispatch("97092", new Object[]{this});
                }
                return this.dataCacheProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IDialog getDialog() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97093")) {
                    return (IDialog) ipChange.ipc$dispatch("97093", new Object[]{this});
                }
                return this.dialogProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IExternalSetting getExternalSetting() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97094")) {
                    return (IExternalSetting) ipChange.ipc$dispatch("97094", new Object[]{this});
                }
                return this.externalSettingProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public String getFagUrl() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97095")) {
                    return (String) ipChange.ipc$dispatch("97095", new Object[]{this});
                }
                // The value comes straight from MultiScreenUtils on each call and is not cached.
                return MultiScreenUtils.getFaqUrl();
            }

            @Override // com.calteno.open.video.IDependentContext
            public IFullAnchor getFullAnchor(Context context, MediaProvider mediaProvider) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97096")) {
                    return (IFullAnchor) ipChange.ipc$dispatch("97096", new Object[]{this, context, mediaProvider});
                }
                // An anchor supplied by the provider replaces the cached one, so the provider's
                // choice is checked first.
                if (!(mediaProvider == null || mediaProvider.getFullAnchor() == null)) {
                    this.fullAnchor = mediaProvider.getFullAnchor();
                }
                // Reuse is decided by instanceof, so a subclass also qualifies; for example, with
                // UGC short video and a cached VideoFullScreenWindow both flags are false and a
                // portrait view is built in its place.
                boolean z = VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO == bizType && (this.fullAnchor instanceof VideoFullPortraitScreenView);
                boolean z2 = VideoSource.BizType.BIZ_TYPE_UGC_SHORT_VIDEO != bizType && (this.fullAnchor instanceof VideoFullScreenWindow);
                if (!z && !z2) {
                    // Anything failing both checks, including a null anchor on the first call, is
                    // rebuilt from the captured business type.
                    this.fullAnchor = createFullAnchor(bizType, context, mediaProvider);
                }
                return this.fullAnchor;
            }

            @Override // com.calteno.open.video.IDependentContext
            public Activity getContext() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97091")) {
                    return (Activity) ipChange.ipc$dispatch("97091", new Object[]{this});
                }
                // Returns the Activity given to create, so it lives as long as this context is
                // referenced.
                return activity;
            }

            @Override // com.calteno.open.video.IDependentContext
            public ILogUpload getLogUpload() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97097")) {
                    return (ILogUpload) ipChange.ipc$dispatch("97097", new Object[]{this});
                }
                return this.logUploadProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IResourceConfig getResourceConfig() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97098")) {
                    return (IResourceConfig) ipChange.ipc$dispatch("97098", new Object[]{this});
                }
                return this.resourceConfigProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IVideoMonitor getVideoMonitor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97099")) {
                    return (IVideoMonitor) ipChange.ipc$dispatch("97099", new Object[]{this});
                }
                return this.videoMonitorProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public IWebAdapter getWebAdapter() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97100")) {
                    return (IWebAdapter) ipChange.ipc$dispatch("97100", new Object[]{this});
                }
                // Each call builds a new adapter and overwrites the field, so release destroys
                // only the adapter from the most recent call.
                this.webViewProxy = new MultiScreenWebViewProxy(activity);
                return this.webViewProxy;
            }

            @Override // com.calteno.open.video.IDependentContext
            public void release() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "97101")) {
                    ipChange.ipc$dispatch("97101", new Object[]{this});
                    return;
                }
                // Runs even if no getter was ever called; the other eagerly built proxies are not
                // released here.
                this.externalSettingProxy.release();
                MultiScreenWebViewProxy multiScreenWebViewProxy = this.webViewProxy;
                // The null checks cover a web adapter or app-event proxy that was never requested;
                // nulling the fields keeps a second release from destroying them twice.
                if (multiScreenWebViewProxy != null) {
                    multiScreenWebViewProxy.handleDestroy();
                    this.webViewProxy = null;
                }
                AppEventProxy appEventProxy2 = this.appEventProxy;
                if (appEventProxy2 != null) {
                    appEventProxy2.release();
                    this.appEventProxy = null;
                }
            }
        };
    }
}
