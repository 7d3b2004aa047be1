/*
 * Sends action 51 with the current time when the app comes to the foreground (at most once per 15
 * s) or when the signed-in user id changes to a non-zero value. lastUid is shared by both paths,
 * so each one sees the other's update.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import com.alibaba.android.dingtalk.userbase.UserEngine;

public class MissionStatHelper {

    private IClientEventUploader uploader;
    /**
     * Starts at 0, so the first goForeground always passes the 15 s check.
     */
    private long lastForegroundTime;
    private long lastUid;

    MissionStatHelper(IClientEventUploader uploader) {
        this.uploader = uploader;
    }

    private void refreshUid() {
        long currentUid = UserEngine.getInstance().getCurrentUid();
        // An unchanged uid sends nothing. A switch to 0 updates lastUid but sends nothing, so
        // signing out is not reported.
        if (currentUid == lastUid) {
            return;
        }
        lastUid = currentUid;
        if (currentUid != 0L) {
            uploader.uploadAction51(System.currentTimeMillis());
        }
    }

    public void goForeground() {
        // lastUid is refreshed before the throttle, so even a throttled call stops
        // onActivityStarted from reporting this uid as a change.
        lastUid = UserEngine.getInstance().getCurrentUid();
        long now = System.currentTimeMillis();
        // For example, a call 10 s after the last counted one returns without updating
        // lastForegroundTime.
        if (now - lastForegroundTime < 15 * 1000) {
            return;
        }
        lastForegroundTime = now;
        if (lastUid != 0L) {
            uploader.uploadAction51(now);
        }
    }

    public void onActivityStarted() {
        refreshUid();
    }
}
