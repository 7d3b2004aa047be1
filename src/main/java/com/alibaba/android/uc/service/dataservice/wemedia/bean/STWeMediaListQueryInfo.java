/*
 * Query settings for an author list, built by chaining. build gives a fresh instance, and each
 * setter writes one field and returns the same object. Every field starts at zero, false or null,
 * so type and follow state default to 0, the same value as the ALL codes in STWeMediaConstant.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * 列表查询条件
 */
public class STWeMediaListQueryInfo {
    private static transient IpChange $ipChange;

    public int wemediaType;

    public int followState;

    /**
     * Zero here is the default before setLastItemTimeStamp is called.
     */
    public long lastItemTimeStamp = 0;

    public boolean withMyManualWeMedias;

    /**
     * Stays null until the first addExtParam call, so readers must handle a null map.
     */
    public Map<String, String> paramMap;

    public static STWeMediaListQueryInfo build() {
        if (AndroidInstantRuntime.support($ipChange, "95602")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95602", new Object[]{});
        }
        return new STWeMediaListQueryInfo();
    }

    public STWeMediaListQueryInfo addExtParam(String key, String value) {
        if (AndroidInstantRuntime.support($ipChange, "95601")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95601", new Object[]{this, key, value});
        }
        // Creates the HashMap lazily on first use. Repeating a key replaces its earlier value.
        if(paramMap == null) {
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
        return this;
    }

    public STWeMediaListQueryInfo setFollowState(int followState) {
        if (AndroidInstantRuntime.support($ipChange, "95603")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95603", new Object[]{this, followState});
        }
        this.followState = followState;
        return this;
    }

    public STWeMediaListQueryInfo setLastItemTimeStamp(long lastItemTimeStamp) {
        if (AndroidInstantRuntime.support($ipChange, "95604")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95604", new Object[]{this, lastItemTimeStamp});
        }
        this.lastItemTimeStamp = lastItemTimeStamp;
        return this;
    }

    /**
     * Writes the wemediaType field, for example build().setWmType(1).setFollowState(2) sets type 1
     * and follow state 2.
     */
    public STWeMediaListQueryInfo setWmType(int wemediaType) {
        if (AndroidInstantRuntime.support($ipChange, "95605")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95605", new Object[]{this, wemediaType});
        }
        this.wemediaType = wemediaType;
        return this;
    }

    /**
     * Only stores the flag; the code here does nothing else with it.
     */
    public STWeMediaListQueryInfo withMyManualWeMedias(boolean withMyManualWeMedias) {
        if (AndroidInstantRuntime.support($ipChange, "95606")) {
            return (STWeMediaListQueryInfo)$ipChange.ipc$dispatch("95606", new Object[]{this, withMyManualWeMedias});
        }
        this.withMyManualWeMedias = withMyManualWeMedias;
        return this;
    }
}
