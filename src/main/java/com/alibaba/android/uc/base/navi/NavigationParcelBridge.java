/*
 * Hands Parcelable objects between pages by number instead of inside an Intent. put stores an
 * object under a fresh id from an increasing counter, and get returns it once and removes it. The
 * map is a plain static HashMap, and put and the long get assert the UI thread before touching it.
 */
package com.alibaba.android.uc.base.navi;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class NavigationParcelBridge {

    private static AtomicLong nextId = new AtomicLong();
    private static Map<Long, Parcelable> parcels = new HashMap<>(1);

    private NavigationParcelBridge() {
    }

    @SuppressWarnings("unchecked")
    @UiThread
    public static <T extends Parcelable> T get(String dataIndex) {
        // Accepts the id as text, so "42" reads entry 42. Non-numeric text is reported and yields
        // null.
        try {
            long index = Long.parseLong(dataIndex);
            return get(index);
        } catch (NumberFormatException exception) {
            AssertUtil.fail(exception);
            STFeedsTraceUtils.error(NavigationParcelBridge.class.getSimpleName(),
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("get")
                            .addInvokeArgs("dataIndex", dataIndex)
                            .setMsg(exception.getMessage()).build());
        }
        return null;
    }

    @UiThread
    public static long put(@NonNull Parcelable parcelable) {
        AssertUtil.mustInUiThread();
        // The counter starts at 0 and incrementAndGet returns the new value, so the first id is 1
        // and 0 is not handed out.
        long index = nextId.incrementAndGet();
        parcels.put(index, parcelable);
        return index;
    }

    @SuppressWarnings("unchecked")
    @UiThread
    public static <T extends Parcelable> T get(long dataIndex) {
        AssertUtil.mustInUiThread();
        // A missing or already-taken id returns null without any report. A second get for the same
        // id lands here.
        if (!parcels.containsKey(dataIndex)) {
            return null;
        }
        try {
            return (T) parcels.remove(dataIndex);
        } catch (Exception exception) {
            AssertUtil.fail(exception);
            STFeedsTraceUtils.error(NavigationParcelBridge.class.getSimpleName(),
                    TOCTrackerMsgBean.builder()
                            .setInvokeInfo("get")
                            .setMsg(exception.getMessage()).build());
        }
        return null;
    }
}
