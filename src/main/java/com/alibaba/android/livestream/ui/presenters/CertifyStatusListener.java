/*
 * Last link of the permission chain: it acts on the certification status once camera, microphone,
 * network and conference checks have passed. A passed audit leads to the apply-for-wheat window or
 * the apply list, depending on the presenter's wheat status. Any other status shows the
 * presenter's certify dialog, and a lookup error shows the reason as a toast.
 */
package com.alibaba.android.livestream.ui.presenters;

import com.alibaba.android.dingtalk.userbase.certify.CertifyStatus;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;

public class CertifyStatusListener implements ApiEventListener<Integer> {
    final AudioPermissionListener audioListener;

    CertifyStatusListener(AudioPermissionListener audioPermissionListener) {
        audioListener = audioPermissionListener;
    }

    @Override
    public void onDataReceived(Integer status) {
        // status is unboxed for the == comparison, so a null value would throw a
        // NullPointerException instead of reaching the else branch.
        if (CertifyStatus.Pass_Audit.typeValue() == status) {
            final WatchPresenterV3 presenter = audioListener.cameraListener.presenter;
            int wheatStatus = presenter.mWheatStatus;
            // Zero opens the apply window, a positive status shows the apply list, and a negative
            // one does nothing.
            if (wheatStatus == 0) {
                LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
                if (liveStreamSession == null) {
                    return;
                }
                // RTC is initialised only if the current session has not created it yet, and it
                // always happens before the apply window is shown.
                if (!liveStreamSession.isRtcCreated()) {
                    liveStreamSession.intLiveRtc();
                }
                presenter.watchView.showApplyWheatWindow();
            } else if (wheatStatus > 0) {
                presenter.fetchAndShowApplyWheatList();
            }
        } else {
            CameraPermissionListener cameraListener = audioListener.cameraListener;
            cameraListener.presenter.showCertifyDialog(cameraListener.context);
        }
    }

    @Override
    public void onException(String errorCode, String reason) {
        AndTools.showToast(reason);
    }

    @Override
    public void onProgress(Object o, int i) {
    }

}
