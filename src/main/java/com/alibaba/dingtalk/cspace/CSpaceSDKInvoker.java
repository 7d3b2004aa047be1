/*
 * Supplies the space SDK with values from the host app: dev mode, a cached device id, host names
 * and URLs for two service codes, and a token refresh when the SDK reports that an account must
 * log in again. Relogin is guarded by reloginInProgress so that only one refresh runs at a time.
 * The flag is cleared when the refresh call reports success or failure.
 */
package com.alibaba.dingtalk.cspace;

import android.text.TextUtils;

import com.alibaba.alimei.framework.SpaceSDKInvoker;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.statistic.CSpaceStatistics;
import com.alibaba.dingtalk.cspace.utils.CSpaceTokenRefreshUtil;
import com.alibaba.dingtalk.cspace.utils.CSpaceUrlConfig;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.ut.device.UTDevice;

public class CSpaceSDKInvoker implements SpaceSDKInvoker{
    private String deviceIdCache;

    /**
     * Volatile so the reset made in the refresh callbacks is seen by the thread that next checks
     * the flag.
     */
    private volatile boolean reloginInProgress;

    private final String tag = "CSpaceSDKInvoker";

    @Override
    public int getDevEnvironment() {
        return ContactInterface.getInterfaceImpl().getDevMode();
    }

    @Override
    public String getDeviceId() {
        // Read once, then served from deviceIdCache; an empty result is fetched again on the next
        // call.
        if (TextUtils.isEmpty(deviceIdCache)) {
            deviceIdCache = UTDevice.getUtdid(DingtalkBase.getInstance().getApplication());
        }
        return deviceIdCache;
    }

    @Override
    public String getHostName(int convert) {
        // Code 4000 selects the dentry host and 6000 the preview host; any other code yields null.
        if (convert == 4000){
            return CSpaceUrlConfig.getCurrentDentryHostName();
        }
        else if (convert == 6000){
            return CSpaceUrlConfig.getCurrentPreviewHostName();
        }
        else {
            return null;
        }
    }

    @Override
    public String getHostUrl(int convert) {
        // Same code mapping as getHostName, returning full URLs instead of host names.
        if (convert == 4000){
            return CSpaceUrlConfig.getCurrentDentryHostUrl();
        }
        else if (convert == 6000){
            return CSpaceUrlConfig.getCurrentPreviewHostUrl();
        }
        else {
            return null;
        }
    }

    @Override
    public void handleAccountShouldRelogin(String resourceAccount) {
        TraceUtils.trace("CSpace",
                         tag,
                         CSpaceStatistics.getTraceDescription("CSpaceSDKInvoker handleAccountShouldRelogin",
                                                              "token",
                                                              "token invalid or token expired",
                                                              null));
        // Check and set share one lock, so of two concurrent calls only the first starts a refresh
        // while the second traces and returns.
        synchronized (this) {
            if (reloginInProgress) {
                TraceUtils.trace("CSpace", tag, "CSpaceSDKInvoker handleAccountShouldRelogin processing");
                return;
            } else {
                reloginInProgress = true;
            }
        }
        CSpaceTokenRefreshUtil.getTokenFromThroughLwp(resourceAccount, new AlimeiApiListener() {
            @Override
            public void onException(String errorCode, String errorMessage) {
                // Clearing on failure as well as success lets a later invalid-token report start a
                // new refresh; until a callback arrives, further calls return early.
                reloginInProgress = false;
                TraceUtils.trace("CSpace",
                        tag,
                        CSpaceStatistics.getTraceDescription("CSpaceSDKInvoker handleAccountShouldRelogin",
                                                             errorCode,
                                                             errorMessage,
                                                             null));
            }

            @Override
            public void onDataReceived(Void data) {
                reloginInProgress = false;
                TraceUtils.trace("CSpace", tag, "CSpaceSDKInvoker handleAccountShouldRelogin success");
            }

            @Override
            public void onProgress(Object data, int progress) {
            }
        });
    }

    @Override
    public String getIpByHttpDns(String domain) {
        return null;
    }
}
