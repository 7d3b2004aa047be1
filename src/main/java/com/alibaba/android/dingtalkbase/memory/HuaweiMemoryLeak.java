/*
 * Replaces the context held by two framework singletons, found through reflection, with the
 * application context from DingtalkBase. Each swap reads a static instance field and writes that
 * instance's mContext only when the instance is non-null. Any exception sets a per-target flag
 * that is never cleared, so that target is skipped on later calls while the other is still tried.
 * hasLeak limits the work to ROMs matched by DDRomUtils.isHuaweiRom at API level N or higher.
 */
package com.alibaba.android.dingtalkbase.memory;

import android.content.Context;
import android.os.Build;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.DDRomUtils;

import java.lang.reflect.Field;

/**
 * 修复华为手机内存泄漏
 * 将FastgrabConfigReader与GestureBoostManager单例持有的mContext替换为Application
 */
public class HuaweiMemoryLeak implements MemoryLeak{

    private boolean gestureBoostFailed;
    private boolean fastgrabFailed;

    public HuaweiMemoryLeak() {
        gestureBoostFailed = false;
        fastgrabFailed = false;
    }

    private void fixFastgrabReader() {
        if (fastgrabFailed) {
            return;
        }

        try {
            //Directly change hold ctx
            Class<?> klass = Class.forName("android.rms.iaware.FastgrabConfigReader");
            Field instance = klass.getDeclaredField("mFastgrabConfigReader");
            instance.setAccessible(true);
            // getDeclaredField finds only fields declared by that class itself, so an mContext
            // inherited from a superclass raises NoSuchFieldException and marks the target failed.
            Field mContext = klass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object o = instance.get(null);
            if (o != null) {
                Context ctx = DingtalkBase.getInstance().getApplication();
                mContext.set(o, ctx);
            }
        } catch (Exception e) {
            fastgrabFailed = true;
        }
    }


    private void fixGestureBoost() {
        if (gestureBoostFailed) {
            return;
        }

        try {
            Class<?> klass = Class.forName("android.gestureboost.GestureBoostManager");
            Field instance = klass.getDeclaredField("sGestureBoostManager");
            instance.setAccessible(true);
            Field mContext = klass.getDeclaredField("mContext");
            mContext.setAccessible(true);
            Object o = instance.get(null);
            if (o != null) {
                Context ctx = DingtalkBase.getInstance().getApplication();
                mContext.set(o, ctx);
            }
        } catch (Exception e) {
            gestureBoostFailed = true;
        }
    }

    @Override
    public void fixLeak() {
        // Each helper catches its own exceptions, so a failure in the first cannot stop the
        // second.
        fixGestureBoost();
        fixFastgrabReader();
    }

    @Override
    public boolean hasLeak() {
        return DDRomUtils.isHuaweiRom() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
