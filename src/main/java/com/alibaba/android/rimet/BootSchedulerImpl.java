/*
 * Runs startup work at two points in the app's launch. onApplicationCreate keeps the Application.
 * runMethodOnCreate starts the sport service in the main process when the user is fully logged in.
 * onFirstActivityCreate posts one task that starts the Seer upload, records the boot state,
 * refreshes the user extension, sets up multi-screen and starts IPv6 detection.
 * onApplicationCreate has to run first, because both later paths pass mApplication on.
 */
package com.alibaba.android.rimet;

import android.app.Application;

import androidx.annotation.Keep;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.IBootScheduler;
import com.alibaba.android.qgsport.sportmoduleinterface.SportInterface;
import com.alibaba.android.rimet.biz.tracker.HomeTracker;
import com.alibaba.android.rimet.ipv6detect.Ipv6DetectManager;
import com.alibaba.android.uc.service.video.controller.multiscreen.MultiScreenManager;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.auth.AuthService;
import com.calteno.open.seer.adapter.Seer;

@Keep
public class BootSchedulerImpl implements IBootScheduler {
    private static final String TAG = "BootSchedulerImpl";
    protected Application mApplication;

    @Override
    public void onApplicationCreate(Application application, String processName, boolean isMainProcess) {
        mApplication = application;
    }

    @Override
    public void runMethodOnCreate(String processName, boolean isMainProcess) {
        // Other processes and logged-out or half-restored sessions skip the early sport start, so
        // no service is started without a valid account.
        if (isMainProcess && hasLogined()) {
            SportInterface.getInterfaceImpl().startSportService(mApplication, true);
        }
    }

    @Override
    public void onFirstActivityCreate() {
        // The work is posted rather than run inline, so it stays out of the first activity's
        // creation. The five calls run in the listed order inside one Runnable.
        MainLooperHandler.instance().post(new Runnable() {
            @Override
            public void run () {
                startSeerRequestUpload();
                trackBoot();
                AccountInterface.getInterfaceImpl().refreshUserExtension();
                MultiScreenManager.initMultiScreen(mApplication);
                Ipv6DetectManager.getInstance().starDetectService();

            }
        });
    }

    private boolean hasLogined() {
        // Login counts only when the uid is positive, equals the AuthService open id, and a
        // profile extension object exists. A uid of 0 or an id mismatch gives false.
        long currentUid = UserEngine.getInstance().getCurrentUid();
        return currentUid > 0
                && currentUid == AuthService.getInstance().getOpenId()
                && UserEngine.getInstance().getCurrentUserProfileExtentionObject() != null;
    }

    private void startSeerRequestUpload() {
        Seer.getLifecycleManager().doUploadStart();
    }

    @Override
    public void onFirstActivityResume() {
    }

    private void trackBoot() {
        HomeTracker.trackBootState();
    }



}
