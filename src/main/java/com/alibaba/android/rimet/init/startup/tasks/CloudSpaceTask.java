/*
 * Sets up mail and cloud-space support after launch, and only in the main process. runTask calls
 * initMailAndSpaceContent, which posts one delayed job to the main-looper handler instead of doing
 * the work inline. That job initialises mail and its database, resets mail state, initialises the
 * space module, sets the space location, installs a user-agent source for the REST API and
 * configures the domain. A throwable at any step is traced and printed, and startup continues.
 * handleMessage separately forwards foreground and background commands to the mail interface.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.sdk.AlimeiSDK;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.cspace.utils.CSpaceUrlConfig;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.WKManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "cloud_space", stages = {InitStage.MAIN_CREATE}, depends = {"dingtalkbase", "wk_manger"})
public class CloudSpaceTask extends STInitTask {

    public CloudSpaceTask() {
        super("cloud_space");
    }

    private void configSpaceLocation() {
        AlimeiSDK.getSDKConfig().setSpaceLocation("XueXi");
    }

    public void initMailAndSpaceContent() {
        // Other processes return here without posting anything, so neither the mail and space
        // setup nor its delay ever happens there.
        if (!LaunchService.isMainProcess()) {
            return;
        }

        // The work is deferred by 3300 on the main looper, so callers must not assume mail or
        // space is ready when runTask returns.
        MainLooperHandler.instance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // mail init
                    SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                    spaceInterface.initMail(Doraemon.isDebugMode());
                    // The mail database is initialised after initMail and before resetState, and
                    // that order is kept inside the job.
                    spaceInterface.initMailDb();
                    MailInterface.getInstance().resetState();

                    // spaceInterface init
                    SpaceInterface.getInterfaceImpl().init(Doraemon.isDebugMode());
                    configSpaceLocation();
                    // Both values are read from mApplication each time the fetcher is asked, not
                    // captured when it is installed.
                    AlimeiResfulApi.setUserAgentFetcher(new AlimeiResfulApi.UserAgentFetcher() {
                        public String getAppVersion() {
                            return AndTools.getVerName(mApplication);
                        }

                        public String getUserAgent() {
                            return WKManager.getUserAgent(mApplication);
                        }
                    });

                    CSpaceUrlConfig.configCSpaceDomain(true);
                } catch (Throwable e) {
                    TraceUtils.trace("CSpace", StringUtils.getAppendString("CSpace db init failed: ", e.getMessage()));
                    e.printStackTrace();
                }
            }
        }, 3300);
    }

    @Override
    public void runTask() {
        initMailAndSpaceContent();
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        // The base class handles the message first, and the foreground and background commands are
        // then forwarded to mail.
        super.handleMessage(message);
        // the app came to the foreground (10) or went to the background (14)
        if (message.command() == 10) {
            MailInterface.getInstance().onAppForeground();
        } else if (message.command() == 14) {
            MailInterface.getInstance().onAppBackground();
        }
    }
}
