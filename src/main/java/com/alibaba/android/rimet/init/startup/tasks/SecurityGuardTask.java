/*
 * Starts the security components for MAIN_CREATE, after seer. runTask registers a finish listener
 * on the security initializer and then starts its asynchronous initialization. On success, a
 * worker thread starts DeviceSecuritySDK with the app key and reports any result code other than
 * 200 through DDAssert; on error, DDAssert is called directly. Separately, the constructor
 * subscribes the task to StartupDataFlow. A command 6 message naming the MAIN_CREATE stage
 * triggers a background check of the static data store, which can mark the package invalid in the
 * launch parameters.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.dingtalkbase.utils.RimetLog;
import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.taobao.dp.DeviceSecuritySDK;
import com.taobao.dp.client.IInitResultListener;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(
        name = "security_guard",
        stages = InitStage.MAIN_CREATE,
        depends = "seer"
)
public class SecurityGuardTask extends STInitTask {

    public SecurityGuardTask() {
        super("security_guard");
        observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage initMessage) {
        super.handleMessage(initMessage);
        // For command 6 the content must be a CharSequence, since it is cast before being compared
        // with the stage name.
        if (initMessage.command() == 6
                && TextUtils.equals(
                        (CharSequence) initMessage.getContent(),
                        InitStage.MAIN_CREATE.name())){
            checkPackageValid();
        }
    }

    private void checkPackageValid() {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                SecurityGuardManager securityComponent = SecurityGuardManager.getInstance(mApplication);
                // If the manager or its data store component is null, nothing is written and the
                // launch flag is left unchanged.
                if (null != securityComponent) {
                    IStaticDataStoreComponent staticDataStoreComponent = securityComponent.getStaticDataStoreComp();
                    if (null != staticDataStoreComponent) {
                        String md5 = staticDataStoreComponent.getExtraData("enca");
                        if (TextUtils.isEmpty(md5)) {
                            // Only an empty value sets the flag, and the write is posted to the
                            // main looper instead of being made on the worker thread.
                            MainLooperHandler.instance().post(new Runnable() {
                                @Override
                                public void run() {
                                    StartupManager.getInstance().getLaunchParams().IS_PACKAGE_INVALID = true;
                                }
                            });

                        }
                    }
                }
            }
        });
    }

    @Override
    public void runTask() {
        // 获取安全组件实例
        IInitializeComponent securityInitializer = SecurityGuardManager.getInitializer();
        // 注册初始化结束监听
        securityInitializer.registerInitFinishListener(new IInitializeComponent.IInitFinishListener() {
            @Override
            public void onSuccess() {
                ThreadManager.execute(new Runnable() {

                    @Override
                    public void run() {
                        // 初始化SDK
                        DeviceSecuritySDK dsecurity = DeviceSecuritySDK.getInstance(mApplication);
                        // The result arrives through onInitFinished; only code 200 counts as
                        // success, and any other code goes to DDAssert.
                        dsecurity.initAsync(UserTrackTools.getAppkey(mApplication), 0, null,
                            new IInitResultListener() {
                                @Override
                                public void onInitFinished(String umidToken, int errorCode) {
                                    RimetLog.d(TAG, "umid init result code : " + errorCode);
                                    if (errorCode != 200) {
                                        DDAssert.fail(new IllegalStateException("umid init error: " + errorCode));
                                    }
                                }
                            }
                        );
                    }
                });
            }

            @Override
            public void onError() {
                // 初始化失败的处理
                DDAssert.fail(new IllegalStateException("umid init error"));
            }
        });
        // 初始化加密组件
        securityInitializer.initializeAsync(mApplication);
    }
}
