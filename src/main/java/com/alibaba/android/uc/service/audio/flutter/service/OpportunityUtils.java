/*
 * Counts registrations per tag in a shared static map, so a listener registered several times is
 * only released after as many unregister calls. register increments the count; unregister
 * decrements it and drops the entry at one. enableUnregister answers whether the next unregister
 * would remove the last registration. All public methods synchronize on the class, which also
 * guards the private lookup they call.
 */
package com.alibaba.android.uc.service.audio.flutter.service;

import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * 播放器操作注册、反注册封装辅助类
 * 针对重复注册的监听器，区分注册次数，同时，反注册允许的次数也一样。
 */
public class OpportunityUtils {
    private static transient IpChange $ipChange;

    /**
     * Created on the first register; a missing tag means zero registrations, and stored counts are
     * always at least 1.
     */
    private static Map<String, Integer> registerCounts;

    @Nullable
    private static Integer getRegisterCount(String tag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94289")) {
            return (Integer) change.ipc$dispatch("94289", new Object[]{tag});
        }

        if (registerCounts == null) {
            return null;
        }
        return registerCounts.get(tag);
    }

    /**
     * 是否允许反注册，能不能安全执行反注册
     * @return true - 允许反注册，false - 不允许反注册
     */
    public static synchronized boolean enableUnregister(String tag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94288")) {
            return (Boolean) change.ipc$dispatch("94288", new Object[]{tag});
        }

        Integer registerCount = getRegisterCount(tag);
        if (registerCount == null) {
            return false;
        }

        // Stored counts are at least 1, so this is true only for exactly one registration; for
        // example, after two register calls it is false until one unregister.
        return registerCount < 2;
    }

    public static synchronized void register(String tag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94290")) {
            change.ipc$dispatch("94290", new Object[]{tag});
            return;
        }

        if (registerCounts == null) {
            registerCounts = new HashMap<>();
        }
        Integer count = registerCounts.get(tag);
        Integer newCount = count == null ? 1 : (count + 1);
        registerCounts.put(tag, newCount);
    }

    public static synchronized void unregister(String tag) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "94291")) {
            change.ipc$dispatch("94291", new Object[]{tag});
            return;
        }

        Integer registerCount = getRegisterCount(tag);
        if (registerCount == null) {
            return;
        }

        if (registerCount < 2) {
            registerCounts.remove(tag);
        } else {
            Integer newCount = registerCount - 1;
            registerCounts.put(tag, newCount);
        }

    }

}
