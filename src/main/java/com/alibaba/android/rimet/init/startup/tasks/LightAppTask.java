/*
 * Prepares the light-app runtime at main-create time in the MAIN and TOOLS processes, on the main
 * thread and after the dingtalkbase and doraemon tasks. runTask applies the WebView data config
 * and then obtains the runtime reverse interface. The task also watches init messages, so a
 * language-change message is passed on to that runtime.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.adapter.im.WebViewDataConfig;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
        name = "light_app",
        stages = InitStage.MAIN_CREATE,
        depends = {"dingtalkbase", "doraemon"},
        mainThread = true,
        process = {InitProcess.MAIN, InitProcess.TOOLS}
)
public class LightAppTask extends STInitTask {

    public LightAppTask() {
        super("light_app", true);
        // Registering itself as observer is what routes init messages into the handleMessage
        // override below.
        observer(this);
    }

    private void notifyLanguageChanged() {
        // The runtime is told only in the main process. Any Throwable is caught and traced, so a
        // failing runtime cannot break message handling.
        try {
            if (LaunchService.isMainProcess()) {
                LightAppRuntimeReverseInterface.getInterfaceImpl().handleLanguageChanged(); //语言变化
            }
        } catch (Throwable e){
            String msg = DDStringBuilderProxy.getDDStringBuilder().append("lightapp_handle_languageChanged fail")
                    .append(e.getMessage())
                    .toString();
            TraceUtils.trace("lightapp",TAG,msg);
        }

    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        // language changed
        if (message.command() == 4) {
            notifyLanguageChanged();
        }
    }

    @Override
    public void runTask() {
        WebViewDataConfig.config();

        //instantiate light app runtime reverse interface
        LightAppRuntimeReverseInterface.getInterfaceImpl();
    }
}
