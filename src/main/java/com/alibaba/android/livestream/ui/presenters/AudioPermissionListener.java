/*
 * Second link of a permission chain: it receives the microphone result after camera permission was
 * granted. It then checks the network, whether a phone or video conference is running, and whether
 * a video conference is being created, showing a toast and stopping at the first check that fails.
 * Only when every check passes does it ask for the user's certification status, passing itself to
 * a CertifyStatusListener.
 */
package com.alibaba.android.livestream.ui.presenters;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.utils.LogUtils;
import com.alibaba.android.livestream.utils.TransformUtil;
import com.alibaba.dingtalk.telebase.TelConfInterface;

public class AudioPermissionListener implements PermissionCheckUtil.OnPermissionCheckListener {
    /**
     * Kept so that later links can reach the presenter and context through this listener.
     */
    final CameraPermissionListener cameraListener;

    AudioPermissionListener(CameraPermissionListener cameraPermissionListener) {
        cameraListener = cameraPermissionListener;
    }

    @Override
    public void onPermissionGranted(boolean granted) {
        if (!granted) {
            LogUtils.logD("WatchPresenterV3", "没有麦克风权限！");
            return;
        }

        // The network check uses the application context taken from the camera listener's context.
        if (!AndTools.isNetworkAvailable(cameraListener.context.getApplicationContext())) {
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
            return;
        }

        if (TelConfInterface.getInterfaceImpl().isConfOnGoing() || TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
            LogUtils.logD("WatchPresenterV3", "startWheatByCheckPermission: isVideoConfOnGoing = true");
            TelConfInterface.getInterfaceImpl().showConfOnGoingToastTip();
            return;
        }

        if (TelConfInterface.getInterfaceImpl().isVideoConfCreating()) {
            LogUtils.logD("WatchPresenterV3", "startWheatByCheckPermission: isVideoConfCreating = true");
            TelConfInterface.getInterfaceImpl().showConfCreatingToastTip();
            return;
        }

        ContactInterface.getInterfaceImpl().certifyStatus(new CertifyStatusListener(AudioPermissionListener.this));
    }
}
