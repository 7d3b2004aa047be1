/*
 * Models a user's home page as read by fastjson: a uid string, a long stored under "avatar_url",
 * and a list of step items, each carrying a long under "date" and an int under "step". Every
 * accessor in both the outer and the inner class first asks AndroidInstantRuntime whether its own
 * class's $ipChange supports the accessor's key. When it does, the accessor returns ipc$dispatch's
 * result in place of reading or writing the field.
 */
package com.alibaba.android.qgsport.step.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 个人主页
 */
public class UserHomeBean {

    // Looked up by name by the patch runtime
    private static transient IpChange $ipChange;

    @JSONField(name = "uid")
    String uid;
    /**
     * A long here, matching the outer getter and setter, while the inner class's avatarUrl is an
     * int.
     */
    @JSONField(name = "avatar_url")
    long avatarUrl;

    /**
     * An inner, non-static class, so Java code needs an enclosing UserHomeBean instance to create
     * one. Its field names do not follow its JSON keys: uid holds "date" and avatarUrl holds
     * "step", and the getters and setters follow the field names.
     */
    public class HomeStepItem {
        /**
         * A hook field of its own, separate from the outer class's, checked by the inner accessors
         * only.
         */
        private static transient IpChange $ipChange;

        @JSONField(name = "date")
        long uid;
        @JSONField(name = "step")
        int avatarUrl;

        public int getAvatarUrl() {
            if (AndroidInstantRuntime.support($ipChange, "32101")) {
                return (Integer) $ipChange.ipc$dispatch("32101", new Object[]{this});
            }
            return avatarUrl;
        }

        public long getUid() {
            if (AndroidInstantRuntime.support($ipChange, "32105")) {
                return (Long) $ipChange.ipc$dispatch("32105", new Object[]{this});
            }
            return uid;
        }

        public void setAvatarUrl(int avatarUrl) {
            if (AndroidInstantRuntime.support($ipChange, "32107")) {
                $ipChange.ipc$dispatch("32107", new Object[]{this, avatarUrl});
                return;
            }
            this.avatarUrl = avatarUrl;
        }

        public void setUid(long uid) {
            if (AndroidInstantRuntime.support($ipChange, "32111")) {
                $ipChange.ipc$dispatch("32111", new Object[]{this, uid});
                return;
            }
            this.uid = uid;
        }
    }

    /**
     * Null until set or filled from "step_list", and may be empty.
     */
    @JSONField(name = "step_list")
    List<HomeStepItem> stepList;

    public long getAvatarUrl() {
        if (AndroidInstantRuntime.support($ipChange, "32123")) {
            return (Long) $ipChange.ipc$dispatch("32123", new Object[]{this});
        }
        return avatarUrl;
    }

    /**
     * Returns the field itself, so changes made through the returned list show up in this bean.
     */
    public List<HomeStepItem> getStepList() {
        if (AndroidInstantRuntime.support($ipChange, "32134")) {
            return (List) $ipChange.ipc$dispatch("32134", new Object[]{this});
        }
        return stepList;
    }

    public String getUid() {
        if (AndroidInstantRuntime.support($ipChange, "32137")) {
            return (String) $ipChange.ipc$dispatch("32137", new Object[]{this});
        }
        return uid;
    }

    public void setAvatarUrl(long avatarUrl) {
        if (AndroidInstantRuntime.support($ipChange, "32143")) {
            $ipChange.ipc$dispatch("32143", new Object[]{this, avatarUrl});
            return;
        }
        this.avatarUrl = avatarUrl;
    }

    /**
     * Keeps the given list reference as is, including null.
     */
    public void setStepList(List<HomeStepItem> stepList) {
        if (AndroidInstantRuntime.support($ipChange, "32187")) {
            $ipChange.ipc$dispatch("32187", new Object[]{this, stepList});
            return;
        }
        this.stepList = stepList;
    }

    public void setUid(String uid) {
        if (AndroidInstantRuntime.support($ipChange, "32259")) {
            $ipChange.ipc$dispatch("32259", new Object[]{this, uid});
            return;
        }
        this.uid = uid;
    }
}
