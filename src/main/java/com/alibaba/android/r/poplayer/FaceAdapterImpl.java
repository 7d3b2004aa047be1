/*
 * Supplies the host-side services PopLayer asks for: the app version, a server-based clock, the
 * web view class used as a pop-up container, and a background executor. Without a dispatch
 * handler, the request-check, cancel, mock, navigation and navigation-preprocessor hooks return
 * false or return without action.
 */
package com.alibaba.android.r.poplayer;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.r.poplayer.service.IConfigService;
import com.alibaba.android.r.poplayer.view.webview.PopLayerWebView;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.IUserCheckRequestListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.os.PackageUtil;
import com.calteno.open.foundation.utils.service.Services;

public class FaceAdapterImpl implements IFaceAdapter {
    /**
     * Shared by every method below. When a handler is installed for a method's key, the call and
     * its arguments go to it and its result replaces the method body.
     */
    private static transient IpChange $ipChange;

    /***
     * 获取应用当前版本号，这里可使用PackageManager获取
     */
    @Override
    public String getCurAppVersion(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1256")) {
            return (String) change.ipc$dispatch("1256", new Object[]{this, context});
        }
        try {
            // Uses the version name from PackageUtil.
            return PackageUtil.getInstance().getVersionName();
        } catch (Exception e) {
            AssertUtil.fail(e);
            // Falls back to "0.0.0" when the lookup throws, so the caller gets a version string
            // instead of an exception.
            return "0.0.0";
        }
    }

    /***
     * 获取当前的时间戳，这里可以是服务器一致的时间戳
     */
    @Override
    public long getCurrentTimeStamp(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1308")) {
            return ((Long) change.ipc$dispatch("1308", new Object[]{this, context})).longValue();
        } else {
            // Time comes from IConfigService's server time rather than the device clock, so
            // Services.get must find a registered IConfigService.
            return Services.get(IConfigService.class).getServerTime();
        }
    }

    /***
     * 注册弹层容器的视图类型
     */
    @Override
    public void registerTrackViewTypes(Context context, PopLayer layer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1593")) {
            change.ipc$dispatch("1593", new Object[]{this, context, layer});
        } else {
            // Registers PopLayerWebView as the pop-up container view type.
            layer.registerViewType(PopLayerWebView.class);
        }
    }

    /***
     * 在线程池中执行任务
     */
    @Override
    public boolean runNewRunnable(Runnable runnable) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1632")) {
            return ((Boolean) change.ipc$dispatch("1632", new Object[]{this, runnable})).booleanValue();
        } else {
            // Reports true for every runnable, without waiting for it to run.
            ThreadManager.post(0, runnable);
            return true;
        }
    }

    @Override
    public boolean cancelPopCheckRequest(PopRequest popRequest) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1053")) {
            return ((Boolean) change.ipc$dispatch("1053", new Object[]{this, popRequest})).booleanValue();
        } else {
            // Nothing is cancelled, so the result is false for every request.
            return false;
        }
    }

    @Override
    public boolean doneConstraintMockRequest() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1128")) {
            return ((Boolean) change.ipc$dispatch("1128", new Object[]{this})).booleanValue();
        } else {
            // Always false when no dispatch handler is installed.
            return false;
        }
    }

    @Override
    public void navToUrl(Context context, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1404")) {
            change.ipc$dispatch("1404", new Object[]{this, context, str});
        }
    }

    @Override
    public void registerNavPreprocessor(Context context, PopLayer poplayer) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1458")) {
            change.ipc$dispatch("1458", new Object[]{this, context, poplayer});
        }
    }

    @Override
    public boolean startPopCheckRequest(PopRequest popRequest, IUserCheckRequestListener iUserCheckRequestListener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "1827")) {
            return ((Boolean) change.ipc$dispatch("1827", new Object[]{this, popRequest, iUserCheckRequestListener})).booleanValue();
        } else {
            // The listener is never called here, and the result is false.
            return false;
        }
    }
}
