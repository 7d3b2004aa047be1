/*
 * Holds bookshelf limits read by Gson from "cache_expire", "id_expire" and "max_query". A key
 * missing from the JSON keeps the field's initial value, because the implicit no-argument
 * constructor runs the initializers. Getters return the stored values unless the $ipChange hook
 * takes the call.
 */
package com.calteno.open.book.bookshelf.model.bean;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.concurrent.TimeUnit;

public class BookshelfConfig {

    public static final String NAMESPACE = "bookshelf_config";
    private static transient IpChange $ipChange;
    @SerializedName(value = "cache_expire")
    private long mCacheExpiredMillion = TimeUnit.HOURS.toMillis(2);
    @SerializedName(value = "id_expire")
    private long mIdExpiredMillion = TimeUnit.DAYS.toMillis(3);
    @SerializedName(value = "max_query")
    private int mMaxQueryCount = 21;

    public long getCacheExpiredMillion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1234")) {
            return ((Long) ipChange.ipc$dispatch("1234", new Object[]{this})).longValue();
        }
        return mCacheExpiredMillion;
    }

    public long getIdExpiredMillion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1305")) {
            return ((Long) ipChange.ipc$dispatch("1305", new Object[]{this})).longValue();
        }
        return mIdExpiredMillion;
    }

    public int getMaxQueryCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1351")) {
            return ((Integer) ipChange.ipc$dispatch("1351", new Object[]{this})).intValue();
        }
        return mMaxQueryCount;
    }
}
