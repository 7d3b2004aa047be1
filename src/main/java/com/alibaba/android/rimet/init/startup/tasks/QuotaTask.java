/*
 * When boot finishes, marks the account quota time as invalid if a user is logged in (uid above
 * zero). It does the same on every init message with command 17, after first loading
 * MessageNotificationManager. The constructor registers the task itself through observer(this).
 */
package com.alibaba.android.rimet.init.startup.tasks;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.rimet.biz.im.notification.MessageNotificationManager;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(stages = {InitStage.MAIN_BOOT_FINISHED}, name = "quota")
public class QuotaTask  extends STInitTask {

    public QuotaTask() {
        super("quota");
        this.observer(this);
    }

    @Override
    protected void handleMessage(@NonNull InitMessage message) {
        super.handleMessage(message);
        // Unlike runTask, this path does not check the current uid before invalidating the quota
        // time.
        if (message.command() == 17) {
            MessageNotificationManager.getInstance(mApplication).load();
            AccountInterface.getInterfaceImpl().setQuotaTimeInvalid();
        }
    }

    @Override
    public void runTask() {
        //登录用户刷新配额
        if (UserEngine.getInstance().getCurrentUid() > 0) {
            AccountInterface.getInterfaceImpl().setQuotaTimeInvalid();
        }
    }
}
