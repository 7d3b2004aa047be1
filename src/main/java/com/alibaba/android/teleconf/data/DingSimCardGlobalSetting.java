/*
 * Holds the main-conference setting for the self-service SIM-card mode: a global open flag plus
 * the department IDs and department levels allowed to subscribe, each read and written through
 * plain accessors. Every accessor first checks the static $ipChange hook; when it is set, the call
 * goes to ipc$dispatch with a method signature string, and that result is returned instead of the
 * field being touched.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.dingtalk.telebase.models.DingSimCardBaseSetting;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 个人自助开通SIM卡的模式下的ding+语音主会场设置
 */

public class DingSimCardGlobalSetting extends DingSimCardBaseSetting {
    /**
     * Shared by all instances; while it is null, every accessor reads or writes its own field
     * directly.
     */
    public static transient volatile IpChange $ipChange;

    /**
     * String keys, one for each of the three fields below; nothing in this class reads them.
     */
    public static final String KEY_IS_ALL_OPEN = "all";
    public static final String KEY_ORG_IDS = "orgIds";
    public static final String KEY_ORG_LEVELS = "orgLevels";

    /**
     * 是否允许个人订阅语音主会场  true:允许，false：不允许
     */
    private boolean isAllOpen;

    /**
     * 可以开启订阅的部门ID列表
     */
    private List<Long> orgIds;

    /**
     * 可以开启订阅的部门级别列表
     */
    private List<Integer> orgLevels;

    public void setAllOpen(boolean allOpen) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setAllOpen.(Z)V", new Object[]{this, new Boolean(allOpen)});
            return ;
        }

        isAllOpen = allOpen;
    }

    public boolean isAllOpen() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            // The hook's result is cast to Boolean and unboxed, so it must hand back a Boolean.
            return ((Boolean)$ipChange.ipc$dispatch("isAllOpen.()Z", new Object[]{this})).booleanValue();
        }

        return isAllOpen;
    }

    public List<Long> getOrgIds() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (List)$ipChange.ipc$dispatch("getOrgIds.()Ljava/util/List;", new Object[]{this});
        }

        return orgIds;
    }

    public void setOrgIds(List<Long> ids) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setOrgIds.(Ljava/util/List;)V", new Object[]{this, ids});
            return ;
        }

        // Keeps the caller's list reference as given, so later edits to that list show through
        // getOrgIds; null stays null.
        orgIds = ids;
    }

    public List<Integer> getOrgLevels() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (List)$ipChange.ipc$dispatch("getOrgLevels.()Ljava/util/List;", new Object[]{this});
        }

        return orgLevels;
    }

    public void setOrgLevels(List<Integer> levels) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("setOrgLevels.(Ljava/util/List;)V", new Object[]{this, levels});
            return ;
        }

        orgLevels = levels;
    }
}
