/*
 * Replaces the mContext of one framework singleton, read through reflection from its static
 * sInstance field, with the application context from DingtalkBase, but only when that instance
 * exists. Runs whenever DDRomUtils.isSamsungRom is true.
 */
package com.alibaba.android.dingtalkbase.memory;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;

import java.lang.reflect.Field;

/**
 * 修复三星手机内存泄漏
 * 将SemEmergencyManager单例持有的mContext替换为Application
 */
public class SamsungMemoryLeak implements MemoryLeak{
    /**
     * Set by any exception during the lookup or write and never cleared, so after one failure
     * fixLeak does nothing for this object's lifetime.
     */
    private boolean reflectionFailed = false;

    private void fixEmergencyManager() {
        if (reflectionFailed) {
            return;
        }

        try {
            Class<?> klass = Class.forName("com.samsung.android.emergencymode.SemEmergencyManager");
            Field instance = klass.getDeclaredField("sInstance");
            instance.setAccessible(true);
            Field mContext = klass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object o = instance.get(null);
            if (o != null) {
                Context ctx = DingtalkBase.getInstance().getApplication();
                mContext.set(o, ctx);
            }
        } catch (Exception e) {
            reflectionFailed = true;
        }
    }

    @Override
    public void fixLeak() {
        fixEmergencyManager();
    }

    @Override
    public boolean hasLeak() {
        return DDRomUtils.isSamsungRom();
    }
}
