/*
 * Once main-process boot finishes, starts the guard services on the main thread and acts as the
 * EudemonListener. runTask registers this listener and starts DDEudemonService, then
 * RecoverService when the crash_avoid_v3 enable flag is true, then DDBabysitterService in another
 * process when its preference is on. Through the listener it reports the kill_self AB result, and
 * treats the app as busy while muted video audio plays, a video conference is ongoing, or a live
 * scene is active.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Intent;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.service.DDBabysitterService;
import com.alibaba.android.dingtalkbase.service.DDEudemonService;
import com.alibaba.android.dingtalkbase.service.EudemonListener;
import com.alibaba.android.dingtalkbase.service.recover.RecoverService;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.biz.common.abtest.ABTest;
import com.alibaba.android.rimet.sceneknife.interceptor.UserPerceptionInterceptor;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 自杀服务初始化
 */
@STInitDesc(name = "kill_and_recover_self",
        stages = InitStage.MAIN_BOOT_FINISHED,
        mainThread = true)
public class KillAndRecoverSelfTask extends STInitTask implements EudemonListener {

    public KillAndRecoverSelfTask() {
        super("kill_and_recover_self", true);
    }

    /**
     * 如果开关打开，跨进程启动 DDBabysitterService
     */
    private void startBabysitterIfEnabled() {

        // The flag defaults to true, so the babysitter starts unless the preference has been
        // stored as false.
        if (PreferenceUtils.getBoolean(mApplication, "PREF_KEY_SHOW_VERSION3_SLIDE", true)) {
            AndTools.startCrossProcessService(mApplication, new Intent(mApplication, DDBabysitterService.class));
        }
    }

    @Override
    public boolean abResultClose() {
        return ABTest.abResultClose("kill_self");
    }

    @Override
    public boolean isAppFuncRunning() {
        // Each null check guards its singleton, and any one of the three conditions is enough to
        // return true.
        return (VideoMutePlayManagerImpl.getInstance() != null && VideoMutePlayManagerImpl.getInstance().checkIsAudioPlaying()
                || (TelConfInterface.getInterfaceImpl() != null && TelConfInterface.getInterfaceImpl().isVideoConfOnGoing())
                || UserPerceptionInterceptor.isLiveActive());
    }

    @Override
    public void runTask() {
        startAutoAttendance();
    }

    public void startAutoAttendance() {
        // A failure while registering or starting the eudemon service is printed and does not stop
        // the recover and babysitter steps that follow.
        try {
            Services.registerService(EudemonListener.class, this);
            Intent intent = new Intent(mApplication, DDEudemonService.class);
            mApplication.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The Agua flag defaults to false, so RecoverService starts only when the config sets
        // enable to true.
        if (AguaEntry.getInstance().getDictValue("crash_avoid_v3", "enable", Boolean.FALSE).booleanValue()) {
            try {
                Intent intent = new Intent(mApplication, RecoverService.class);
                mApplication.startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        startBabysitterIfEnabled();
    }

    @Override
    public void bind() {

    }

    @Override
    public void unbind() {

    }
}
