/*
 * Bridges the audio SDK's URL authorization requests to the app's IAuthService. requestAuthUrl
 * converts the Business to a resource type through AudioSdk and adapts the service's callback back
 * to the SDK's callback. cancelAuthUrl simply forwards the URL, and the referer getter returns a
 * fixed constant.
 */
package com.alibaba.android.uc.service.audio;

import com.alibaba.android.uc.base.STServiceConstant;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.yps.auth.IAuthService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.IUrlAuthDelegate;
import com.calteno.open.audio.outer.constant.Business;

import java.util.Map;

public class UrlAuthDelegateImpl implements IUrlAuthDelegate {
    private static transient IpChange $ipChange;

    @Override
    public void cancelAuthUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "93817")) {
            $ipChange.ipc$dispatch("93817", new Object[]{this, url});
            return;
        }

        // Services.get looks the auth service up on every call rather than holding a reference.
        Services.get(IAuthService.class).cancelAuthUrl(url);
    }

    @Override
    public String getHttpReferer() {
        if (AndroidInstantRuntime.support($ipChange, "93818")) {
            return (String) $ipChange.ipc$dispatch("93818", new Object[]{this});
        }

        return STServiceConstant.XUE_XI_REFERER;
    }

    @Override
    public void requestAuthUrl(Business business, String url, final UrlAuthCallBack callback) {
        if (AndroidInstantRuntime.support($ipChange, "93819")) {
            $ipChange.ipc$dispatch("93819", new Object[]{this, business, url, callback});
            return;
        }

        int authResType = AudioSdk.getInstance().getAuthResType(business);
        // For ARTICLE the auth service receives type 103; the anonymous callback below completes
        // the SDK's request.
        Services.get(IAuthService.class).requestAuthUrl(authResType, url, new IAuthService.IAuthCallBack() {
            private static transient IpChange $ipChange;

            @Override
            public void onAuthUrl(String url, Map<String, String> header) {
                if (AndroidInstantRuntime.support($ipChange, "93816")) {
                    $ipChange.ipc$dispatch("93816", new Object[]{this, url, header});
                    return;
                }

                // Only the authorized URL reaches the SDK; the header map supplied by the auth
                // service is dropped here.
                callback.onAuthUrl(url);
            }
        }, null);
    }
}
