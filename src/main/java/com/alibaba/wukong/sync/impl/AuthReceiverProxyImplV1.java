/*
 * Reacts to auth broadcast intents by resetting cloud settings and then the sync, upload and sync
 * parameter services. Login resets cloud settings with the openId and domain extras. Logout,
 * kickout and disable reset them with 0 and null. Any other action changes nothing.
 */
package com.alibaba.wukong.sync.impl;

import android.content.Intent;

import com.alibaba.wukong.auth.IAuthReceiverProxy;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.sync.SyncParaService;
import com.alibaba.wukong.sync.SyncService;
import com.alibaba.wukong.upload.UploadService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class AuthReceiverProxyImplV1 implements IAuthReceiverProxy {
    private static transient /* synthetic */ IpChange $ipChange;

    @Override
    public void onReceive(Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21489")) {
            change.ipc$dispatch("21489", new Object[]{this, intent});
            return;
        }
        // The constant-first equals calls below also handle a null action, which matches no
        // branch.
        String action = intent.getAction();

        if ("com.alibaba.wukong.auth.LOGIN".equals(action)) {
            // A missing openId extra gives 0, the same value the logout branch passes, and a
            // missing domain gives null.
            long openId = intent.getLongExtra("openId", 0L);
            String domain = intent.getStringExtra("domain");

            // 重置初始化数据
            CloudSettingServiceImpl.getInstance().reset(openId, domain);
            resetServices();
        } else if ("com.alibaba.wukong.auth.LOGOUT".equals(action)
                || "com.alibaba.wukong.auth.KICKOUT".equals(action)
                || "com.alibaba.wukong.auth.DISABLE".equals(action)) {

            // 重置初始化数据
            CloudSettingServiceImpl.getInstance().reset(0L, null);
            resetServices();
        }
    }

    /**
     * Resets the sync service first, then upload, then sync parameters; both branches call this
     * only after the cloud settings reset.
     */
    private void resetServices() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21499")) {
            change.ipc$dispatch("21499", new Object[]{this});
            return;
        }
        SyncService.getInstance().reset();
        UploadService.getInstance().reset();
        SyncParaService.getInstance().reset();
    }
}
