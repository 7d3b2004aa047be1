/*
 * Initialises the APM SDK in the main-create stage after dingtalkbase and tags its stack reports
 * with device, build and user details. runTask configures and starts the SDK, adds device and
 * build info, may start the activity-thread monitor on a worker, and starts profiling. The task
 * also subscribes to its own messages. When the user, agua or state_login task finishes, the uid,
 * the patch version and the Agua config version are added to the stack info.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.activitythread.ActivityThread;
import com.alibaba.android.rimet.biz.common.ITracePageBiz;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.instantfix.InstantPatchUtil;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.calteno.open.apm.ApmEntry;
import com.calteno.open.apm.config.ApmConfig;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.ut.device.UTDevice;

import java.util.HashMap;
import java.util.Map;

/**
 * APM 初始化
 *
 */
@STInitDesc(
        depends = "dingtalkbase",
        name = "apm",
        stages = InitStage.MAIN_CREATE
)
public class ApmTask extends STInitTask {

    public ApmTask() {
        super("apm", true);
        observer(this);
    }

    private void addUserStackInfo() {
        // Without a login nothing is added; a later finish of another of the three listed tasks
        // calls this again.
        if (!LaunchService.isLogin()) {
            return;
        }
        try {
            Map<String, String> stackInfos = new HashMap<>();
            stackInfos.put("uid", String.valueOf(UserEngine.getInstance().getCurrentUid()));
            stackInfos.put("patchid", InstantPatchUtil.getInstance().getPatchVersion());
            stackInfos.put("aguaconfigversion", AguaEntry.getInstance().getCurrentValidVersion());
            ApmEntry.getInstance().addStackInfo(stackInfos);
        } catch (Exception e) {
            AssertUtil.fail(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        if (message.command() == 5) {
            String task = (String) message.getContent();
            // A switch on a String throws NullPointerException if the message content is null.
            switch (task) {
                case "user":
                case "agua":
                case "state_login":
                    addUserStackInfo();
                    break;
            }
        }
    }

    @Override
    public void runTask() {
        // The same build id goes into both the SDK config and the stack info, so the two carry
        // matching values.
        String buildId = "54400877";
        ApmConfig config = new ApmConfig.Builder()
                .setDebug(Foundation.isDebug())
                .openApmSDKLog(Foundation.isDebug())
                .setDeviceId(UTDevice.getUtdid(mApplication))
                .enablePATrace(true)
                .setBuildId(buildId)
                .build();
        ApmEntry.getInstance().init(mApplication, config);

        Map<String, String> info = new HashMap<>();
        info.put("did", UTDevice.getUtdid(mApplication));
        info.put("buildid", buildId);
        info.put("launch_opt",  "1");
        ApmEntry.getInstance().addStackInfo(info);

        // The thread monitor starts on a background thread only when this switch is on, and it
        // defaults to true.
        if (LaunchOptGrayHelper.readSwitchConfig("execute_thread_monitor", true)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    ActivityThread.getInstance().startMonitor();
                }
            });
        }

        ProfileHelper.startApm(mApplication);

        ITracePageBiz.addCustomHeader();
    }
}
