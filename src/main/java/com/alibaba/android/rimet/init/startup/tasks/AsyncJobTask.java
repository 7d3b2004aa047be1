/*
 * Sets up background startup work. runTask initializes the invitation listener with the
 * application on the calling thread, then hands the rest to a ThreadManager worker. The worker
 * first ends the process when the app is debuggable and Doraemon is not in debug mode. It then
 * registers a search_cmd command listener and the channel log switch listener unless the
 * execute_no_use_func switch is off, and finally syncs the timezone to cloud settings.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.rimet.business.InvitationListener;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.launcher.AsyncTaskLauncher;
import com.alibaba.android.rimet.logswitch.ChannelLogSwitchManager;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.push.Command;
import com.alibaba.wukong.push.CommandListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * Runs in the MAIN_CREATE stage; unlike the other tasks here, it sets no mainThread flag.
 */
@STInitDesc(
        name = "async_job",
        depends = {"dingtalkbase", "wk_manger", "cloud_setting", "wk_manger"},
        stages = InitStage.MAIN_CREATE
)
public class AsyncJobTask extends STInitTask {

    private static transient IpChange $ipChange;

    public AsyncJobTask() {
        super("async_job");
    }

    public void initAsyncTasks() {
        if(AndroidInstantRuntime.support($ipChange, "51511")){$ipChange.ipc$dispatch("51511", new Object[]{this});return;}
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if(AndroidInstantRuntime.support($ipChange, "55842")){$ipChange.ipc$dispatch("55842", new Object[]{this});return;}
                // When FLAG_DEBUGGABLE is set in the installed ApplicationInfo and Doraemon is not
                // in debug mode, the process ends at once and nothing below runs.
                int flags = mApplication.getApplicationInfo().flags;
                if ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                        && !Doraemon.isDebugMode()) {
                    Process.killProcess(Process.myPid());
                }

                // The switch defaults to true, so both listeners are registered unless it is
                // explicitly off.
                if (LaunchOptGrayHelper.readSwitchConfig("execute_no_use_func", true)) {
                    // Search Huoyan
                    WKManager.registerListener(new CommandListener("search_cmd") {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onReceived(Command command) {
                            if(AndroidInstantRuntime.support($ipChange, "52701")){$ipChange.ipc$dispatch("52701", new Object[]{this, command});return;}
                            // Each search_cmd push command is passed unchanged to
                            // parseHuoyanCommand.
                            AccountInterface.getInterfaceImpl().parseHuoyanCommand(command);
                        }
                    });
                    ChannelLogSwitchManager.getInstance().registerLogSwitchListener(mApplication);
                }

                try {
                    // Sync failures go to AssertUtil.fail and do not escape the worker runnable.
                    AsyncTaskLauncher.getInstance().initSyncTimezoneToCloudSetting(mApplication);
                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }
        });
    }

    @Override
    public void runTask() {
        if(AndroidInstantRuntime.support($ipChange, "51520")){$ipChange.ipc$dispatch("51520", new Object[]{this});return;}
        // 剪贴板口令（邀请入群）：应用回到前台时解析
        InvitationListener.getInstance().init(mApplication);
        // Queues the worker last; runTask returns without waiting for it.
        initAsyncTasks();
    }
}
