/*
 * One row of the region table: key, code, parent code and display name are fixed at construction,
 * while the full key, level and child list are filled in later by RegionImpl. Each method first
 * offers the call to $ipChange through AndroidInstantRuntime.support and returns the dispatched
 * result instead when that is accepted. getSubRegionList returns the list itself, not a copy, so
 * changes made by callers show up here.
 */
package com.alibaba.android.user.presenter.region;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RegionV2
implements Serializable {
    private static transient IpChange $ipChange;
    private final String code;
    private final String displayName;
    /**
     * Null until setFullKey is called; RegionImpl caches the underscore-joined chain of keys here.
     */
    private String fullKey;
    /**
     * Zero until setLevel is called; RegionImpl sets it to the depth, 1 for a top region.
     */
    private int level;
    private final String key;
    /**
     * RegionImpl looks this up as a code in its map to find the parent; a code not present makes
     * this entry a top region.
     */
    private final String parentCode;
    /**
     * Created empty in the constructor and never replaced, so it is never null.
     */
    private final List<RegionV2> subRegionList;

    public RegionV2(String key, String code, String parentCode, String displayName) {
        this.key = key;
        this.code = code;
        this.parentCode = parentCode;
        this.displayName = displayName;
        this.subRegionList = new ArrayList<RegionV2>();
    }

    /**
     * Null entries are ignored; duplicates are not checked, so adding the same entry twice lists
     * it twice.
     */
    public void addSubRegion(RegionV2 regionEntry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72510")) {
            change.ipc$dispatch("72510", new Object[]{this, regionEntry});
            return;
        }
        if (regionEntry != null) {
            this.subRegionList.add(regionEntry);
        }
    }

    /**
     * Empties the child list in place; the list object stays the same.
     */
    public void clearSubRegionList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72515")) {
            change.ipc$dispatch("72515", new Object[]{this});
            return;
        }
        this.subRegionList.clear();
    }

    public String getCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72518")) {
            return (String) change.ipc$dispatch("72518", new Object[]{this});
        }
        return this.code;
    }

    public String getDisplayName() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72520")) {
            return (String) change.ipc$dispatch("72520", new Object[]{this});
        }
        return this.displayName;
    }

    public String getFullKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72525")) {
            return (String) change.ipc$dispatch("72525", new Object[]{this});
        }
        return this.fullKey;
    }

    public String getKey() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72529")) {
            return (String) change.ipc$dispatch("72529", new Object[]{this});
        }
        return this.key;
    }

    public int getLevel() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72530")) {
            return (Integer) change.ipc$dispatch("72530", new Object[]{this});
        }
        return this.level;
    }

    public String getParentCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72534")) {
            return (String) change.ipc$dispatch("72534", new Object[]{this});
        }
        return this.parentCode;
    }

    public List<RegionV2> getSubRegionList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72537")) {
            return (List) change.ipc$dispatch("72537", new Object[]{this});
        }
        return this.subRegionList;
    }

    public void setFullKey(String fullKey) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72540")) {
            change.ipc$dispatch("72540", new Object[]{this, fullKey});
            return;
        }
        this.fullKey = fullKey;
    }

    public void setLevel(int level) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72541")) {
            change.ipc$dispatch("72541", new Object[]{this, level});
            return;
        }
        this.level = level;
    }

    @Override
    public String toString() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "72544")) {
            return (String) change.ipc$dispatch("72544", new Object[]{this});
        }
        // Includes fullKey and level, so the text changes once RegionImpl fills them in.
        return StringUtils.getAppendString("RegionV2{", "key='", this.key, "'", ", fullKey='", this.fullKey, "'", ", level='", String.valueOf(this.level), "'", ", code='", this.code, "'", ", parentCode='", this.parentCode + "'", ", displayName='", this.displayName, "'", "}");
    }
}
