/*
 * Sets up search at MAIN_CREATE. runTask initializes the SearchInterface implementation and
 * switches on the engines. It initializes the engine right away only for a logged-in user when
 * full-text init is not delayed, then refreshes the function table. When full-text init is
 * delayed, it registers an activity callback instead. The constructor also subscribes the task to
 * StartupDataFlow, and command 4 refreshes the function table again.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.search.base.SearchInterface;
import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.android.rimet.biz.common.CrashHandler;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.wukong.auth.AuthService;
import com.calteno.open.foundation.utils.lifecycle.SimpleActivityLifecycleCallback;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
        name = "search",
        stages = InitStage.MAIN_CREATE,
        depends = {
                "dingtalkbase",
                "im",
                "wk_manger",
                "db"

        }
)
public class SearchTask extends STInitTask  {

    public SearchTask(){
        super("search");
        observer(this);
    }

    // Fires on the first created activity that is an IMBaseActivity or BaseContactActivity, or
    // whose simple class name is listed in delay_init_search_fts_activity, and only while the
    // full-text flag is unset. It then marks the flag and unregisters itself, so onHomeInit runs
    // once.
    private SimpleActivityLifecycleCallback lifecycleCallback = new SimpleActivityLifecycleCallback() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            if (!CrashHandler.getInstance().isHasInitFtsSearch()
                    && (activity instanceof IMBaseActivity
                    || activity instanceof BaseContactActivity
                    || CrashHandler.getInstance().config().delay_init_search_fts_activity.contains(activity.getClass().getSimpleName()))) { // 搜索入口页面
                SearchInterface.getInterfaceImpl().onHomeInit();
                CrashHandler.getInstance().markSearchFtsInit();
                mApplication.unregisterActivityLifecycleCallbacks(lifecycleCallback);
            }
        }
    };

    private void registerFtsCallback(){
        // 延迟初始化搜索全文索引
        if (CrashHandler.delayInitSearchFts()) {
             mApplication.registerActivityLifecycleCallbacks(lifecycleCallback);
        }
    }

    private void initSearchEngines(){
        SearchInterface.getInterfaceImpl().initSearchEngineSwitch();
        // When full-text init is delayed this is skipped even for a logged-in user, and
        // registerFtsCallback below takes over.
        if(AuthService.getInstance().isLogin() && !CrashHandler.delayInitSearchFts()) {
            SearchInterface.getInterfaceImpl().initSearchEngine();
        }
        updateFunctionTable2();
        registerFtsCallback();
    }

    private void updateFunctionTable2() {
        SearchInterface.getInterfaceImpl().updateFunctionTable();
    }

    @Override
    protected void handleMessage(@NonNull InitMessage initMessage) {
        super.handleMessage(initMessage);
        if (initMessage.command() == 4){
            updateFunctionTable2();
        }
    }

    @Override
    public void runTask() {
        SearchInterface.getInterfaceImpl().init(mApplication);
        initSearchEngines();
    }


}
