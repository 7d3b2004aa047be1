/*
 * Wires navigation at startup. runTask sets a login handler on the navigator artifact bound to the
 * application, then registers the home-screen receiver and initializes NavGrep. When navigation
 * needs a login, the handler traces the event and opens the password sign-up screen with the
 * caller's context.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.im.task.HomeScreenRecivier;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.android.rimet.utils.NavGrep;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Authenticator;
import com.alibaba.doraemon.navigator.Navigator;

/**
 * init
 * 路由
 */
public class NavigatorTask extends STInitTask{
    public NavigatorTask() {
        super("navigator");
    }

    public void initNavigator() {
        LaunchLog.log("nav", "set");
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(mApplication).setLoginProcesser(new Authenticator() {
            @Override
            public void login(Context context) {
                TraceUtils.trace("user_lg", TAG,"initNavigator");
                AccountInterface.getInterfaceImpl().navToSignUpWithPwd(context, true);
            }

            @Override
            public boolean isLogin() {
                return true;
            }
        });

        HomeScreenRecivier.getInstance().register(mApplication.getApplicationContext());
        NavGrep.init();
    }

    @Override
    public void runTask() {
        initNavigator();
    }
}
