/*
 * Module entry point looked up by class through ModuleInterfaceManager. Its lifecycle hooks are
 * no-ops by default, so subclasses override only the ones they need.
 */
package com.alibaba.dingtalk.recruitment.base;

import android.content.Context;
import android.os.Bundle;

import unnamed.ModuleInterface;
import unnamed.ModuleInterfaceManager;

public abstract class RecruitmentInterface extends ModuleInterface {

    /**
     * 获取实例
     */
    public static RecruitmentInterface getInstance() {
        // The lookup is done by the manager on each call.
        return ModuleInterfaceManager.getInstance().getInterface(RecruitmentInterface.class);
    }

    public void onCreate(Context context, Bundle extras) {
        // do nothing
    }

    public void onStart(Context context, Bundle extras) {
        // do nothing
    }

    public void onStop(Context context, Bundle extras) {
        // do nothing
    }
}
