/*
 * Builds an IDependentContext that the video player uses to reach app services for one Activity.
 * Each call to create returns a new anonymous instance holding its own AuthUrlProxy and
 * ExternalSettingProxy, made when the instance is built and returned unchanged by every later
 * getAuthUrl and getExternalSetting call. The video monitor is looked up from UCFeedsInterface on
 * each request, dialog and resource config go through ContextDelegates, and the other providers
 * return null. Every method with a runtime check first asks AndroidInstantRuntime whether its id
 * has a replacement; if so, the dispatched result is returned and the default body is skipped.
 */
package com.alibaba.android.livestream.player;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.livestream.urlauth.AuthUrlProxy;
import com.alibaba.android.livestream.urlauth.ExternalSettingProxy;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.MediaProvider;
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

import unnamed.ContextDelegates;

public class LiveProxyFactory {
    /**
     * Runtime hook that create consults before building its default context.
     */
    private static transient IpChange $ipChange;

    /**
     * The activity is captured by the anonymous class and is not checked; a null here later comes
     * back from getContext as null.
     */
    public static IDependentContext create(final Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "22231")) {
            return (IDependentContext) ipChange.ipc$dispatch("22231", new Object[]{activity});
        }
        return new IDependentContext() {
            // This hook field belongs to the anonymous class, separate from the outer one, so its
            // methods are checked on their own ids.
            private static transient IpChange $ipChange;
            // Both proxies are created once per context instance, so repeated getters on the same
            // context share them while separate create calls never share them.
            AuthUrlProxy authUrlProxy = new AuthUrlProxy();
            ExternalSettingProxy externalSettingProxy = new ExternalSettingProxy();

            @Override
            public Activity getContext() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22092")) {
                    return (Activity) ipChange.ipc$dispatch("22092", new Object[]{this});
                }
                // Returns exactly the Activity passed to create, with no lookup or copy.
                return activity;
            }

            @Override
            public IDialog getDialog() {
                // delegates to the shared default implementation
                return ContextDelegates.getDialog(this);
            }

            @Override
            public IResourceConfig getResourceConfig() {
                // delegates to the shared default implementation
                return ContextDelegates.getResourceConfig(this);
            }

            @Override
            public IAppEvent getAppEvent() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22080")) {
                    return (IAppEvent) ipChange.ipc$dispatch("22080", new Object[]{this});
                }
                // No app event provider is offered, so callers must handle null.
                return null;
            }

            @Override
            public IExternalSetting getExternalSetting() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22104")) {
                    return (IExternalSetting) ipChange.ipc$dispatch("22104", new Object[]{this});
                }
                return this.externalSettingProxy;
            }

            @Override
            public IDataCache getDataCache() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22098")) {
                    return (IDataCache) ipChange.ipc$dispatch("22098", new Object[]{this});
                }
                // No data cache is provided, so callers must handle null.
                return null;
            }

            @Override
            public String getFagUrl() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22143")) {
                    return (String) ipChange.ipc$dispatch("22143", new Object[]{this});
                }
                // No URL is supplied, so callers get null.
                return null;
            }

            @Override
            public ILogUpload getLogUpload() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22158")) {
                    return (ILogUpload) ipChange.ipc$dispatch("22158", new Object[]{this});
                }
                // No log uploader is provided, so callers get null.
                return null;
            }

            @Override
            public IFullAnchor getFullAnchor(Context context, MediaProvider mediaProvider) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22150")) {
                    return (IFullAnchor) ipChange.ipc$dispatch("22150", new Object[]{this, context, mediaProvider});
                }
                // Both arguments are ignored, and the result is null on the default path.
                return null;
            }

            @Override
            public IVideoMonitor getVideoMonitor() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22163")) {
                    return (IVideoMonitor) ipChange.ipc$dispatch("22163", new Object[]{this});
                }
                // The monitor is fetched on every call, not cached, so a change in the feeds
                // implementation shows up on the next call.
                Object videoMonitor = UCFeedsInterface.getInterfaceImpl().getVideoMonitor();
                // instanceof is false for null, so a missing monitor or one of another type both
                // give null.
                if (videoMonitor instanceof IVideoMonitor) {
                    return (IVideoMonitor) videoMonitor;
                }
                return null;
            }

            @Override
            public IWebAdapter getWebAdapter() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22173")) {
                    return (IWebAdapter) ipChange.ipc$dispatch("22173", new Object[]{this});
                }
                // No web adapter is provided, so callers get null.
                return null;
            }

            @Override
            public void release() {
                // Nothing is held that needs freeing; only the runtime hook may act here.
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22208")) {
                    ipChange.ipc$dispatch("22208", new Object[]{this});
                }
            }

            @Override
            public IAuthUrl getAuthUrl() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "22087")) {
                    return (IAuthUrl) ipChange.ipc$dispatch("22087", new Object[]{this});
                }
                // Same AuthUrlProxy instance as the field created with this context.
                return this.authUrlProxy;
            }
        };
    }
}
