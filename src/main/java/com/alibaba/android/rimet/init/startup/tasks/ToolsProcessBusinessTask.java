/*
 * Runs in the tools process during main creation and installs a logout handler on
 * DDServiceManager. When a logout is signalled, the handler records a trace under the user_lg tag
 * and calls UserEngine.getInstance().clear() in this process.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.bizframework.ipc.DDServiceManager;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
    name = "tools_biz"
    , process = InitProcess.TOOLS
    , stages = InitStage.MAIN_CREATE
    , depends = {"doraemon", "dingtalkbase", "foundation"}
)
public class ToolsProcessBusinessTask extends STInitTask {

    public ToolsProcessBusinessTask() {
        super("tools_biz");
    }

    @Override
    public void runTask() {
        DDServiceManager.setLogoutHandler(new DDServiceManager.LogoutHandler() {
            @Override
            public void onLogout() {
                TraceUtils.trace("user_lg", TAG, "dd service manager logout");
                UserEngine.getInstance().clear();
            }
        });
    }
}
