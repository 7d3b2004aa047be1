/*
 * Holds a live room's raw status code and start time, and maps them to a second status code. The
 * instance overload reads both fields and delegates to the static one. The static overload reads
 * the server clock only when the code is not 1, 2 or 3.
 */
package com.calteno.open.feeds.model.api.bean.db;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;

public class LiveRoomStatus {
    private static transient IpChange $ipChange;
    private int status;//直播间状态
    private long startTime;//开始时间

    public LiveRoomStatus(int status, long startTime) {
        this.status = status;
        this.startTime = startTime;
    }

    /**
     * 转换为Feeds直播间状态
     *
     * @param bean 直播间状态对象
     */
    public static int convert(@NonNull LiveRoomStatus bean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29441")) {
            return (Integer) change.ipc$dispatch("29441", new Object[]{bean});
        } else {
            // bean must not be null, because it is dereferenced here without a check.
            return convert(bean.getStatus(), bean.getStartTime());
        }
    }

    /**
     * 转换为Feeds直播间状态
     *
     * @param status      直播间状态
     * @param startTimeMS 开始时间，与服务器时间比较
     */
    public static int convert(int status, long startTimeMS) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29468")) {
            return (Integer) change.ipc$dispatch("29468", new Object[]{Integer.valueOf(status), Long.valueOf(startTimeMS)});
        } else {
            int ret;
            // Codes 1, 2 and 3 map to 4, 2 and 3. Any other code is decided by comparing the start
            // time with the server time.
            switch (status) {
                case 1:
                    ret = 4;
                    break;
                case 2:
                    ret = 2;
                    break;
                case 3:
                    ret = 3;
                    break;
                default:
                    long current = FeedsModelEntry.getInstance().getUtils().getServerTime();
                    // Before the start time the result is 0, and from the start time on it is 1.
                    // With a start of 10000 and a server time of 9999 it gives 0; at 10000 it
                    // gives 1, since the test is strictly less-than.
                    ret = current < startTimeMS ? 0 : 1;
                    break;
            }
            return ret;
        }
    }

    public long getStartTime() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29481")) {
            return (Long) change.ipc$dispatch("29481", new Object[]{this});
        } else {
            return startTime;
        }
    }

    public int getStatus() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29493")) {
            return (Integer) change.ipc$dispatch("29493", new Object[]{this});
        } else {
            return status;
        }
    }
}
