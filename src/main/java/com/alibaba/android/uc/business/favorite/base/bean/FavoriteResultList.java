/*
 * Holds one page of favorites: the item list, a hasMore flag and a lastId. Each field is public
 * and can also be reached through a getter and a setter that read and write that same field, so
 * the two ways of access always agree.
 */
package com.alibaba.android.uc.business.favorite.base.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class FavoriteResultList {
    /**
     * For each method here, a supported key sends the call here, and the value that comes back is
     * returned in place of the field.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Null until it is set, so callers must check it before iterating.
     */
    public List<FavoriteContentBean> favList;
    /**
     * False by default, until the setter or a direct write changes it.
     */
    public boolean hasMore;
    public long lastId;

    /**
     * Returns the stored list itself and not a copy, so changes a caller makes show up in this
     * object.
     */
    public List<FavoriteContentBean> getFavList() {
        if (AndroidInstantRuntime.support($ipChange, "80635")) {
            return (List) $ipChange.ipc$dispatch("80635", new Object[]{this});
        }
        return this.favList;
    }

    public long getLastId() {
        if (AndroidInstantRuntime.support($ipChange, "80636")) {
            // The forwarded result comes back boxed and is unboxed with longValue, so a null
            // result would throw NullPointerException.
            return ((Long) $ipChange.ipc$dispatch("80636", new Object[]{this})).longValue();
        }
        return this.lastId;
    }

    public boolean isHasMore() {
        if (AndroidInstantRuntime.support($ipChange, "80639")) {
            return ((Boolean) $ipChange.ipc$dispatch("80639", new Object[]{this})).booleanValue();
        }
        return this.hasMore;
    }

    public void setFavList(List<FavoriteContentBean> list) {
        if (AndroidInstantRuntime.support($ipChange, "80641")) {
            $ipChange.ipc$dispatch("80641", new Object[]{this, list});
            return;
        }
        this.favList = list;
    }

    public void setHasMore(boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "80642")) {
            $ipChange.ipc$dispatch("80642", new Object[]{this, Boolean.valueOf(z)});
            return;
        }
        this.hasMore = z;
    }

    public void setLastId(long j) {
        if (AndroidInstantRuntime.support($ipChange, "80643")) {
            $ipChange.ipc$dispatch("80643", new Object[]{this, Long.valueOf(j)});
            return;
        }
        this.lastId = j;
    }
}
