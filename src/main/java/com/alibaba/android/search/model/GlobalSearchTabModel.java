/*
 * Plain mutable holder for one search tab's name, numeric id and count, each with a getter and a
 * setter. Every accessor first hands off to an installed runtime replacement when
 * AndroidInstantRuntime.support reports one for its key. Otherwise it reads or writes the field
 * directly. Fields start at 0 and null until set, and no value is validated.
 */
package com.alibaba.android.search.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Tab 模型
 */
public class GlobalSearchTabModel {
    private transient static IpChange $ipChange;

    /**
     * Any int is accepted, including negatives; it defaults to 0.
     */
    private int count;
    private String name;
    private int id;
    
    public int getCount() {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46460")) {
            return (Integer) GlobalSearchTabModel.$ipChange.ipc$dispatch("46460", new Object[]{this});
        }
        return count;
    }

    public int getId() {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46473")) {
            return (Integer) GlobalSearchTabModel.$ipChange.ipc$dispatch("46473", new Object[]{this});
        }
        return id;
    }

    public String getName() {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46480")) {
            return (String) GlobalSearchTabModel.$ipChange.ipc$dispatch("46480", new Object[]{this});
        }
        return name;
    }

    public void setCount(int count) {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46485")) {
            // The replacement receives the autoboxed count, and the return skips the field write,
            // so when a replacement is present it alone decides whether anything is stored.
            GlobalSearchTabModel.$ipChange.ipc$dispatch("46485", new Object[]{this, count});
            return;
        }
        this.count = count;
    }

    public void setId(int id) {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46492")) {
            GlobalSearchTabModel.$ipChange.ipc$dispatch("46492", new Object[]{this, id});
            return;
        }
        this.id = id;
    }

    public void setName(String name) {
        if (AndroidInstantRuntime.support(GlobalSearchTabModel.$ipChange, "46499")) {
            GlobalSearchTabModel.$ipChange.ipc$dispatch("46499", new Object[]{this, name});
            return;
        }
        this.name = name;
    }
}
