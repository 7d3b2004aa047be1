/*
 * Runs a chain of checks before opening the co-host request flow on a live stream. Once the first
 * permission check reports granted, it asks for audio-record permission on the same context, then
 * requires a network connection and no ongoing or starting conference, and then asks the contact
 * service for the user's certification status. Only a passed certification reaches the presenter.
 * There, its mWheatStatus picks between preparing the session's RTC and showing the apply window,
 * or fetching the apply list. Every failed step ends the chain with a log line, a toast or the
 * certify dialog.
 */
package com.alibaba.android.livestream.ui.presenters;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.certify.CertifyStatus;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WatchPresenter$17 implements PermissionCheckUtil.OnPermissionCheckListener {
    /**
     * When the runtime reports support for a method id, that method hands its arguments to this
     * object and skips its own body. The same pattern repeats in every callback below.
     */
    private static transient IpChange $ipChange;
    /**
     * Cast to Activity for the audio permission request, turned into an application context for
     * the network check, and passed on to the certify dialog.
     */
    final Context context;
    final WatchPresenter watchPresenter;

    WatchPresenter$17(WatchPresenter presenter, Context context) {
        this.watchPresenter = presenter;
        this.context = context;
    }

    @Override
    public void onPermissionGranted(boolean granted) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "43750")) {
            ipChange.ipc$dispatch("43750", new Object[]{this, Boolean.valueOf(granted)});
        } else if (!granted) {
            LogUtils.logD("WatchPresenter", "没有相机权限！");
        } else {
            // The context must be an Activity here, or the cast throws ClassCastException. The
            // nested listener below runs when the audio permission result arrives.
            com.alibaba.android.livestream.utils.PermissionCheckUtil.checkAudioRecordPermission((Activity) this.context, true, new PermissionCheckUtil.OnPermissionCheckListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onPermissionGranted(boolean granted) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "43730")) {
                        ipChange.ipc$dispatch("43730", new Object[]{this, Boolean.valueOf(granted)});
                    } else if (!granted) {
                        LogUtils.logD("WatchPresenter", "没有麦克风权限！");
                    } else if (!AndTools.isNetworkAvailable(WatchPresenter$17.this.context.getApplicationContext())) {
                        AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                    } else if (TelConfInterface.getInterfaceImpl().isConfOnGoing() || TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
                        LogUtils.logD("WatchPresenter", "startWheatByCheckPermission: isVideoConfOnGoing = true");
                        TelConfInterface.getInterfaceImpl().showConfOnGoingToastTip();
                    } else if (TelConfInterface.getInterfaceImpl().isVideoConfCreating()) {
                        LogUtils.logD("WatchPresenter", "startWheatByCheckPermission: isVideoConfCreating = true");
                        TelConfInterface.getInterfaceImpl().showConfCreatingToastTip();
                    } else {
                        // Certification is fetched asynchronously, so the rest of the flow happens
                        // in onDataReceived or onException.
                        ContactInterface.getInterfaceImpl().certifyStatus(new ApiEventListener<Integer>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onDataReceived(Integer status) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "43695")) {
                                    ipChange.ipc$dispatch("43695", new Object[]{this, status});
                                } else if (CertifyStatus.Pass_Audit.typeValue() == status.intValue()) {
                                    // mWheatStatus is read when the certification result arrives,
                                    // not when the user acted. Zero opens the apply window, a
                                    // positive value shows the apply list, and a negative value
                                    // does nothing.
                                    int wheatStatus = WatchPresenter$17.this.watchPresenter.mWheatStatus;
                                    if (wheatStatus == 0) {
                                        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                                        if (liveStreamSession != null) {
                                            // The RTC is initialised only if the session reports
                                            // it has not been created, so a second attempt reuses
                                            // the existing one.
                                            if (!liveStreamSession.isRtcCreated()) {
                                                liveStreamSession.intLiveRtc();
                                            }
                                            WatchPresenter$17.this.watchPresenter.view.showApplyWheatWindow();
                                        } else {
                                            // With no active session, the apply window is not
                                            // shown.
                                            return;
                                        }
                                    } else if (wheatStatus > 0) {
                                        WatchPresenter$17.this.watchPresenter.fetchAndShowApplyWheatList();
                                    }
                                } else {
                                    // Any status other than Pass_Audit sends the user to the
                                    // certify dialog instead of the co-host flow.
                                    WatchPresenter watchPresenter = WatchPresenter$17.this.watchPresenter;
                                    watchPresenter.showCertifyDialog(WatchPresenter$17.this.context);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "43706")) {
                                    ipChange.ipc$dispatch("43706", new Object[]{this, errorCode, reason});
                                    return;
                                }
                                // A failed certification request shows only the server's reason
                                // text as a toast.
                                AndTools.showToast(reason);
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                                // Progress updates are ignored.
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "43714")) {
                                    ipChange.ipc$dispatch("43714", new Object[]{this, data, Integer.valueOf(progress)});
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
