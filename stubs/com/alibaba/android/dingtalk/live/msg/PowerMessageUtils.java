// Stand-in for the live room's power-message channel (a host: the live SDK's interaction channel,
// over which likes are sent, is not in the tree and has no server here). No channel connects, so a
// like cannot be sent: the caller hears the failure and keeps the count for its next try.
package com.alibaba.android.dingtalk.live.msg;

import android.content.Context;

import com.alibaba.wukong.Callback;

public final class PowerMessageUtils {

    private PowerMessageUtils() {
    }

    /** Sends {@code count} likes to the room {@code ccode}: fails, there being no channel. */
    public static void addFavor(Context context, int count, String ccode, Callback<String> callback) {
        if (callback != null) {
            callback.onException("-1", "no power message channel");
        }
    }
}
